/*
 * Generic fragment that shows a ListView of T from a fixed layout. After the views inflate it
 * registers itself as the list's item-click listener and passes each click to the typed
 * onItemClick, along with the adapter's item at that position. setAdapter must be called before
 * setItems, which replaces the adapter's items and refreshes the list.
 */
package com.lannelix.fashuobao.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.fashuobao.R;

import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment implements
		AdapterView.OnItemClickListener {

	@ViewId(R.id.list_view)
	protected ListView listView;

	protected FCListAdapter<T> adapter;

	protected abstract void onItemClick(T item, View view, int position, long id);

	@Override
	protected View innerCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_base_list_fragment, container, false);
	}

	@Override
	protected void afterViewsInflate() {
		super.afterViewsInflate();
		listView.setOnItemClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Unchecked cast: the item at that position is taken to be a T, which holds for an adapter
		// set through setAdapter.
		onItemClick((T) adapter.getItem(position), view, position, id);
	}

	public void setAdapter(FCListAdapter<T> adapter) {
		this.adapter = adapter;
		// Needs the views inflated, since listView is only bound after inflation.
		listView.setAdapter(adapter);
	}

	public void setItems(List<T> items) {
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
	}
}
