/*
 * Lists placeholder exams and reports the tapped one to a listener. afterViewsInflate installs an
 * adapter that renders each item as a SectionItemTextCell, then loads 29 generated entries. A tap
 * shows a toast with the name and calls OnExamChangedListener with the item's id and name.
 */
package com.lannelix.fashuobao.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.data.home.ManagerSubjectItem;
import com.lannelix.fashuobao.fragment.base.BaseListFragment;
import com.lannelix.fashuobao.ui.SectionItemTextCell;

import java.util.ArrayList;
import java.util.List;

public class SelectExamFragment extends BaseListFragment<ManagerSubjectItem>{
	
	public interface OnExamChangedListener{
		public void onExamchanged(int examId, String examName);
	}
	
	private OnExamChangedListener examChangedListener;
	
	@Override
	protected void afterViewsInflate() {
		
		super.afterViewsInflate();
		
		setAdapter(new ExamSubjectAdapter(getActivity()));
		setItems(buildExamItems());
	}
	
	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setOnExamChangedListener(OnExamChangedListener examChangedListener){
		this.examChangedListener = examChangedListener;
	}
	
	private List<ManagerSubjectItem> buildExamItems(){
		List<ManagerSubjectItem> list = new ArrayList<ManagerSubjectItem>();
		
		// Produces names 考试0 through 考试28; no subject id is set, so each item keeps
		// ManagerSubjectItem's default.
		for (int i = 0; i < 29; i++) {
			ManagerSubjectItem subject = new ManagerSubjectItem();
			subject.setSubjectName("考试"+i);
			list.add(subject);
		}
		return list;
	}
	
	private class ExamSubjectAdapter extends FCListAdapter<ManagerSubjectItem>{

		public ExamSubjectAdapter(Context context) {
			super(context);
		}

		@Override
		protected void bindView(int position, View convertView) {
			// The cast holds because newView always returns a SectionItemTextCell.
			SectionItemTextCell cell = (SectionItemTextCell)convertView;
			cell.getLableView().setText(getItem(position).getSubjectName());
		}

		@Override
		protected View newView(LayoutInflater inflater, View convertView,
				ViewGroup parent) {
			return new SectionItemTextCell(getActivity());
		}

		@Override
		protected int getReuseId() {
			return R.id.manager_subject_item;
		}
		
	}
	
	
	@Override
	protected void onItemClick(ManagerSubjectItem item, View view, int position,
			long id) {

		UIUtils.toast(item.getSubjectName());
		
		// The listener is called without a null check, so setOnExamChangedListener must be called
		// before the first tap.
		examChangedListener.onExamchanged(item.getSubjectId(), item.getSubjectName());
	}
	
}
