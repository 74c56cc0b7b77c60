/*
 * The contract for a group row: it builds its own view, supplies the header id that keys its
 * children, and reports a type.
 */
package com.lannelix.fashuobao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IGroupItem extends IScrollPanelText{

	View getGroupView(Context context, LayoutInflater inflater,
			int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent);

	int getHeaderId();

	int getGroupType();

}
