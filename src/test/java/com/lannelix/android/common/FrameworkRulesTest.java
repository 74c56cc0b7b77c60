/*
 * Robolectric tests for behaviour shared by the app's screens, built on AppTest's helpers:
 * starting screens, draining the main looper with idle() and finding the latest dialog. Each test
 * acts through a screen's context delegate (showing or dismissing dialogs, sending local
 * broadcasts) or through the image loader singleton. It then drains the main looper before
 * asserting, because the theme change, broadcast delivery, dialog dismissal and image delivery all
 * happen in queued work. Screens started through start() are tracked, so idle() also destroys any
 * of them that finished.
 */
package com.lannelix.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.broadcast.intent.KillActivityIntent;
import com.lannelix.android.common.datasource.MyImageLoader;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.profile.AboutUsActivity;
import com.lannelix.fashuobao.activity.profile.JoinUsActivity;
import com.lannelix.fashuobao.fragment.dialog.AlreadyLoginDialogFragment;
import com.lannelix.fashuobao.fragment.dialog.ExitDialogFragment;
import com.lannelix.fashuobao.fragment.dialog.ReadSettingDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The framework rules the screens rest on: the theme switch, dialogs and their results, closing
 * other screens. (The Answer deserializer is covered by StorageRulesTest's wrong-question answers.)
 */
public class FrameworkRulesTest extends AppTest {
    /** A screen paused when the theme switches re-themes when it comes back. */
    @Test
    public void aPausedScreenReThemesWhenItComesBack() {
        // Built directly rather than through start(), so AppTest does not track it and idle()
        // never tears it down; setup followed by pause leaves it paused behind the front screen.
        ActivityController<AboutUsActivity> behind = Robolectric.buildActivity(AboutUsActivity.class).setup();
        behind.pause();
        FCActivity front = start(AboutUsActivity.class, new Intent());
        // The reading-settings dialog is shown from the front screen, and its switch_mode control
        // is then clicked in whatever dialog was shown last.
        front.getContextDelegate().showDialog(ReadSettingDialogFragment.class);
        dialog().findViewById(R.id.switch_mode).performClick();
        idle();
        // The paused screen still has the day colour, which shows that it was not re-themed while
        // paused; this relies on each test starting in the day theme.
        assertEquals(DAY, windowColor(behind.get()));
        behind.resume();
        // Resuming alone switches its window to the night colour, with no further idle().
        assertEquals(NIGHT, windowColor(behind.get()));
    }

    /** A dialog shown through the delegate reports its button to the component that showed it only. */
    @Test
    public void aDialogResultIsMatchedToTheComponentThatShowedIt() {
        // Both screens are the same class, so a match must tell instances apart and not just
        // classes.
        FCActivity shower = start(AboutUsActivity.class, new Intent());
        FCActivity other = start(AboutUsActivity.class, new Intent());
        // Final so that the anonymous receiver can append to it; each received intent is kept for
        // the checks below.
        final List<Intent> clicks = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(shower).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clicks.add(intent);
            }
        }, new IntentFilter("DIALOG_BUTTON_CLICKED"));

        shower.getContextDelegate().showDialog(ExitDialogFragment.class);
        Dialog d = dialog();
        assertTrue(shower.getContextDelegate().isDialogShowing(ExitDialogFragment.class));
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued dismissal and delivers the local broadcast to the receiver.
        idle();
        assertFalse(d.isShowing());
        assertEquals(1, clicks.size());
        // Wraps the received intent to read which component and dialog class it came from.
        DialogButtonClickIntent click = new DialogButtonClickIntent(clicks.get(0));
        assertTrue(click.match(shower, ExitDialogFragment.class));
        assertFalse(click.match(other, ExitDialogFragment.class));
        // The same shower with a different dialog class must not match either, so both the showing
        // component and the class are checked.
        assertFalse(click.match(shower, AlreadyLoginDialogFragment.class));

        shower.getContextDelegate().showDialog(ExitDialogFragment.class);
        d = dialog();
        // Dismissing by class closes the dialog without any button click.
        shower.getContextDelegate().dismissDialog(ExitDialogFragment.class);
        idle();
        assertFalse(d.isShowing());
        assertFalse(shower.getContextDelegate().isDialogShowing(ExitDialogFragment.class));
    }

    /** kill.activity: a class name closes that screen, "all" every screen but the current one. */
    @Test
    public void killActivityClosesTheOtherScreens() {
        Activity about = start(AboutUsActivity.class, new Intent());
        Activity joinUs = start(JoinUsActivity.class, new Intent());
        // current is the same class as about, so the "all" case below must exclude the sending
        // screen by instance and not by class.
        FCActivity current = start(AboutUsActivity.class, new Intent());

        // The target is the simple class name, not the fully qualified one.
        current.getContextDelegate().sendLocalBroadcast(new KillActivityIntent("JoinUsActivity"));
        idle();
        assertTrue(joinUs.isFinishing());
        assertFalse(about.isFinishing());

        // "all" finishes about but must spare current, the screen that sent it.
        current.getContextDelegate().sendLocalBroadcast(new KillActivityIntent("all"));
        idle();
        assertTrue(about.isFinishing());
        assertFalse(current.isFinishing());
    }

    /** An image view shows the file it was asked for last, not an earlier one decoded late. */
    @Test
    public void anImageViewShowsTheFileAskedForLast() throws Exception {
        FCActivity screen = start(AboutUsActivity.class, new Intent());
        // A real 4×4 PNG in the cache directory gives the loader something it can decode.
        File newer = new File(screen.getCacheDir(), "newer.png");
        try (FileOutputStream out = new FileOutputStream(newer)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView other = new ImageView(screen), view = new ImageView(screen);
        // Loading the newer file into a separate view first, and waiting for it, gives the
        // reference bitmap that the final assertSame compares by identity.
        MyImageLoader.getInstance().get(newer, other, R.drawable.header);
        waitFor("the newer image", () -> other.getDrawable() != null);
        // older.png is never written, so this request points at a file that does not exist.
        MyImageLoader.getInstance().get(new File(screen.getCacheDir(), "older.png"), view, R.drawable.header);
        // Polls for up to 500 × 10 ms while the main looper has nothing queued, and stops once the
        // older request has posted its delivery but before that delivery runs.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        // The second request for the same view is made while the older delivery is still queued;
        // idle() then runs both, and the view must end up with the newer bitmap.
        MyImageLoader.getInstance().get(newer, view, R.drawable.header);
        idle();
        assertSame(((BitmapDrawable) other.getDrawable()).getBitmap(), ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
