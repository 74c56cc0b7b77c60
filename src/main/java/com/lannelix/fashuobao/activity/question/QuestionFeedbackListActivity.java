/*
 * Shows the user's feedback on questions for the current subject as a list. Each resume sends a
 * request tagged with TAG. A non-empty response is stored in a wrapper, and a background task then
 * loads the matching questions by id, strips HTML from their titles and hands them to the adapter
 * while a progress dialog is shown. Tapping a row opens SingleQuestionFeedbackActivity with that
 * question and the feedback at the same index, and a NEED_REFRESH result from it is passed back to
 * this screen's caller.
 */
package com.lannelix.fashuobao.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.fragment.dialog.FCProgressDialogFragment;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.android.common.util.CollectionUtils;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseListActivity;
import com.lannelix.fashuobao.api.GetQuestionFeedbackApi;
import com.lannelix.fashuobao.constants.StatisticConst;
import com.lannelix.fashuobao.data.question.UserFeedbackQuestionWrapper;
import com.lannelix.fashuobao.data.question.UserFeedbackQuestionWrapper.QuestionFeedback;
import com.lannelix.fashuobao.data.question.UserQuestion;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.ui.bar.BackBar;
import com.lannelix.fashuobao.ui.question.SearchResultView;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.lannelix.fashuobao.util.HTMLSpirit;

import java.util.List;

public class QuestionFeedbackListActivity extends BaseListActivity<UserQuestion> {

	/**
	 * Tags every request from loadFeedbacks so that onDestroy can cancel them as a group.
	 */
	private static final String TAG = QuestionFeedbackListActivity.class.getSimpleName();

	@ViewId(R.id.container)
	private FrameLayout container;

	@ViewId(R.id.titleBar)
	private BackBar titleBar;

	/**
	 * Replaced on each non-empty response. Row clicks index its feedback array by list position,
	 * so the loaded questions must come back in the same order as the feedbacks.
	 */
	private UserFeedbackQuestionWrapper feedbackWrapper;

	private Response.Listener<QuestionFeedback[]> feedbacksListener = new Response.Listener<UserFeedbackQuestionWrapper.QuestionFeedback[]>() {
		@Override
		public void onResponse(QuestionFeedback[] response) {
			showFeedbacks(response);
		}

		public void showFeedbacks(QuestionFeedback[] feedbacks) {
			// A null or empty array shows the empty tip and does not call setItems, so the adapter
			// keeps whatever items it already had.
			if (feedbacks == null || feedbacks.length <= 0) {
				UIUtils.showTipView(container, "当前没有吐槽哦~", "请先吐槽吧", R.drawable.ic_empty_collect);
			} else {
				UIUtils.dismissEmptyView(container);
				feedbackWrapper = new UserFeedbackQuestionWrapper();
				feedbackWrapper.setQuestionFeedbacks(feedbacks);
				// AsyncTask parameters must be objects, so the question ids are boxed into an
				// Integer[] and passed on as params[0].
				new FeedbackLoadTask().execute(CollectionUtils.toBoxed(feedbackWrapper.getQuestionIds()));
			}
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			UIUtils.showTipView(container, "加载失败", "请点击重试", R.drawable.ic_empty_collect);
			// Makes the tip's empty view a retry button that sends the request again.
			setupEmptyView();
		}
	};

	@Override
	protected FCListAdapter<UserQuestion> getAdapter() {
		return new FeedbackListAdapter(getActivity());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_setting_list_fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitle("吐槽反馈");
		// Opening the list resets the stored feedback count to zero.
		PrefStore.getInstance().setTuCaoCount(0);
		initFromBundle(savedInstanceState);
	}

	private void setupEmptyView() {
		container.findViewById(R.id.empty_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFeedbacks();
            }
        });
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including a return from the detail screen, so the list reflects
		// any changes made there.
		loadFeedbacks();
	}

	private void loadFeedbacks() {
		// The subject id is read from preferences at call time, so a change of subject is picked
		// up on the next load.
		GetQuestionFeedbackApi api = new GetQuestionFeedbackApi(feedbacksListener,
				getDatasource().getPrefStore().getCurrentSubjectId(), errorListener, getActivity());
		getRequestManager().call(api, TAG);
	}

	private class FeedbackListAdapter extends FCListAdapter<UserQuestion> {

		public FeedbackListAdapter(Context context) {
			super(context);
		}

		@Override
		protected void bindView(final int position, View view) {
			final SearchResultView resultView = (SearchResultView) view;
			final UserQuestion question = getItem(position);
			if (question == null) {
				return;
			}
			// Passes the HTML-stripped title that queryQuestions set, along with the row position
			// and the total count.
			resultView.render(question.getTopic_type_id(), position, question.getTitleWithoutTag(), getItemCount());
			resultView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("arrayIndex", position);
					bundle.putInt("questionCount", getItemCount());
					bundle.putString("userQuestion", question.writeJson());
					bundle.putString("title", "试题详情");
					bundle.putString("feedbackContent", JsonMapper.arrayToJson(feedbackWrapper
							.getQuestionFeedbacks()[position].getFeedbackContents()));
					// Request code 0. Only the result code is checked in onActivityResult.
					ActivityUtils.startActivityForResult(getActivity(), SingleQuestionFeedbackActivity.class,
							bundle, 0);
				}
			});
		}

		@Override
		protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
			return new SearchResultView(getActivity());
		}

		@Override
		protected int getReuseId() {
			return R.id.manager_subject_item;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still in flight so its listeners do not touch views after the
		// activity is gone.
		getRequestManager().cancel(TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only NEED_REFRESH is forwarded as this activity's own result. Any other code is ignored.
		if (resultCode == StatisticConst.NEED_REFRESH) {
			setResult(resultCode);
		}
	}

	private class FeedbackLoadTask extends AsyncTask<Integer[], Integer, List<UserQuestion>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background query starts. publishQuestions dismisses
			// the dialog.
			mContextDelegate.showDialog(LoadProgressDialog.class);
		}

		@Override
		protected List<UserQuestion> doInBackground(Integer[]... params) {
			return queryQuestions(params);
		}

		@Override
		protected void onPostExecute(List<UserQuestion> result) {
			publishQuestions(result);
		}

		protected List<UserQuestion> queryQuestions(Integer[]... params) {
			Log.i("jun_tag", "jun_tag QuestionLogic.getInstance().getListUserQuestion(params[0]) :"
					+ QuestionLogic.getInstance().getListUserQuestion(params[0]).size());
			List<UserQuestion> userquestions = QuestionLogic.getInstance().getListUserQuestion(params[0]);
			int i = 0;
			for (UserQuestion userQuestion : userquestions) {
				// Stores a tag-free copy of the title for bindView, while the original title stays
				// unchanged.
				userQuestion.setTitleWithoutTag(HTMLSpirit.delHTMLTag(userQuestion.getTitle()));
				userquestions.set(i, userQuestion);
				i++;
			}
			return userquestions;
		}

		protected void publishQuestions(List<UserQuestion> result) {
			super.onPostExecute(result);
			Log.i("jun_tag", "jun_tag textview :" + result.size());
			setItems(result);
			// Dismisses the dialog only if it is still showing.
			if (mContextDelegate.isDialogShowing(LoadProgressDialog.class)) {
				mContextDelegate.dismissDialog(LoadProgressDialog.class);
			}

		}
	}

	/**
	 * Public and static so the fragment framework can recreate the dialog on its own without an
	 * outer activity instance.
	 */
	public static class LoadProgressDialog extends FCProgressDialogFragment {
		@Override
		protected String getMessage() {
			return "正在加载";
		}
	}

	private void initFromBundle(Bundle intentBundle) {
	}

	@Override
	public void applyTheme() {

	}
}
