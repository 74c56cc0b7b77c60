/*
 * Builds the heading row of the search history list, with a label and a button that clears the
 * history. getView inflates or reuses the row through a holder. It then binds the button to the
 * OnCleanHistoryListener given to setOnCleanListener, which must be set before the button is
 * tapped.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.ui.adapter.Item;
import com.lannelix.fashuobao.ui.adapter.MyListAdapter;

public class HistoryHeadItem implements Item {

	private OnCleanHistoryListener cleanListener;
	public interface OnCleanHistoryListener{
		public void cleanHistory();
		public int getItemCount();
	}
	public Context mContext;
	public HistoryHeadItem(Context context) {
		this.mContext = context;
	}
	
	public HistoryHeadItem setOnCleanListener(OnCleanHistoryListener listener){
		this.cleanListener = listener;
		return this;
	}
	@Override
	public int getViewType() {
		// Tells the adapter which row kind this is, using the ordinal of the HISTORY_HEAD_ITEM row
		// type.
		return MyListAdapter.RowType.HISTORY_HEAD_ITEM.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView,
			int position) {
		// Declared final so the click listener below can hide the button held by this same holder.
		final HistoryHeadViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.history_head_item, null);
			holder = new HistoryHeadViewHolder();
			holder.textView = (TextView)convertView.findViewById(R.id.tv_search_history);
			holder.cleanButton = (ImageButton)convertView.findViewById(R.id.clean_history);
			convertView.setTag(holder);
		}else {
			holder = (HistoryHeadViewHolder)convertView.getTag();
		}
		// Set again on every getView, so a reused row uses this item's listener.
		holder.cleanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanListener.cleanHistory();
				// Hidden with INVISIBLE rather than GONE, so the button keeps its space in the
				// row.
				holder.cleanButton.setVisibility(View.INVISIBLE);
			}
		});
		return convertView;
	}
	
	static class HistoryHeadViewHolder {
		public TextView textView;
		public ImageButton cleanButton;
	}

}
