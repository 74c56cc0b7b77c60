/*
 * The contract for a child row: the item builds its own view and reports a view type from 0 to 5.
 */
package com.lannelix.fashuobao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IChildItem extends IScrollPanelText{

	View getChildView(Context context, LayoutInflater inflater,
			int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent);
	
	int getChildType();
}
