/*
 * A list adapter that hands each row's view type and view building to the Item at that position.
 * The type count equals the three RowType constants, so getViewType must return 0, 1 or 2.
 */
package com.lannelix.fashuobao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class MyListAdapter extends ArrayAdapter<Item> {

	public static enum RowType {
		MESSAGE_ITEM, HISTORY_BODY_ITEM, HISTORY_HEAD_ITEM
	}

	private List<Item> items;

	private LayoutInflater inflater;

	public MyListAdapter(Context context, LayoutInflater inflater,
			List<Item> items) {
		// A resource id of 0 is passed because getView is overridden and never uses ArrayAdapter's
		// default layout.
		super(context, 0, items);

		this.items = items;
		this.inflater = inflater;
	}

	@Override
	public int getViewTypeCount() {
		return RowType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return items.get(position).getView(inflater, convertView, position);
	}

}
