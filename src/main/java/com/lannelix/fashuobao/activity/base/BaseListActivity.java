/*
 * A list screen typed by row item. super.onCreate sets up the activity, then onCreate asks the
 * subclass for its adapter once and attaches it to the list view. Later calls to setItems and the
 * footer methods go to that same adapter, so none of them may run before onCreate.
 */
package com.lannelix.fashuobao.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.fashuobao.R;

import java.util.List;

/**
 * List screen: the layout holds a ListView with id list_view, filled by the adapter the subclass
 * builds in getAdapter. Rows handle their own clicks.
 */
public abstract class BaseListActivity<T> extends BaseActivity {

    @ViewId(R.id.list_view)
    protected ListView listview;

    protected FCListAdapter<T> adapter;

    /**
     * Builds a new adapter on each call; onCreate calls it once and keeps the result in adapter.
     */
    protected abstract FCListAdapter<T> getAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate, so the views and state set up there are ready for
        // getAdapter.
        adapter = getAdapter();
        listview.setAdapter(adapter);
    }

    public void setItems(List<T> items) {
        // Replaces the items and refreshes in one call, unlike the footer methods.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * The caller refreshes the list itself with adapter.notifyDataSetChanged().
     */
    public void addFooterView(View v) {
        adapter.addFooterView(v);
    }

    public void removeFooterView(View v) {
        adapter.removeFooterView(v);
    }
}
