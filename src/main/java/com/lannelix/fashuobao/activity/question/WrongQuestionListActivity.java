/*
 * Shows a user's wrong answers for one subject, unit and knowledge point, taken from the launching
 * intent's extras. Each onResume starts a LoadWrongQuestionsTask. The task shows a progress dialog
 * and, on a background thread, reads the wrong-question records and fetches the full question for
 * each one. Back on the main thread it shows or hides the empty tip, hands the list to the base
 * list adapter and closes the dialog. Tapping a row opens a single-question screen for a result,
 * and a NEED_REFRESH result is passed on to this activity's own caller.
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

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.fragment.dialog.FCProgressDialogFragment;
import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseListActivity;
import com.lannelix.fashuobao.constants.StatisticConst;
import com.lannelix.fashuobao.data.question.UserQuestion;
import com.lannelix.fashuobao.data.question.UserWrongQuestion;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.ui.bar.BackBar;
import com.lannelix.fashuobao.ui.question.SearchResultView;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.lannelix.fashuobao.util.HTMLSpirit;

import java.util.ArrayList;
import java.util.List;

public class WrongQuestionListActivity extends BaseListActivity<UserQuestion> {
	/**
	 * The task is started with no arguments, so params is empty and all four filters are read from
	 * the intent instead.
	 */
	private class LoadWrongQuestionsTask extends AsyncTask<Integer[], Void, List<UserQuestion>> {

        @Override
        protected List<UserQuestion> doInBackground(Integer[]... params) {
            return loadWrongQuestions(params);
        }

        @Override
        protected void onPostExecute(List<UserQuestion> result) {
           handleResult(result);
        }

        protected List<UserQuestion> loadWrongQuestions(Integer[]... params) {

            QuestionLogic logic = QuestionLogic.getInstance();

            // If an extra is missing, that id defaults to 0.
            List<UserWrongQuestion> listWrongQuestion = logic.getListWrongQuestion(
                    getIntent().getIntExtra("subjectId", 0),
                    getIntent().getIntExtra("unitId", 0),
                    getIntent().getIntExtra("kpId", 0),
                    getIntent().getIntExtra("userId", 0));

            // start from a fresh list so reloading on resume does not duplicate entries
            questions = new ArrayList<UserQuestion>();
            for (UserWrongQuestion userWrongQuestion : listWrongQuestion) {
                // A record carries only a question id, so each full question is fetched one at a
                // time, in the same order as the records.
                questions.add(QuestionLogic.getInstance().getQuestion(userWrongQuestion.getQuestionId()));
            }
            Log.i("jun_tag", "jun_tag listWrongQuestion :" + listWrongQuestion.size());
            int num = 0;
            for (UserQuestion uq : questions) {
                // Keeps a copy of the title with HTML tags removed for display, while getTitle
                // still returns the original text.
                uq.setTitleWithoutTag(HTMLSpirit.delHTMLTag(uq.getTitle()));
                Log.i("jun_tag", "wrong question uq.getTitle(): " + uq.getTitle());
                questions.set(num++,uq);
            }
            return questions;
        }

        /**
         * Runs on the main thread once loading ends. A non-empty list removes the tip view from
         * container, and an empty one shows a tip with the empty-collection icon.
         */
        protected void handleResult(List<UserQuestion> wrongQuestions) {
            super.onPostExecute(wrongQuestions);
            Log.i("jun_tag", "jun_tag List<UserQuestion> :" + wrongQuestions.size());
            if (wrongQuestions.size() > 0) {
            	UIUtils.dismissEmptyView(container);
            }
            else {
            	UIUtils.showTipView(container, "当前没有错题哦~", "请先去做题", R.drawable.ic_empty_collect);
            }
            setItems(wrongQuestions);
            // The dialog is dismissed only if it is showing.
            if (mContextDelegate.isDialogShowing(LoadProgressDialog.class)) {
                mContextDelegate.dismissDialog(LoadProgressDialog.class);
            }
        
        }
        
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog goes up before the background load starts, and handleResult takes it
            // down.
            mContextDelegate.showDialog(LoadProgressDialog.class);
        }

    }
	

    private static final String TAG = "WrongQuestionListActivity";

    /**
     * Filled on the worker thread and replaced by a new list on each load; the same list object is
     * what setItems later receives.
     */
    private List<UserQuestion> questions = new ArrayList<UserQuestion>();

    @ViewId(R.id.titleBar)
    private BackBar titleBar;
    @ViewId(R.id.container)
    private FrameLayout container;

    @Override
    protected FCListAdapter<UserQuestion> getAdapter() {
        return new WrongQuestionAdapter(getActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("本知识点错题");

        // Resets a stored counter to zero each time this screen is created.
        PrefStore.getInstance().setTuCaoCount(0);

        initFromBundle(savedInstanceState);
    }

    private void initFromBundle(Bundle savedInstanceState) {
	}

	private void setupEmptyView() {
   	 View emptyView = container.findViewById(R.id.empty_view);
   	 
   	 emptyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			}
		});
   	
   }

       
      @Override
       protected void onResume() {
           super.onResume();
           // Reloads on every resume, which includes coming back from the detail screen a row
           // opens.
           new LoadWrongQuestionsTask().execute();
       }

    

    @Override
    protected void onDestroy() {
   	 super.onDestroy();
   	 // When the screen is destroyed, cancels the requests tagged with TAG through the base
   	 // activity's request manager.
   	 getRequestManager().cancel(TAG);
    }
    
    @Override
    public void applyTheme() {
   	 super.applyTheme();
    }

    private class WrongQuestionAdapter extends FCListAdapter<UserQuestion> {

        public WrongQuestionAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindView(final int position, View view) {
            SearchResultView resultView = (SearchResultView) view;
            final UserQuestion question = getItem(position);
            if (question == null) {
                return;
            }
            // Rows are numbered from 1, so position 0 renders as 1, and the view also receives the
            // total item count.
            resultView.render(question.getTopic_type_id(), position + 1, question.getTitleWithoutTag(), getItemCount());
            resultView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The detail screen gets this row's index, the total count and the question as
                    // JSON. Request code 0 is the only code this activity sends.
                    bundle.putInt("arrayIndex", position);
                    bundle.putInt("questionCount", getItemCount());
                    bundle.putString("userQuestion", question.writeJson());
                    bundle.putString("title", "试题详情");
                    ActivityUtils.startActivityForResult(getActivity(), SingleQuestionFeedbackActivity.class, bundle, 0);
                }
            });
        }

        @Override
        protected View newView(LayoutInflater inflater, View view, ViewGroup parent) {
            return new SearchResultView(getActivity());
        }

        @Override
        protected int getReuseId() {
            return R.id.manager_subject_item;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_wrong_question_list_fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only NEED_REFRESH is forwarded as this activity's result, so its caller sees the refresh
        // request; any other code leaves the result unset.
        if (resultCode == StatisticConst.NEED_REFRESH) {
            setResult(resultCode);
        }
    }

    /**
     * Shown, checked and dismissed through mContextDelegate by its class alone.
     */
    public static class LoadProgressDialog extends FCProgressDialogFragment {
        @Override
        protected String getMessage() {
            return "正在加载";
        }
    }
}
