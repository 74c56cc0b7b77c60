// Stands in for jfeinstein's SlidingMenu: a menu behind the activity content, shown by sliding the content aside.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
    /** attachToActivity mode: the content view (below the title) slides. */
    public static final int SLIDING_CONTENT = 1;
    /** setTouchModeAbove mode: a horizontal drag anywhere on the content opens or closes the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadow;
    private float fadeDegree;
    private int touchModeAbove;
    private boolean open;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downTranslation;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind);
        addView(above);
        behind.setVisibility(INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    /** Width of the content left visible beside the open menu. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /** How much the menu is darkened while closed (0 none, 1 black), lightening as it opens. */
    public void setFadeDegree(float degree) {
        // There is no range check here; SlidingMenu throws when the degree is outside 0 to 1.
        fadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        // Here only TOUCHMODE_FULLSCREEN lets a drag open the menu. Any other mode, including the
        // default 0, leaves toggle() to open it and a tap on the content to close it. In
        // SlidingMenu, 0 is TOUCHMODE_MARGIN, which still opens the menu from a drag at the left
        // edge.
        touchModeAbove = mode;
    }

    /** Moves the activity's content into this view and puts this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored, so every style moves the content as SLIDING_CONTENT does, whereas
        // SlidingMenu's SLIDING_WINDOW slides the window decor along with the title. There is also
        // no check for a second attach, which SlidingMenu refuses with an IllegalStateException.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            contentParent.removeViewAt(0);
            above.addView(child);
        }
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
    }

    public void toggle() {
        slideTo(!open);
    }

    private int openDistance() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void slideTo(boolean show) {
        open = show;
        behind.setVisibility(VISIBLE);
        above.animate().cancel();
        above.animate().translationX(show ? openDistance() : 0).setDuration(250)
                .setUpdateListener(animation -> invalidate())
                .withEndAction(() -> {
                    behind.setVisibility(open ? VISIBLE : INVISIBLE);
                    invalidate();
                });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), h);
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        behind.layout(0, 0, behind.getMeasuredWidth(), behind.getMeasuredHeight());
        above.layout(0, 0, above.getMeasuredWidth(), above.getMeasuredHeight());
        if (open && !dragging) {
            above.setTranslationX(openDistance());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        int edge = (int) above.getTranslationX();
        if (child == behind && edge > 0) {
            float closed = 1f - edge / (float) Math.max(1, openDistance());
            int alpha = (int) (255 * fadeDegree * Math.max(0f, closed));
            canvas.save();
            canvas.clipRect(0, 0, edge, getHeight());
            canvas.drawARGB(alpha, 0, 0, 0);
            canvas.restore();
        }
        return more;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int edge = (int) above.getTranslationX();
        if (edge > 0 && shadow != null && shadowWidth > 0) {
            shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTranslation = above.getTranslationX();
                dragging = false;
                return open && downX >= downTranslation;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (touchModeAbove == TOUCHMODE_FULLSCREEN && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY) && (open || dx > 0)) {
                    dragging = true;
                    behind.setVisibility(VISIBLE);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return open || touchModeAbove == TOUCHMODE_FULLSCREEN;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return onInterceptTouchEvent(ev);
                }
                float x = downTranslation + ev.getX() - downX;
                above.setTranslationX(Math.max(0, Math.min(openDistance(), x)));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    slideTo(above.getTranslationX() > openDistance() / 2f);
                } else if (open) {
                    slideTo(false);
                }
                dragging = false;
                return true;
            default:
                return false;
        }
    }
}
