/*
 * Backs an Android expandable list with an ordered list of group items plus a map from each
 * group's header id to its child list. Adding a group also registers an empty child list under its
 * id. Every position lookup therefore goes from headerItems through getHeaderId() into that map.
 * The framework callbacks (counts, types, views) find the item by position and let the item build
 * its own view and report its own type. Groups must be added before children can be inserted under
 * their ids.
 */
package com.lannelix.fashuobao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.lannelix.android.common.util.FCLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ExpandableListAdapter<H extends IGroupItem, C extends IChildItem>
		extends BaseExpandableListAdapter {
	private Context context;
	private List<H> headerItems;
	/**
	 * Keyed by header id rather than group position, so inserting a group in the middle does not
	 * shift which children belong to which group.
	 */
	private HashMap<Integer, List<C>> childItemsByHeader;
	private LayoutInflater inflater;

	public ExpandableListAdapter(Context context) {
		this.context = context;
		this.headerItems = new LinkedList<H>();
		this.childItemsByHeader = new HashMap<Integer, List<C>>();
		this.inflater = LayoutInflater.from(context);
	}

	public HashMap<Integer, List<C>> getListData() {
		return childItemsByHeader;
	}

	public void clearData() {
		childItemsByHeader.clear();
		headerItems.clear();
	}

	public void addHeaderItem(H item) {
		headerItems.add(item);
		// Registering the empty list here is what lets the positional addChildItem and
		// getChildrenCount work for this group; a header whose id is already present has its
		// existing children replaced by an empty list.
		addChildItem(item.getHeaderId(), new LinkedList<C>());
	}

	public void addHeaderItem(int position, H item) {
		headerItems.add(position, item);
		addChildItem(item.getHeaderId(), new LinkedList<C>());
	}

	public H getHeaderItem(int position) {
		FCLog.d(this, "getHeaderItem:" + headerItems.toString());
		// Positions at or past the end return null, which getGroupType turns into type 0.
		if (headerItems.size() > position)
			return headerItems.get(position);
		else
			return null;
	}

	public void addChildItem(Integer headerId, int position, C childItem) {
		try {
			// If no list is registered for headerId or the position is out of range, the exception
			// is printed and nothing is added.
			childItemsByHeader.get(headerId).add(position, childItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public C getChildItem(int groupPosition, int childPosition) {
		FCLog.d(this, "groupPosition:" + groupPosition + "childPosition:"
				+ childPosition + " listDataHeader:" + headerItems.size());
		try {
			return childItemsByHeader.get(
					headerItems.get(groupPosition).getHeaderId()).get(
					childPosition);
		} catch (Exception e) {
			e.printStackTrace();
			return childItemsByHeader.get(
					headerItems.get(groupPosition).getHeaderId()).get(
					childPosition - 1);
		}
	}

	public List<C> getChildItem(int groupPosition) {
		FCLog.d(this, "groupPosition:" + groupPosition + " listDataHeader:"
				+ headerItems.size());
		return childItemsByHeader
				.get(headerItems.get(groupPosition).getHeaderId());
	}

	/**
	 * Replaces any list already stored under headerId, and this is also how addHeaderItem seeds
	 * each new group.
	 */
	public void addChildItem(Integer headerId, List<C> childItems) {
		childItemsByHeader.put(headerId, childItems);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		FCLog.d(this, "groupPosition:" + groupPosition + "childPosition:"
				+ childPosition + " listDataHeader:" + headerItems.size());
		return getChildItem(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		FCLog.d(this, "groupPosition:" + groupPosition + "childPosition:"
				+ childPosition + " listDataHeader:" + headerItems.size());

		// Ids are just positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public int getGroupType(int groupPosition) {
		if (getGroup(groupPosition) == null) {
			return 0;
		}
		// The group's own type is used, so IGroupItem.getGroupType must return 0 or 1 to fit
		// getGroupTypeCount.
		return ((IGroupItem) getGroup(groupPosition)).getGroupType();
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Child types must fall in 0..5 because getChildTypeCount reports 6.
		return getChildItem(groupPosition, childPosition).getChildType();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return getChildItem(groupPosition, childPosition).getChildView(context,
				inflater, groupPosition, childPosition, isLastChild,
				convertView, parent);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws if the group's header id has no registered list, which cannot happen for groups
		// added through addHeaderItem.
		return getChildItem(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getHeaderItem(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return headerItems.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		return ((IGroupItem) getGroup(groupPosition)).getGroupView(context,
				inflater, groupPosition, isExpanded, convertView, parent);
	}

	@Override
	public int getChildTypeCount() {
		return 6;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupTypeCount() {
		return 2;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
