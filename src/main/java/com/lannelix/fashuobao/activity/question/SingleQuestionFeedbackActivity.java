/*
 * Shows one question in a web view in solution mode together with its saved feedback text, and
 * lets the user open the feedback dialog or toggle the question's collection. onCreate first loads
 * the question JSON, its index, the question count and the feedback text from intent extras. It
 * then binds the collect/feedback bar and the web view to anonymous delegates, which answer the
 * web view's queries from those fields. Collection changes run on a single-thread pool and show a
 * toast through UniRuntime. A static flag on FeedbackDialog is set to 1 when the dialog opens and
 * reset to 0 in onDestroy.
 */
package com.lannelix.fashuobao.activity.question;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.activity.portal.SingleKeypointDetailActivity;
import com.lannelix.fashuobao.data.question.UserQuestion;
import com.lannelix.fashuobao.datasource.UserImageLocalCache;
import com.lannelix.fashuobao.fragment.dialog.FeedbackDialog;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.ui.bar.BackBar;
import com.lannelix.fashuobao.ui.bar.CollectFeedBackBar;
import com.lannelix.fashuobao.ui.question.AnalysisPanel;
import com.lannelix.fashuobao.ui.question.QuestionWebView;
import com.lannelix.fashuobao.util.ActivityUtils;

public class SingleQuestionFeedbackActivity extends BaseActivity {

	private int arrayIndex;
	private int questionCount;
	@ViewId(R.id.question_feedback_view)
	private QuestionWebView questionWebView;
	private UserQuestion userQuestion;
	private String feedbackContent;
	@ViewId(R.id.titleBar)
	BackBar titleBar;
	@ViewId(R.id.collect_feedback_bar)
	private CollectFeedBackBar collectFeedBackBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before the lines below, because they and the web view delegate read
		// userQuestion, arrayIndex and questionCount.
		readIntentExtras(savedInstanceState);
		collectFeedBackDelegate.delegate(collectFeedBackBar);
		// Any count above 0 counts as collected, so 1 gives true and 0 gives false.
		collectFeedBackBar.setCollected(userQuestion.getIsCollected() > 0);
		
		titleBar.setTitle(getIntent().getExtras().getString("title"));
		questionWebView
				.setWebJsLogic("file:///android_asset/indexBaoGao.html");
		
		// The web view pulls the question JSON, its counts and its display flags through this
		// delegate rather than receiving them directly.
		questionFeedbackDelegate.delegate(questionWebView);
		useSoftwareLayer();
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void useSoftwareLayer() {
		// Render the web view with a software layer
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			questionWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onPause() {
		super.onPause();
		// WebView.onPause needs API 11, hence the version check; the web view is paused after the
		// activity's own pause, and onResume reverses that order.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			questionWebView.onPause();
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onResume() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			questionWebView.onResume();
		}
		super.onResume();
	}

	private CollectFeedBackBar.CollectFeedBackDelegate collectFeedBackDelegate = new CollectFeedBackBar.CollectFeedBackDelegate() {

		@Override
		public void onFeedBackBtnClicked() {
			// The flag stays 1 for the life of this activity and goes back to 0 in onDestroy.
			FeedbackDialog.SEND_FEEDBACK_BROADCAST_RECEVER_FLAG = 1;
			mContextDelegate.showDialog(
					FeedbackDialog.class,
					FeedbackDialog.newBundle(userQuestion.getTopic_id(), 1));
		}

		@Override
		public void onCollectQuestionBtnClicked(boolean collected) {
			// collected is the bar's new state and is passed through unchanged as needCollection.
			toggleCollection(userQuestion.getTopic_id(),
					userQuestion.getKp_id(), collected);
		}

		@Override
		public void onRedoBtnClicked() {

		}
	};

	private void toggleCollection(final int questionId, final int kpId,
			final boolean needCollection) {
		// collectionQuestion runs on the single-thread pool, off the calling thread. The toast is
		// posted afterwards, and its text depends only on needCollection, not on what the call
		// returned.
		mContextDelegate.execTaskInSingleThreadPool(new Runnable() {

			@Override
			public void run() {
				QuestionLogic.getInstance().collectionQuestion(
						questionId,
						userQuestion.getUnit_id(),
						getDatasource().getPrefStore().getCurrentSubjectId(),
						kpId, needCollection);
				UniRuntime.getInstance().postRunnable(new Runnable() {

					@Override
					public void run() {
						UIUtils.toast(needCollection ? "收藏成功!" : "取消收藏!");
					}
				});
			}
		});

	}

	/**
	 * The answers here are fixed for a solution view: an empty user answer, isSolution 1, analysis
	 * collapsed (0) and not checked (0).
	 */
	private QuestionWebView.QuestionFeedbackDelegate questionFeedbackDelegate = new QuestionWebView.QuestionFeedbackDelegate() {

		@Override
		public void onDeleteQuestionClicked() {

		}

		@Override
		public void onAnswerChanged(String info) {

		}

		@Override
		public String getUserHeadImagePath() {
			return UserImageLocalCache.getAvatar().getAbsolutePath();
		}

		@Override
		public String getUserAnswer() {
			return "";
		}

		@Override
		public String getQuestion() {
			return userQuestion.writeJson();
		}

		@Override
		public int getQuestionCount() {
			return questionCount;
		}

		@Override
		public String getKeypoint() {
			// The panel delegate ignores the index and returns the single question's keypoint
			// content.
			return analysisPanelDelegate.getKeypointContent(arrayIndex);
		}

		@Override
		public int getArrayIndex() {
			return arrayIndex;
		}

		@Override
		public int isSolution() {
			return 1;
		}

		@Override
		public int isParseExpanded() {
			return 0;
		}

		@Override
		public int isNightMode() {
			// Only the DAY theme gives 0; every other theme reports night mode as 1.
			return (ThemePlugin.getInstance().getCurrentTheme() == ThemePlugin.THEME.DAY) ? 0
					: 1;
		}

		@Override
		public int isChecked() {
			return 0;
		}

		@Override
		public void onParseExpandedChanged(String expanded, String loaded) {
			// expanded must be an integer string, or a NumberFormatException is thrown; values above
			// 0 mean expanded. loaded is not read.
			int isExpanded = Integer.parseInt(expanded);

			analysisPanelDelegate.onAnalysisChecked(arrayIndex,
					isExpanded > 0 ? true : false);
		}

		@Override
		public void onKeypointDetailClicked() {
			analysisPanelDelegate.onKeypointDetailClicked(arrayIndex);
		}

		@Override
		public String getFeedbackContents() {
			return feedbackContent;
		}

	};

	/**
	 * This single question has no per-index state, so each method either ignores arrayIndex or
	 * returns 0.
	 */
	private AnalysisPanel.AnalysisPanelDelegate analysisPanelDelegate = new AnalysisPanel.AnalysisPanelDelegate() {

		@Override
		public int getCollected(int arrayIndex) {
			return 0;
		}

		@Override
		public String getKeypointContent(int arrayIndex) {
			FCLog.d(this, "kpContent:" + userQuestion.getKpContent());
			return userQuestion.getKpContent();
		}

		@Override
		public void onKeypointDetailClicked(int arrayIndex) {
			Bundle b = new Bundle();
			// The detail screen receives only the question's kp_id, under the key "kpId".
			b.putInt("kpId", userQuestion.getKp_id());
			ActivityUtils.toActivity(getActivity(),
					SingleKeypointDetailActivity.class, b);
		}

		@Override
		public int getAnalysisChecked(int arrayIndex) {
			return 0;
		}

		@Override
		public void onFeedbackClicked(int arrayIndex) {
		}

		@Override
		public void onCollectChecked(int arrayIndex, boolean status) {

		}

		@Override
		public void onAnalysisChecked(int arrayIndex, boolean status) {

		}
	};

	private void readIntentExtras(Bundle savedInstance) {
		// Every value comes from the intent extras, and savedInstance is not read. Bundle.getInt
		// returns 0 for a missing key, so a missing arrayIndex or questionCount becomes 0.
		arrayIndex = getIntent().getExtras().getInt("arrayIndex");
		questionCount = getIntent().getExtras().getInt("questionCount");
		try {
			// If parsing throws JsonException, the trace is printed and userQuestion stays null.
			userQuestion = JsonMapper.parseJsonObject(getIntent().getExtras()
					.getString("userQuestion"),
					UserQuestion.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		feedbackContent = getIntent().getExtras().getString("feedbackContent");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback_question;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is reset here because it was set when the feedback dialog opened; the web view
		// is destroyed last.
		FeedbackDialog.SEND_FEEDBACK_BROADCAST_RECEVER_FLAG = 0;
		questionWebView.destroy();
	}
}
