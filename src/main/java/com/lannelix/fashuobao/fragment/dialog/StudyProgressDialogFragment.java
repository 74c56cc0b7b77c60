/*
 * Shows a dialog that sums up a study session: the overall study progress as a whole number, plus
 * lists of grasped and not-grasped keypoints with their counts. Callers build its arguments with
 * newBundle, which packs a keypoint-map JSON, an analysis JSON and the two counts. initView reads
 * them back, parses both JSON strings and adds one text row per known keypoint id, with thin
 * dividers between rows. The progress value is fetched by a background task and written to its
 * TextView through a posted runnable. The negative button sends a kill broadcast and returns to
 * the home activity, and text colors follow the current day or night theme.
 */
package com.lannelix.fashuobao.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelix.android.common.broadcast.intent.KillActivityIntent;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.portal.UniHomeActivity;
import com.lannelix.fashuobao.data.question.KeypointAnalysisData;
import com.lannelix.fashuobao.data.report.KeypointWithSort;
import com.lannelix.fashuobao.fragment.base.BaseCommonDialogFragment;
import com.lannelix.fashuobao.logic.KeypointLogic;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class StudyProgressDialogFragment extends BaseCommonDialogFragment {

	/**
	 * Public mode values; initView compares the "mode" argument against the private twin of the
	 * no-content value, and both are 0.
	 */
	public static final int NOCONTENTMODE = 0;
	private static final int NO_CONTENT_MODE_VALUE = 0;
	public static final int HASCONTENTMODE = 1;
	private static final int HAS_CONTENT_MODE_VALUE = 1;
	private RelativeLayout graspAboveLayout;
	private RelativeLayout noGraspAboveLayout;
	private TextView keypointTextView;
	private static TextView graspNumber;
	private static TextView noGraspNumber;
	private Animation textAnimation;
	/**
	 * Keyed by keypoint id; initView first sets it to an empty map so later lookups have a map
	 * even when there is no "keypoints" argument.
	 */
	private Map<Integer, KeypointWithSort> keypointSortMap;
	private KeypointAnalysisData analysisData;
	private Handler handler = null;
	
	/**
	 * Written by the background task in initView and read by the runnable it posts.
	 */
	private float studyProgress;

	/**
	 * Mind the order: json is stored as "kpAnalysisData" and sort as "keypoints", the
	 * id-to-KeypointWithSort map that initView reads. No "mode" is stored here, so the confirm
	 * layout stays hidden unless the caller adds one.
	 */
	public static Bundle newBundle(String json,String sort, int grasp, int noGrasp,
			int id, int degree) {
		Bundle bundle = new Bundle();
		bundle.putString("keypoints", sort);
		bundle.putInt("grasp", grasp);
		bundle.putInt("no_grasp", noGrasp);
		bundle.putInt("exercise_id", id);
		bundle.putInt("grasp_degree", degree);
		bundle.putString("kpAnalysisData", json);
		return bundle;
	}


	protected String getPositiveButtonLabel() {
		return "我知道了";
	}

	@Override
	public int getComponentHash() {
		// Returns this instance's own hash, so each dialog instance reports its own value.
		return hashCode();
	}

	@Override
	protected void onPositiveButtonClick() {
		super.onPositiveButtonClick();
	}

	@Override
	protected String getNegativeButtonLabel() {
		return "看掌握进度";
	}

	@Override
	protected void onNegativeButtonClick() {
		super.onNegativeButtonClick();
		// Sends a local KillActivityIntent("all") broadcast before the home screen is opened and
		// the host activity is finished.
		mContextDelegate.sendLocalBroadcast(new KillActivityIntent("all"));
		// start new Activity
		ActivityUtils.toActivity(getActivity(), UniHomeActivity.class);
		// finish current Activity
		getActivity().finish();
	}

	@Override
	protected void initView(Dialog dialog) {
		textAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.dialog_text_animation);
		((TextView) dialog.findViewById(R.id.text_description)).setText("Title");
		/** 默认值，防止空指针 */
		keypointSortMap = new HashMap<Integer, KeypointWithSort>();
		if (getArguments() != null && getArguments().containsKey("keypoints")) {
			keypointSortMap = JsonMapper.jsonToMap(
					getArguments().getString("keypoints"),
					new TypeToken<Map<Integer, KeypointWithSort>>(){
					});
		}

		final TextView studyProgressText = (TextView) dialog
				.findViewById(R.id.text_study_progress);
		final TextView percentText = (TextView) dialog
				.findViewById(R.id.text_study_progress_percent);
		// Progress is read from KeypointLogic on a single-thread pool task, and the text update is
		// posted back through UniRuntime; the int cast truncates, so 72.9 shows as "72".
		mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
			@Override
			public void run() {
				studyProgress = KeypointLogic.getInstance().getStudyProgress();
				UniRuntime.getInstance().postRunnable(new Runnable(){

					@Override
					public void run() {
						studyProgressText.setText(String.valueOf((int)studyProgress));
					}
					
				});
				
			}
		});

		/*
		 * 包裹掌握的考点的layout
		 */
		LinearLayout dialogGraspLayout = (LinearLayout) dialog
				.findViewById(R.id.dialog_grasp_tv_add);

		LinearLayout dialogNoGraspLayout = (LinearLayout) dialog
				.findViewById(R.id.dialog_no_grasp_tv_add);
		/* 掌握个数、未掌握个数的textView */
		graspNumber = (TextView) dialog.findViewById(R.id.dialog_grasp_number);
		noGraspNumber = (TextView) dialog
				.findViewById(R.id.dialog_no_grasp_number);
		graspAboveLayout = (RelativeLayout) dialog
				.findViewById(R.id.dialog_text_grasp_above);
		noGraspAboveLayout = (RelativeLayout) dialog
				.findViewById(R.id.dialog_text_no_grasp_above);
		final TextView dialogGuideTitle = (TextView) dialog
				.findViewById(R.id.dialog_study_progress_title);
		final View cutLine = dialog.findViewById(R.id.main_cut_line);
		/*
		 * 中间分割线：只有掌握和没掌握都存在时，才显示。
		 */
		if (getArguments().getInt("grasp") == 0
				|| getArguments().getInt("no_grasp") == 0) {
			cutLine.setVisibility(View.GONE);
		} else {
			cutLine.setVisibility(View.VISIBLE);
		}
		/*
		 * 掌握了的布局：掌握为0则不显示此布局
		 */
		if (getArguments().getInt("grasp") == 0) {
			graspAboveLayout.setVisibility(View.GONE);
		} else {
			// A parse failure is only printed, which leaves analysisData null so no rows are
			// added, yet the block is still made visible below.
			if (keypointSortMap != null) {
				try {
					analysisData = JsonMapper.parseJsonObject(
							getArguments().getString("kpAnalysisData"),
							KeypointAnalysisData.class);
				} catch (JsonException e) {
					e.printStackTrace();
				}
				if (analysisData != null) {
					/*
					 * 此处只用到掌握了的 graspKp 数组
					 */

					for (int i = 0; i < analysisData.getGraspKp().size(); i++) {
						// Each entry reads "unit-chapter-sort  content", e.g. "2-3-5  content". An
						// id missing from the map has no entry to show and is skipped.
						KeypointWithSort keypointWithSort = keypointSortMap
								.get(analysisData.getGraspKp().get(i));
						if (keypointWithSort == null) {
							continue;
						}
						dialogGraspLayout.addView(createKeypointTextView(keypointWithSort.getUnitSort()+"-"+keypointWithSort.getChapterSort()+"-"+keypointWithSort.getSort() + "  "
								+ keypointWithSort.getKp_content()));
						// 分割线
						if (i != analysisData.getGraspKp().size() - 1
								&& analysisData.getGraspKp().size() != 1) {
							// Dividers go only between rows: with 3 ids, dividers follow indices 0
							// and 1, and none follows index 2.
							dialogGraspLayout.addView(createDivider());
						}
					}
				}
			}
			graspAboveLayout.setVisibility(View.VISIBLE);
		}

		if (getArguments().getInt("no_grasp") == 0) {
			noGraspAboveLayout.setVisibility(View.GONE);
		} else {
			if (keypointSortMap != null) {
				try {
					// Parses the same analysis JSON again; if the grasped branch already parsed
					// it, the earlier result is replaced.
					analysisData = JsonMapper.parseJsonObject(
							getArguments().getString("kpAnalysisData"),
							KeypointAnalysisData.class);
				} catch (JsonException e) {
					e.printStackTrace();
				}

			}
			if (analysisData != null) {
				// getNotGraspKp supplies the not-grasped ids, shown with the same label format and
				// dividers.
				for (int i = 0; i < analysisData.getNotGraspKp().size(); i++) {
					KeypointWithSort keypointWithSort = keypointSortMap
							.get(analysisData.getNotGraspKp().get(i));
					if (keypointWithSort == null) {
						continue;
					}
					dialogNoGraspLayout.addView(createKeypointTextView(keypointWithSort.getUnitSort()+"-"+keypointWithSort.getChapterSort()+"-"+keypointWithSort.getSort() + "  "
							+ keypointWithSort.getKp_content()));
					if (i != analysisData.getNotGraspKp().size() - 1
							&& analysisData.getNotGraspKp().size() != 1) {
						dialogNoGraspLayout.addView(createDivider());
					}
				}
			}
			noGraspAboveLayout.setVisibility(View.VISIBLE);
		}

		final TextView noGraspSummary = (TextView) dialog
				.findViewById(R.id.dialog_no_grasp_summary);

		graspNumber.setVisibility(View.VISIBLE);
		// The counts come straight from the arguments, so grasp 4 and no_grasp 2 give "+ 4" and "-
		// 2", and both labels run the same loaded animation.
		graspNumber.setText("+ " + getArguments().getInt("grasp"));
		graspNumber.startAnimation(textAnimation);
		noGraspNumber.setVisibility(View.VISIBLE);
		noGraspNumber.setText("- " + getArguments().getInt("no_grasp"));
		noGraspSummary.setText("有" + getArguments().getInt("no_grasp")
				+ "个考点遗忘了，建议巩固学习");
		noGraspNumber.startAnimation(textAnimation);

		// A missing "mode" reads as the Bundle default 0, which hides the confirm layout; only a
		// nonzero value shows it.
		if (getArguments().getInt("mode") == NO_CONTENT_MODE_VALUE ) {
			dialog.findViewById(R.id.layout_confirm).setVisibility(View.GONE);
		} else {
			dialog.findViewById(R.id.layout_confirm).setVisibility(View.VISIBLE);
		}
		tvDesc.setTextColor(getResources().getColor(R.color.main_green));
		applyTextColorByTheme(dialogGuideTitle,studyProgressText, percentText);
	}
	
	/**
	 * Black text for the DAY theme and white for any other theme; createKeypointTextView applies
	 * the same rule to each row.
	 */
	private void applyTextColorByTheme(TextView titleView,TextView studyProgressText, TextView percentText) {
		if(ThemePlugin.getInstance().getCurrentTheme() == ThemePlugin.THEME.DAY){
			titleView.setTextColor(getResources().getColor(R.color.black));
			studyProgressText.setTextColor(getResources().getColor(R.color.black));
			percentText.setTextColor(getResources().getColor(R.color.black));
		} else {
			titleView.setTextColor(getResources().getColor(R.color.white));
			studyProgressText.setTextColor(getResources().getColor(R.color.white));
			percentText.setTextColor(getResources().getColor(R.color.white));
		}
	} 

	@SuppressLint("NewApi") 
	private View createDivider(){ 
		View devider = new View(getActivity());
		devider.setBackgroundColor(getResources().getColor(R.color.line)); 
		// Sets the divider to the full parent width and exactly 1 pixel high, filled with the line
		// color.
		devider.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,1));
		devider.setPadding(3, 5, 0, 0);
		return devider;
	}
	private TextView createKeypointTextView(String text) {
		// Each call replaces the keypointTextView field, so it only ever holds the most recently
		// created row.
		keypointTextView = new TextView(getActivity());
		keypointTextView.setText(text);
		keypointTextView.setPadding(5, 20, 60, 30);
		if(ThemePlugin.getInstance().getCurrentTheme() == ThemePlugin.THEME.DAY){
			keypointTextView.setTextColor(getResources().getColor(R.color.black));
		} else {
			keypointTextView.setTextColor(getResources().getColor(R.color.white));
		}
		return keypointTextView;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_study_progress_dialog;
	}

}
