/*
 * A list adapter that places header views, then data items, then footer views in one position
 * range, and leaves item views to subclasses through getReuseId, newView and bindView. Adapter
 * positions and item indexes differ by the header count: getItem, getView and isEnabled take
 * adapter positions, while removeItem, setItem and getItems take item indexes. None of the
 * mutators call notifyDataSetChanged, so the caller must do that after changing items, headers or
 * footers.
 */
package com.lannelix.android.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lannelix.android.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FCListAdapter<T> extends BaseAdapter
{
	private List<T> items = new ArrayList<T>();

	private List<View> headerViews;
	private List<View> footerViews;

	protected Context context;
	protected LayoutInflater inflater;

	public FCListAdapter(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		headerViews = new ArrayList<View>();
		footerViews = new ArrayList<View>();
	}

	private boolean isFooterPosition(int position)
	{
		// With 2 headers, 3 items and 1 footer, positions 0 and 1 are headers, 2 to 4 are items,
		// and 5 is the footer.
		return position >= getItemCount() + getHeaderViewCount();
	}

	private boolean isHeaderPosition(int position)
	{
		return position < getHeaderViewCount();
	}

	private int toItemIndex(int position)
	{
		// Only meaningful for item positions; position 3 in the example above becomes item index
		// 1.
		return position - getHeaderViewCount();
	}

	public void addFooterView(View v)
	{
		// A view already present is not added again, so it never appears twice as a footer;
		// headers use the same check.
		if (!footerViews.contains(v))
		{
			footerViews.add(v);
		}
	}

	public void addHeaderView(View v)
	{
		if (!headerViews.contains(v))
		{
			headerViews.add(v);
		}
	}

	public void appendItem(T item)
	{
		items.add(item);
	}

	public void appendItems(List<T> list)
	{
		items.addAll(list);
	}

	public void appendItems(List<T> list, int size)
	{
		// Copies at most size elements from the front of the list, and adds nothing when
		// CollectionUtils.isEmpty reports the list empty or size is 0 or less.
		if (CollectionUtils.isEmpty(list))
		{
			return;
		}
		for (int i = 0; i < size && i < list.size(); i++)
		{
			items.add(list.get(i));
		}
	}

	public void clear()
	{
		items.clear();
	}

	@Override
	public int getCount()
	{
		return getItemCount() + getHeaderViewCount() + getFooterViewCount();
	}

	public T getFirstItem()
	{
		if (items.size() > 0)
		{
			return items.get(0);
		}
		return null;
	}

	public int getFirstItemPosition()
	{
		return getHeaderViewCount();
	}

	public T getLastItem()
	{
		if (items.size() > 0)
		{
			return items.get(items.size() - 1);
		}
		return null;
	}

	public int getLastItemPosition()
	{
		// With no items, this is one less than getFirstItemPosition, which makes isItemView false
		// for every position.
		return getItemCount() + getHeaderViewCount() - 1;
	}

	public int getHeaderViewCount()
	{
		return headerViews.size();
	}

	public int getFooterViewCount()
	{
		return footerViews.size();
	}

	public int getItemCount()
	{
		return items.size();
	}

	public List<T> getItems(int from, int to)
	{
		// Takes item indexes, not adapter positions, and returns a subList view of the stored
		// items rather than a copy.
		return items.subList(from, to);
	}

	@Override
	public T getItem(int position)
	{
		return items.get(toItemIndex(position));
	}

	@Override
	public long getItemId(int position)
	{
		// The adapter position doubles as the id, so ids shift when headers or items are added in
		// front of a row.
		return position;
	}

	protected abstract int getReuseId();

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (isHeaderPosition(position))
		{
			return headerViews.get(position);
		}
		if (isFooterPosition(position))
		{
			// The footer index is what remains after skipping the headers and items; position 5 in
			// the example maps to footer 0.
			return footerViews.get(position - getHeaderViewCount() - getItemCount());
		}
		// Recycled views are tagged with getReuseId as their view id. A convertView with another
		// id, such as a header or footer, is replaced by a fresh view instead of being rebound.
		if (convertView == null || getReuseId() != convertView.getId())
		{
			convertView = newView(inflater, convertView, parent);
			convertView.setId(getReuseId());
		}
		// bindView receives the adapter position with the header offset included, so a subclass
		// can pass it straight to getItem.
		bindView(position, convertView);
		return convertView;
	}

	public void insertItems(List<T> items)
	{
		// Prepends the list in its own order, so its first element becomes item 0.
		this.items.addAll(0, items);
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Headers and footers are never clickable or selectable as list rows.
		if (isHeaderPosition(position) || isFooterPosition(position))
		{
			return false;
		}
		return super.isEnabled(position);
	}

	public boolean isItemView(int position)
	{

		return position >= getFirstItemPosition() && position <= getLastItemPosition();
	}

	protected abstract View newView(LayoutInflater inflater, View convertView, ViewGroup parent);

	public void removeFooterView(View v)
	{
		footerViews.remove(v);
	}

	public void removeHeaderView(View v)
	{
		headerViews.remove(v);
	}

	public void removeItem(int position)
	{
		items.remove(position);
	}

	protected abstract void bindView(int position, View convertView);

	public void setItem(int position, T item)
	{
		items.set(position, item);
	}

	public void setItems(List<T> items)
	{
		clear();
		this.items.addAll(items);
	}
}
