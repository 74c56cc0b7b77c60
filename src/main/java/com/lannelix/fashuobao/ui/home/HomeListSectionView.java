/*
 * Shows one section row in the home list, with name, node name, key point count, importance
 * rating, progress and mastery state. The parent classes inflate view_home_list_section_item and
 * inject the @ViewId fields, and callers then use the setters. setStudyHere switches the row
 * between a marker for the current study position and the normal dot. It stores the choice in
 * studyHere so applyTheme does not overwrite the highlighted line colour. applyTheme sets text,
 * icon and background resources through the theme plugin, with container-coloured backgrounds in
 * the day theme and transparent ones otherwise.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.theme.ThemeUtils;
import com.lannelix.fashuobao.R;

public class HomeListSectionView extends HomeListChildView{

	@ViewId(R.id.moment_bigdot)
	private View leftDotView;
	
	@ViewId(R.id.tv_section_name)
	private TextView sectionNameView;
	
	@ViewId(R.id.lable_difficult_level)
	private TextView difficultLevelView;
	
	@ViewId(R.id.keyPoint_count)
	private TextView keyPointView;
	
	@ViewId(R.id.rating_importance)
	private RatingBar importanceBar;
	
	@ViewId(R.id.tv_section_progress)
	private TextView progressView;
	
	@ViewId(R.id.lable_section_grasp)
	private TextView graspView;
	
	@ViewId(R.id.icon_setcion_item_right_btn)
	private ImageView rightButton;
	
	@ViewId(R.id.tv_section)
	private TextView nodeNameView;
	
	@ViewId(R.id.img_eye)
	private ImageView eyeIcon;

	@ViewId(R.id.v_line)
	private View lineView;
	
	@ViewId(R.id.home_item_line)
	private View itemLineView;
	
	@ViewId(R.id.rl_left_bg)
	private RelativeLayout leftBgLayout;

    @ViewId(R.id.home_list)
    private RelativeLayout homeListLayout;
    
	public HomeListSectionView(Context context) {
		super(context);
	}
	
	public void setLeftDotDrawable(int rid){
		leftDotView.setBackgroundResource(rid);
	}
	public void setSectionName(String sectionName) {
		sectionNameView.setText(sectionName);
	}
	
	/**
	 * A mastered section gets the fixed grasp icon. An unmastered one goes through the theme
	 * plugin so the normal icon follows the current theme.
	 */
	public void setGrasp(boolean grasp) {
		if(grasp){
			rightButton.setImageResource(R.drawable.ic_kp_list_grasp);
		} else {
			getThemePlugin().applyImageResource(rightButton, R.drawable.ic_kp_list_grasp_normal);
		}
	}

	/**
	 * Tells applyTheme whether lineView holds the highlight colour. It starts false, which matches
	 * a normal row.
	 */
	boolean studyHere = false;
	public void setStudyHere(boolean studyHere) {
		this.studyHere = studyHere;
		// The current position shows the eye and the highlight line colour and hides the dot and
		// node name. The else branch restores them and uses the line colour ThemeUtils resolves
		// for the current theme.
		if(studyHere) {
			eyeIcon.setVisibility(View.VISIBLE);
			lineView.setBackgroundResource(R.color.kp_list_line_grasp);
			leftDotView.setVisibility(View.GONE);
			nodeNameView.setVisibility(View.GONE);
		} else {
			eyeIcon.setVisibility(View.GONE);
			leftDotView.setVisibility(View.VISIBLE);
			nodeNameView.setVisibility(View.VISIBLE);
			lineView.setBackgroundResource(ThemeUtils.processColorResId(getContext(), R.color.kp_list_line));
		}
	}
	
	public void setKeyPointCount(int cnt){
		keyPointView.setText("考点:"+ cnt +"个");
	}
	
	public void setRatingBarImportance(int rating) {
	   // The int is widened to float, so only whole-number ratings are set.
	   importanceBar.setRating(rating);
    }
	
	public void setSectionProgress(String progress) {
		progressView.setText(progress);
    }
	
	public void setNodeName(String name){
		// Logs every node name and its length under a fixed tag before showing it.
		Log.i("jun_tag", "jun_tag  nodeName: " + name + " nodeName length: " + name.length());
		nodeNameView.setText(name);
	}
	
	@Override
	public void applyTheme() {
		super.applyTheme();
		getThemePlugin().applyTextColor(difficultLevelView, R.color.main_text_color);
		getThemePlugin().applyTextColor(sectionNameView, R.color.main_text_color);
		getThemePlugin().applyTextColor(keyPointView, R.color.main_text_color);
		getThemePlugin().applyTextColor(progressView, R.color.main_text_color);
		getThemePlugin().applyTextColor(graspView, R.color.main_text_color);
		// Applies the normal right icon for the new theme, so setGrasp must run again afterwards
		// to show the grasp icon.
		getThemePlugin().applyImageResource(rightButton, R.drawable.ic_kp_list_grasp_normal);
		getThemePlugin().applyBackgroundDrawable(leftDotView, R.drawable.moment_dot_colored);
		getThemePlugin().applyBackgroundColor(itemLineView, R.color.home_list_line);

		// The day theme puts the container colour behind the row. Other themes use the transparent
		// colour for the same two layouts.
		if(getThemePlugin().getCurrentTheme() == ThemePlugin.THEME.DAY) {
			getThemePlugin().applyBackgroundColor(leftBgLayout, R.color.bg_main_container);
			getThemePlugin().applyBackgroundColor(homeListLayout, R.color.bg_main_container);
		} else {
			getThemePlugin().applyBackgroundColor(leftBgLayout, R.color.trans);
			getThemePlugin().applyBackgroundColor(homeListLayout, R.color.trans);
		}

		// Skipped for the study-here row so the highlight colour from setStudyHere survives a
		// theme change.
		if(!studyHere) {
			getThemePlugin().applyBackgroundColor(lineView, R.color.kp_list_line);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_home_list_section_item;
	}

}
