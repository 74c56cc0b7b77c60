/*
 * Static helpers for Android UI work: dp and sp to pixel conversion from the device display
 * metrics, window flags for keep-screen-on, fullscreen and brightness, toasts, view visibility,
 * fragment removal, a simulated click, overlay views found by id inside a parent ViewGroup, and
 * drawing text over a drawable into a bitmap. Every toast helper that takes no Context ends in
 * toast(String, int), which shows through the runtime's current activity. It shows only while the
 * app is in the foreground and the caller is on the main thread; otherwise the message is dropped.
 * The overlay helpers find their child by a fixed id, so the show and dismiss calls for one
 * overlay must be given the same parent.
 */
package com.lannelix.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.ui.EmptyView;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.ui.TrueOrFalseToastView;

public class UIUtils {
    /**
     * Id looked up by the progress helpers, which only find, raise, or remove a child that already
     * carries it.
     */
    private static final int PROGRESS_VIEW_ID = 0;
    /**
     * Same resource id as the empty view, so dismissTipView and dismissEmptyView remove the same
     * child, the one that showTipView adds.
     */
    private static final int TIP_VIEW_ID = R.id.empty_view;

    /**
     * Posted by clickView to the view's queue: it clears the pressed state set there and then
     * fires the click listener, so the press is set before the click and cleared at a later turn
     * of the UI thread.
     */
    static class PressResetRunnable implements Runnable{
        private View view;
        public PressResetRunnable(View view){
            this.view = view;
        }

        @Override
        public void run() {
            view.setPressed(false);
            view.performClick();
        }
    }

    /**
     * Scales by the display density and truncates toward zero; e.g. 10 dip at density 1.5 gives
     * 15, while 3 dip at 1.5 gives 4.5, which becomes 4.
     */
    public static int dip2pix(final int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, DeviceConfig.getInstance().getDisplayMetrics());
    }

    /**
     * Like dip2pix, but the same metrics also apply the user's font-scale setting.
     */
    public static int sp2pix(final int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, DeviceConfig.getInstance().getDisplayMetrics());
    }

    /**
     * Adds a blank, full-width footer whose height is in pixels, so callers holding a dip value
     * should pass it through dip2pix first.
     */
    public static void addEmptyFooter(ListView lv, int space) {
        View v = new View(lv.getContext());
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, space));
        lv.addFooterView(v);
    }

    public static void clearScreenOnFlag(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void setScreenOnFlag(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The attributes must be written back with setAttributes for the flag change to reach the
     * window; showStatusBar clears only this bit and keeps every other flag.
     */
    public static void hideStatusBar(Activity a) {
        WindowManager.LayoutParams lp = a.getWindow().getAttributes();
        lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        a.getWindow().setAttributes(lp);
    }

    public static void showStatusBar(Activity a) {
        WindowManager.LayoutParams attr = a.getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        a.getWindow().setAttributes(attr);
    }

    public static void setWindowBrightness(Activity a, int brightness) {
        setWindowBrightness(a.getWindow(), brightness);
    }

    /**
     * Maps 0..255 onto the window's 0.0..1.0 brightness; e.g. 128 gives about 0.502. The value is
     * not clamped, so callers must stay in range, and a negative result means the system default
     * in the window API.
     */
    public static void setWindowBrightness(Window w, int brightness) {
        WindowManager.LayoutParams params = w.getAttributes();
        params.screenBrightness = brightness / 255f;
        w.setAttributes(params);
    }

    public static void toast(Context ctx, String msg, int duration) {
        Toast.makeText(ctx, msg, duration).show();
    }

    public static void toast(Context ctx, String msg) {
        toast(ctx, msg, Toast.LENGTH_SHORT);
    }

    public static void toast(Context ctx, int msg, int duration) {
        Toast.makeText(ctx, msg, duration).show();
    }

    public static void toast(Context ctx, int msg) {
        toast(ctx, msg, Toast.LENGTH_SHORT);
    }

    public static void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void toast(int msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Drops the message silently unless the runtime reports the foreground and the calling
     * thread's id equals the main looper thread's id.
     */
    public static void toast(String msg, int duration) {
        FCActivity fca = FCRuntime.getInstance().getCurrentActivity();
        if(FCRuntime.getInstance().isCurrentlyForgeGround() && Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()){
            Toast.makeText(fca, msg, duration).show();
        }
    }

    public static void toast(int msg, int duration) {
        toast(FCApplication.getInstance().getString(msg), duration);
    }
    /**
     * Formats the resource string with the arguments, as String.format would, then shows it for
     * the short duration through the same foreground and main-thread gate.
     */
    public static void toast(int resId, Object[] formatArg) {
        toast(FCApplication.getInstance().getString(resId, formatArg));
    }

    /**
     * Uses the same foreground and main-thread gate as toast(String, int), but shows a custom
     * centred view built from the flag instead of text.
     */
    public static void trueOrFalseToast(boolean b) {
        FCActivity fca = FCRuntime.getInstance().getCurrentActivity();
        if(FCRuntime.getInstance().isCurrentlyForgeGround() && Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()){
            Toast powerToast = new Toast(fca);
            powerToast.setView(new TrueOrFalseToastView(fca, b));
            powerToast.setGravity(Gravity.CENTER, 0, 0);
            powerToast.setDuration(Toast.LENGTH_SHORT);
            powerToast.show();
        }
    }

    public static void showView(View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE also frees the view's layout space, unlike invisiableView, which keeps it; null is
     * ignored by all three visibility helpers.
     */
    public static void hideView(View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    public static void invisiableView(View v) {
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    public static void clearScreenOnFlag(Activity a) {
        clearScreenOnFlag(a.getWindow());
    }

    public static void setScreenOnFlag(Activity a) {
        setScreenOnFlag(a.getWindow());
    }

    /**
     * Does nothing when there is no current activity or no fragment with the tag. Only the exit
     * animation is set, so enter and pop animations are none.
     */
    public static void removeFragmentWithAnimation(String tag, int exitAnimation) {
        FCActivity fca = FCRuntime.getInstance().getCurrentActivity();
        if(fca != null && fca.getSupportFragmentManager().findFragmentByTag(tag) != null){
            FragmentManager fm = fca.getSupportFragmentManager();
            FragmentTransaction tran = fm.beginTransaction();
            tran.setCustomAnimations(0, exitAnimation, 0, 0);
            tran.remove(fm.findFragmentByTag(tag));
            // commit only schedules the transaction, so the fragment can still be found by tag
            // until it runs.
            tran.commit();
        }
    }

    /**
     * Returns the centre's x in window coordinates: the left edge in the window plus half the
     * measured width. E.g. a view at x 40 that is 100 wide gives 90; before the view is measured
     * the width is 0, so this returns the left edge.
     */
    public static int getLocationCenterX(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        return v.getMeasuredWidth() / 2 + location[0];
    }

    /**
     * Simulates a tap: the view is pressed now, and the release and click run later from the
     * view's queue rather than inside this call.
     */
    public static void clickView(View v) {
        v.setPressed(true);
        v.post(new PressResetRunnable(v));
    }


    public static void showProgressView(ViewGroup vg, boolean cancelable) {
        showProgressView(vg, null, cancelable);
    }

    /**
     * True while a child with the progress id is present, whether it is visible or not.
     */
    public static boolean isProgressViewShowing(ViewGroup vg) {
        return vg.findViewById(PROGRESS_VIEW_ID) != null;
    }

    /**
     * Acts only on a child with the progress id already in the group, raising it to the top of the
     * drawing order and making it visible; if there is none, nothing happens.
     */
    public static void showProgressView(ViewGroup vg, String tip, boolean cancelable) {
        View progressView = vg.findViewById(PROGRESS_VIEW_ID);
        if (progressView != null) {
            vg.bringChildToFront(progressView);
            progressView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Removes the progress child instead of hiding it, so isProgressViewShowing turns false
     * afterwards.
     */
    public static void dismissProgressView(ViewGroup vg) {
        View progressView = vg.findViewById(PROGRESS_VIEW_ID);
        if (progressView != null) {
            vg.removeView(progressView);
        }
    }

    /**
     * getDimension returns pixels already scaled for density, so the size is applied in px to
     * avoid scaling it twice.
     */
    public static void setTextSize(TextView v, int sizeId) {
        setTextSize(v, v.getResources().getDimension(sizeId));
    }

    public static void setTextSize(TextView v, float size) {
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Draws the drawable as a background with the text inside its padding, into a new ARGB bitmap
     * sized to fit exactly, and leaves the four edge margins transparent around the drawable.
     */
    public static Bitmap createTextBitmap(Drawable d, String text, int textColor, int textSize,
            int topOfEdge, int rightOfEdge, int bottomOfEdge, int leftOfEdge) {
        Paint textPaint = new Paint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        Rect padding = new Rect();
        Rect textBound = new Rect();
        d.getPadding(padding);
        // The bounds are measured from the baseline, so top is negative for glyphs that rise above
        // it.
        textPaint.getTextBounds(text, 0, text.length(), textBound);
        FCLog.d("create", "drawablePadding: " + JsonMapper.writeValue(padding)
                + ", textBound: " + JsonMapper.writeValue(textBound));
        // E.g. padding 4 on each side, text 50x12 and margins of 2: width 4+4+50+2+2 = 62, height
        // 4+4+12+2+2 = 24. If every term is zero, createBitmap throws for the zero size.
        int width = padding.left + padding.right + textBound.width() + leftOfEdge + rightOfEdge;
        int height = padding.top + padding.bottom + textBound.height() + topOfEdge + bottomOfEdge;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(leftOfEdge, topOfEdge, width - rightOfEdge, height - bottomOfEdge);
        d.draw(canvas);
        // Moves the origin so the text box starts just inside the padding. Subtracting
        // textBound.top, which is negative, puts the baseline at topOfEdge + padding.top -
        // textBound.top; with the numbers above and top -10, that is 2 + 4 + 10 = 16.
        canvas.translate(leftOfEdge + padding.left - textBound.left, topOfEdge + padding.top
                - textBound.top);
        canvas.drawText(text, 0, 0, textPaint);
        return bitmap;
    }

    /**
     * An empty view is a tip view with only a title, no details and resource 0.
     */
    public static void showEmptyView(ViewGroup parent, CharSequence title) {
        showTipView(parent, title, null, 0);
    }

    public static void dismissEmptyView(ViewGroup parent) {
        View emptyView = parent.findViewById(R.id.empty_view);
        if (emptyView != null) {
            parent.removeView(emptyView);
        }
    }

    public static void dismissTipView(ViewGroup parent) {
        View tipView = parent.findViewById(TIP_VIEW_ID);
        if (tipView != null) {
            parent.removeView(tipView);
        }
    }

    /**
     * Reuses an existing child with the empty-view id by raising it and making it visible, or else
     * adds a new one that fills the parent; either way the tip is rendered afterwards, so repeated
     * calls update one view instead of stacking them.
     */
    public static void showTipView(ViewGroup parent, CharSequence title, CharSequence details,
            int resId) {
        // The child with this id must be an EmptyView, or the generic lookup fails with a cast
        // error.
        EmptyView emptyView = parent.findViewById(R.id.empty_view);
        if (emptyView != null) {
            parent.bringChildToFront(emptyView);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView = new EmptyView(parent.getContext());
            emptyView.setId(R.id.empty_view);
            parent.addView(emptyView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyView.renderTip(title, details, resId);
    }
}
