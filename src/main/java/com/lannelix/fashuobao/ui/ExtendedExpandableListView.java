/*
 * Draws an extra panel beside the scroll bar thumb of an ExpandableListView and tells a listener
 * which flat row sits at the thumb's height. onScroll computes the thumb center, the clamped panel
 * top and the row position, and calls the listener only when the position changes.
 * onScrollStateChanged shows the panel while scrolling and hides it when idle. dispatchDraw lays
 * the panel out and paints it at panelTop after the list's children; panelTop and lastPosition
 * carry the state between these calls.
 */
package com.lannelix.fashuobao.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.lannelix.fashuobao.R;

/**
 * Expandable list with a panel that follows the scroll bar thumb while scrolling. The listener
 * learns which flat row the panel is beside whenever that row changes, and fills the panel.
 */
public class ExtendedExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    /**
     * Inflated with this list as parent only for its layout params and never added as a child, so
     * the list measures, lays out and draws it itself.
     */
    private final View scrollBarPanel;
    private OnPositionChangedListener onPositionChangedListener;
    /**
     * -1 matches no row, so the first onScroll with a listener always reports a position.
     */
    private int lastPosition = -1;
    private int panelTop;

    public ExtendedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollBarPanel = LayoutInflater.from(context).inflate(R.layout.view_scroll_bar_panel, this, false);
        scrollBarPanel.setVisibility(GONE);
        // The list is its own scroll listener; a later setOnScrollListener call replaces it, and
        // the panel then stops moving and hiding.
        super.setOnScrollListener(this);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener onPositionChangedListener) {
        this.onPositionChangedListener = onPositionChangedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(scrollBarPanel, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The panel stays up while the list moves and hides once it rests.
        scrollBarPanel.setVisibility(scrollState == SCROLL_STATE_IDLE ? GONE : VISIBLE);
        invalidate();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Without a listener, or with no rows, nothing is computed and panelTop keeps its last
        // value.
        if (onPositionChangedListener == null || totalItemCount == 0) {
            return;
        }
        int range = computeVerticalScrollRange();
        // Thumb center in pixels is the height times the middle of the visible extent over the
        // scroll range. Height 1000, offset 2000, extent 1000 and range 5000 give 1000 * 2500 /
        // 5000 = 500. A zero range gives 0 instead of dividing by zero.
        int thumbCenter = range == 0 ? 0 : getHeight()
                * (computeVerticalScrollOffset() + computeVerticalScrollExtent() / 2) / range;
        // Centers the panel on the thumb and clamps it inside the list: with an 80 pixel panel and
        // thumb center 500 the top is 460; near the ends it is held at 0 or at the height minus
        // 80.
        panelTop = Math.max(0, Math.min(getHeight() - scrollBarPanel.getMeasuredHeight(),
                thumbCenter - scrollBarPanel.getMeasuredHeight() / 2));
        // Hit-tests the row at the left edge at the thumb's height; on a divider or empty space
        // this gives INVALID_POSITION and the first visible row is used instead.
        int position = pointToPosition(0, thumbCenter);
        if (position == INVALID_POSITION) {
            position = firstVisibleItem;
        }
        if (position != lastPosition) {
            lastPosition = position;
            onPositionChangedListener.onPositionChanged(this, position, scrollBarPanel);
            // The listener may change the panel's text, and with it its size.
            measureChild(scrollBarPanel, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBarPanel.getVisibility() == VISIBLE) {
            // The panel is no child of the list, so it is laid out and drawn here by hand.
            scrollBarPanel.layout(0, 0, scrollBarPanel.getMeasuredWidth(), scrollBarPanel.getMeasuredHeight());
            canvas.save();
            // Puts the panel's right edge just left of the vertical scroll bar and its top at
            // panelTop from the last onScroll.
            canvas.translate(getWidth() - getVerticalScrollbarWidth() - scrollBarPanel.getMeasuredWidth(), panelTop);
            scrollBarPanel.draw(canvas);
            canvas.restore();
        }
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(ExtendedExpandableListView listView, int position, View scrollBarPanel);
    }
}
