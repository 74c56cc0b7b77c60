/*
 * Title bar whose title view is a spinner for choosing a subject. renderSubjects loads the list
 * into SubjectAdapter and preselects the subject whose id matches the one saved in the preference
 * store. It allows clicks only when there is more than one choice, and records that choice in the
 * static onlyOneSubject flag that applyTheme reads. A user selection stores the subject, saves its
 * id and then calls the SpinnerDelegate.
 */
package com.lannelix.fashuobao.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.lannelix.android.common.ui.bar.TitleBar;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.data.home.SelectSubjectDropDownItem;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.ui.SectionDropDownItemCell;

import java.util.ArrayList;
import java.util.List;

public class SpinnerTitleBar extends TitleBar {
	private SpinnerDelegate	spinnerDelegate;
	private SubjectAdapter	subjectAdapter;

	/**
	 * The last subject matched or selected; null until renderSubjects finds a match or the user
	 * picks one.
	 */
	SelectSubjectDropDownItem	currentSubject;

	public SpinnerTitleBar(Context context) {
		super(context);
	}

	public SpinnerTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpinnerTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	 /**
	  * Items come from its own subjects list, which backs getCount, getItem and both view methods.
	  */
	 private class SubjectAdapter extends ArrayAdapter {
		private List<SelectSubjectDropDownItem>	subjects;
		private LayoutInflater					inflater;

		public SubjectAdapter(Context context) {
			super(context, R.layout.spinner_item);
			inflater = LayoutInflater.from(context);
			subjects = new ArrayList<SelectSubjectDropDownItem>();
		}

		public void setSubjects(List<SelectSubjectDropDownItem> subjects) {
			// Keeps the caller's list itself rather than a copy, so later changes to that list
			// show up on the next refresh.
			this.subjects = subjects;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// The closed spinner view reuses convertView when one is offered. It reapplies the
			// themed text color on every bind, so a recycled view picks up the current theme.
			if (convertView == null) {
				view = inflater.inflate(R.layout.spinner_dropdown_item, parent,
						false);
			} else {
				view = convertView;
			}
			CheckedTextView tv = (CheckedTextView) view;
			SelectSubjectDropDownItem item = getSubject(position);
			tv.setText(item.getSubjectName());
			tv.setSelected(true);
			tv.requestFocus();
			getThemePlugin().applyTextColor(tv,
					R.drawable.selector_title_text_color);
			return view;
		}

		@Override
		public int getCount() {
			return subjects.size();
		}

		public SelectSubjectDropDownItem getSubject(int position) {
			return subjects.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getSubject(position);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {

			return createDropDownView(position, convertView, parent);
		}

		private View createDropDownView(int position, View convertView,
				ViewGroup parent) {
			// Drop-down rows are always built fresh rather than from convertView, so hiding the
			// divider on the last row cannot carry over to another position.
			final View view;
			view = new SectionDropDownItemCell(context);
			CheckedTextView tv = (CheckedTextView) view
					.findViewById(android.R.id.text1);
			tv.setSelected(true);
			tv.requestFocus();
			tv.setText(getSubject(position).getSubjectName());
			SectionDropDownItemCell itemCell = (SectionDropDownItemCell) view;
			// The int cast drops any fraction, so a progress of 66.7 shows as "66%".
			itemCell.getTvProgress().setText(
					(int)getSubject(position).getStudyProgress() + "%");
			if (position == getCount() - 1) {
				itemCell.getLableDivider().setVisibility(View.GONE);
			}
			return view;
		}

	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		// Refreshing the adapter rebinds the rows, which reapplies the themed text color in
		// getView.
		subjectAdapter.notifyDataSetChanged();
		getThemePlugin().applyBackgroundDrawable(leftView,
				R.drawable.selector_ic_title_bar_menu);
		getThemePlugin().applyBackgroundColor(this,
				R.color.bg_main_container);
		// With a single subject, the transparent background set by renderSubjects is kept instead
		// of the spinner background.
		if(!onlyOneSubject){
			getThemePlugin().applyBackgroundDrawable(spinnerView(),
					R.drawable.spinner_bg);
		}
		
	}

	/**
	 * Static, so every SpinnerTitleBar shares it; the last renderSubjects call on any instance
	 * decides its value.
	 */
	public static boolean onlyOneSubject;

	@Override
	public void setDelegate(
			TitleBarDelegate delegate) {
		super.setDelegate(delegate);
		// Any delegate passed here must be a SpinnerDelegate, or the cast throws
		// ClassCastException.
		this.spinnerDelegate = (SpinnerDelegate) delegate;
	}

	public static abstract class SpinnerDelegate<T>
			extends
			TitleBarDelegate {
		public abstract void onSubjectSelected(T item);

		public abstract void onNotingSelected();
	}

	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);
		subjectAdapter = new SubjectAdapter(context);
		spinnerView().setAdapter(subjectAdapter);
		spinnerView().setOnItemSelectedListener(
				new IcsAdapterView.OnItemSelectedListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onItemSelected(IcsAdapterView<?> parent,
							View view, int position, long id) {
						// The subject is remembered and saved before it is reported, so the sync
						// the change starts reads it; renderSubjects can reselect it later.
						currentSubject = subjectAdapter
								.getSubject(position);
						DataSource.getInstance()
								.getPrefStore()
								.saveCurrentSubjectId(
										subjectAdapter
												.getSubject(position)
												.getSubjectId());
						spinnerDelegate.onSubjectSelected(subjectAdapter
								.getSubject(position));

					}

					@Override
					public void onNothingSelected(IcsAdapterView<?> parent) {
						spinnerDelegate.onNotingSelected();
					}

				});
	}

	@Override
	protected int getTitleId() {
		return R.id.title_spinner;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_spinner_title_bar;
	}

	public IcsSpinner spinnerView() {
		return (IcsSpinner) titleView;
	}

	public void renderSubjects(List<SelectSubjectDropDownItem> subjects) {
		subjectAdapter.setSubjects(subjects);
		int i = 0;
		// Finds the position of the saved subject id: for ids 3, 7 and 9 with 7 saved, i ends at
		// 1. With no match the loop ends with i equal to the list size, and currentSubject keeps
		// its previous value.
		for (SelectSubjectDropDownItem subject : subjects) {
			if (subject.getSubjectId() == DataSource.getInstance()
					.getPrefStore().getCurrentSubjectId()) {
				currentSubject = subject ;
				break;
			}
			i++;
		}
		spinnerView().setSelection(i);
		// Zero or one subject makes the spinner unclickable with a transparent background. It also
		// sets onlyOneSubject so that applyTheme does not restore the spinner background.
		if (subjects.size() > 1) {
			onlyOneSubject = false;
			spinnerView().setClickable(true);
			getThemePlugin().applyBackgroundDrawable(spinnerView(),
					R.drawable.spinner_bg);
		} else {
			onlyOneSubject = true;
			spinnerView().setClickable(false);
			spinnerView().setBackgroundColor(context.getResources().getColor(R.color.trans));
		}
	}

	public SelectSubjectDropDownItem getCurrentItem() {
		return currentSubject;
	}

	/**
	 * Dereferences currentSubject, so it needs an earlier match or selection.
	 */
	public String getCurrentTitle() {
		return currentSubject.getSubjectName();
	}
}
