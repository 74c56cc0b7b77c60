/*
 * Opens the launcher activity under Robolectric, then follows each activity that screen starts, up
 * to five, opening each one in turn. Each opened activity runs its main looper for a while and
 * prints its visible texts. Guide screens are paged to their end and tapped so the chain can go
 * on. The last activity reached is drawn into a bitmap and saved as a PNG, at the path in the
 * app.screenshot property or under target/screenshots.
 */
package com.lannelix.fashuobao.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.portal.GuideActivity;
import com.lannelix.fashuobao.activity.profile.ExamManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Not a test (surefire's default includes skip this name): opens the app's launcher activity under
 * Robolectric as a person would, lets the splash run on, prints each screen reached and its texts,
 * and writes a screenshot of the last one. Run through {@link RunApp}, which starts the server first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Without a launcher intent there is nothing to open, so the run fails here.
        if (launch == null) throw new AssertionError("no launcher activity in the manifest");
        System.out.println("APP: application " + app.getClass().getName());
        // the person starting the app allows the permissions the exam chooser asks for
        shadowOf(app).grantPermissions(ExamManagerActivity.mPermissionArray);
        Activity activity = open(launch);
        // At most five screens are followed, so a loop between activities still ends.
        for (int screens = 0; screens < 5; screens++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            // The run stops when nothing was started, or when the intent has no component (an
            // implicit intent such as a browser view), because no activity class could be loaded.
            if (next == null || next.getComponent() == null) break;
            activity = open(next);
            // The guide starts the next screen only when its last page is tapped, so without this
            // the chain would stop there.
            if (activity instanceof GuideActivity) leaveGuide(activity);
        }
        File png = screenshot(activity,
                new File(System.getProperty("app.screenshot", "target/screenshots/launch.png")));
        System.out.println("APP: screenshot " + png);
    }

    /** Creates the activity, lets it run (the splash's animations, requests answered by the server) and prints it. */
    private static Activity open(Intent intent) throws Exception {
        // The class named in the intent must be an Activity; asSubclass throws if it isn't.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Thirty rounds move the looper clock ahead 3 seconds in 100 ms steps for the splash's
        // timers. The 20 ms real sleeps let work on other threads, such as server answers, post
        // back between steps.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("APP: shown activity " + cls.getName());
        dumpTexts(activity.getWindow().getDecorView(), "APP:   text ");
        return activity;
    }

    /** Pages through the first-run guide to its last page and taps it, as a person would. */
    private static void leaveGuide(Activity guide) {
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // Jumps to the last page without animation; the idle lets the pager lay out its pages.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("APP:   paged to guide page " + (pager.getCurrentItem() + 1) + ", tapped it");
        // The pager may hold several page views; the one laid out furthest to the right is the
        // last page, and that is the one tapped.
        View last = pager.getChildAt(0);
        for (int i = 1; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() > last.getLeft()) last = pager.getChildAt(i);
        }
        last.performClick();
    }

    private static void dumpTexts(View v, String prefix) {
        // Hidden and gone views are skipped along with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(prefix + v.getClass().getSimpleName() + " \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dumpTexts(g.getChildAt(i), prefix);
        }
    }

    /** Draws the activity's decor view into a bitmap and writes it as PNG (needs @GraphicsMode(NATIVE)). */
    private static File screenshot(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        // A decor view that was never laid out has zero size; it is then measured and laid out at
        // exactly the display's size so the bitmap has area.
        if (w == 0 || h == 0) {
            android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
            w = decor.getWidth();
            h = decor.getHeight();
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Drawing needs native graphics mode, set on the class; otherwise the bitmap would not
        // hold the real pixels.
        decor.draw(new Canvas(bmp));
        File abs = png.getAbsoluteFile();
        // The directory is created if missing; if that fails, opening the stream below throws.
        abs.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(abs)) {
            // PNG is lossless, so the quality value has no effect; a false return becomes an
            // IOException.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, os)) throw new IOException("compress failed");
        }
        return abs;
    }
}
