/*
 * Lists the subjects of one exam in a multi-choice list and offers deletion on long press. The
 * exam id and name arrive in the arguments made by newBundle. buildSubjectItems reads them and
 * generates five entries named after the exam. A tap shows a toast, and a long press opens a
 * DeleteDialogFragment for that subject.
 */
package com.lannelix.fashuobao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.data.home.ManagerSubjectItem;
import com.lannelix.fashuobao.fragment.base.BaseListFragment;
import com.lannelix.fashuobao.fragment.dialog.CommonDialogFragment;
import com.lannelix.fashuobao.ui.SectionItemTextCell;

import java.util.ArrayList;
import java.util.List;

public class SelectSubjectFragment extends BaseListFragment<ManagerSubjectItem> implements AdapterView.OnItemLongClickListener{
	
	/**
	 * The keys "examId" and "examName" are read back in buildSubjectItems and must match.
	 */
	public static Bundle newBundle(int examId, String examName){
		Bundle examBundle = new Bundle();
		examBundle.putInt("examId", examId);
		examBundle.putString("examName", examName);
		return examBundle;
	}
	
	@Override
	protected void afterViewsInflate() {
		super.afterViewsInflate();
		// Multiple choice mode and the long-click listener are set on the base list before the
		// adapter and items are installed.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemLongClickListener(this);
		
		setAdapter(new SubjectAdapter(getActivity()));
		setItems(buildSubjectItems());
	}

	@Override
	protected void onItemClick(ManagerSubjectItem item, View view, int position,
			long id) {
		
		UIUtils.toast(item.getSubjectName());
	}
	
	
	
	private class SubjectAdapter extends FCListAdapter<ManagerSubjectItem>{

		public SubjectAdapter(Context context) {
			super(context);
		}

		@Override
		protected void bindView(int position, View convertView) {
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
	private List<ManagerSubjectItem> buildSubjectItems(){
		// getArguments must be non-null, meaning the fragment was created with newBundle
		// arguments; otherwise the first getInt throws NullPointerException.
		Bundle subjectBundle = getArguments();
		UIUtils.toast(String.valueOf(subjectBundle.getInt("examId")));
		UIUtils.toast(String.valueOf(subjectBundle.getString("examName")));
		
		List<ManagerSubjectItem> list = new ArrayList<ManagerSubjectItem>();
		
		for (int i = 0; i < 5; i++) {
			ManagerSubjectItem subject = new ManagerSubjectItem();
			// For an exam named 民法, this yields "民法 科目0" through "民法 科目4"; a missing name key
			// gives names that begin with "null".
			subject.setSubjectName(subjectBundle.getString("examName")+" "+"科目"+i);
			list.add(subject);
		}
		return list;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		ManagerSubjectItem subjectItem = adapter.getItem(position);
		
		showDeleteDialog(subjectItem.getSubjectName());
		// Returning false tells the list that the long press was not consumed.
		return false;
	}
	
	private void showDeleteDialog(String subjectName){
		// The dialog text asks whether to stop studying this subject, and the subject's name is
		// passed as the second argument.
		Bundle deleteBundle = DeleteDialogFragment.newBundle("你确定不学习该科目了吗？", subjectName);
		mContextDelegate.showDialog(DeleteDialogFragment.class, deleteBundle);
	}
	/**
	 * Dialog shown on long press. Both button handlers only defer to CommonDialogFragment, so the
	 * layout is the only thing specific to this class.
	 */
	public static class DeleteDialogFragment extends CommonDialogFragment{

		@Override
		protected void onPositiveButtonClick() {
			super.onPositiveButtonClick();
			
		}

		@Override
		protected void onNegativeButtonClick() {
			super.onNegativeButtonClick();
			
		}

		@Override
		protected int getLayoutId() {
			return R.layout.view_deleting_subject_dialog;
		}
		
	}

}
