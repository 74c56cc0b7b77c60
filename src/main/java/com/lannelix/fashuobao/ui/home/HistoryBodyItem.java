/*
 * Builds a list row for one search history entry, used by MyListAdapter through the Item
 * interface. getView reuses convertView through a holder and shows the stored text. A click on the
 * row goes to an optional OnHistoryClickListener, which receives that text.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.ui.adapter.Item;
import com.lannelix.fashuobao.ui.adapter.MyListAdapter;

public class HistoryBodyItem implements Item {

	private String text;
	public interface OnHistoryClickListener{
		public void onItemClick(String text);
	}
	public Context mContext;
	public OnHistoryClickListener listener;

	public HistoryBodyItem(Context context, String text) {
		this.mContext = context;
		this.text = text;
	}

	public HistoryBodyItem setOnItemClickListener(OnHistoryClickListener listener){
		this.listener = listener;
		return this;
	}
	@Override
	public int getViewType() {
		// Tells the adapter which row kind this is, using the ordinal of the HISTORY_BODY_ITEM row
		// type.
		return MyListAdapter.RowType.HISTORY_BODY_ITEM.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView,
			int position) {
		HistoryBodyViewHolder holder;
		if(convertView==null){
			// Inflates without a parent, so layout params from the row's root are not applied
			// here.
			convertView = inflater.inflate(R.layout.history_body_item, null);
			holder = new HistoryBodyViewHolder();
			holder.textView = (TextView)convertView.findViewById(R.id.tv_search_history_body);
			convertView.setTag(holder);
		}else {
			holder = (HistoryBodyViewHolder)convertView.getTag();
		}
		// The listener is set again on every bind, even for a reused view, so a click reports this
		// item's text and not the text of the item that last used the view.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, clicks do nothing.
				if(listener != null) {
					listener.onItemClick(text);
				}
			}
		});
		holder.textView.setText(text);
		return convertView;
	}

	static class HistoryBodyViewHolder {
		public TextView textView;
	}

}
