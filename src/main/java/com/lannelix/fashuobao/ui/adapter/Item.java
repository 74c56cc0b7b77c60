/*
 * The row contract for MyListAdapter: each item reports its view type and builds its own view.
 */
package com.lannelix.fashuobao.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface Item {

	int getViewType();

	View getView(LayoutInflater inflater, View convertView, int position);
}
