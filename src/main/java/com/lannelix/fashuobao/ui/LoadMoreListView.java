/*
 * Turns an end-of-list scroll into one onLoadMore call, then blocks further calls with the loading
 * flag until onLoadMoreComplete clears it. onScrollStateChanged only records the scroll state,
 * which onScroll then checks. The footer row stays attached the whole time; only its content view
 * is shown or hidden.
 */
package com.lannelix.fashuobao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lannelix.fashuobao.R;

/**
 * ListView that asks its listener for the next page when the user scrolls to the end. The loading
 * footer shows until onLoadMoreComplete; no new request is made while one is pending. A null
 * listener stops paging.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private OnLoadMoreListener onLoadMoreListener;
    private final View footerContent;
    /**
     * True from the request until onLoadMoreComplete. The caller must call that after every load,
     * failed ones included, or no further page is requested.
     */
    private boolean loading;
    private int scrollState = SCROLL_STATE_IDLE;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View footer = LayoutInflater.from(context).inflate(R.layout.view_load_more_footer, this, false);
        footerContent = footer.findViewById(R.id.load_more_content);
        footerContent.setVisibility(GONE);
        // Added as not selectable, so the footer row does not act as a list item.
        addFooterView(footer, null, false);
        // The list is its own scroll listener; setOnScrollListener from a caller would replace it
        // and stop paging.
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void onLoadMoreComplete() {
        loading = false;
        footerContent.setVisibility(GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Only a scroll by the user triggers loading, so a short list does not page by itself.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer row, so the request fires once the footer reaches the
        // screen. With 15 rows, first visible 10 and 5 visible, 10 + 5 >= 15 triggers it.
        if (onLoadMoreListener != null && !loading && scrollState != SCROLL_STATE_IDLE
                && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            footerContent.setVisibility(VISIBLE);
            onLoadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
