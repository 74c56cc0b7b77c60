/*
 * Shows the chapter header row of the home list. HomeListHeaderView inflates
 * view_chapter_header_item and injects the @ViewId fields. The setters then write the chapter
 * name, progress bar, progress text, section count and key point count.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.fashuobao.R;

public class HomeListChapterHeader extends HomeListHeaderView {

	@ViewId(R.id.keyPoint_count)
	private TextView keyPointCountView;
	@ViewId(R.id.section_count)
	private TextView sectionCountView;
	
	@ViewId(R.id.chapter_progress)
	private ProgressBar progress;
	
	@ViewId(R.id.tv_chapter_progress)
	private TextView progressView;
	@ViewId(R.id.chapter_name)
	private TextView chapterNameView;

	public HomeListChapterHeader(Context context) {
		super(context);
	}

	public void setChapterName(String chapterName) {
		chapterNameView.setText(chapterName);
    }

	/**
	 * Passes the value straight to ProgressBar, which clamps it between 0 and the bar's max.
	 */
	public void setChapterProgress(int value) {
		progress.setProgress(value);
    }

	/**
	 * Same name as the int overload, but this one sets the progress label, not the bar.
	 */
	public void setChapterProgress(String cnt) {
		progressView.setText(cnt);
    }

	public void setSectionCount(int cnt){
		// For example, 5 shows as "包含5节".
		sectionCountView.setText("包含"+ cnt +"节");
	}
	
	public void setKeyPointCount(int cnt){
		// For example, 12 shows as "12个考点".
		keyPointCountView.setText(cnt +"个考点");
	}
	@Override
	protected void init(Context context, LayoutInflater layoutInflater,
			AttributeSet attrs) {
		super.init(context, layoutInflater, attrs);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.view_chapter_header_item;
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		
	}

}
