/*
 * Shows one question in a web-view fragment in solution mode, with collect, feedback and
 * keypoint-detail actions. loadArguments parses the Exercise JSON and reads the index, keypoint
 * content and search flag from the intent extras. It then either restores the UserQuestion from
 * saved state or loads it by id on the single-thread pool and posts back to the UI thread. Once
 * the question is set, showQuestionFragment installs the fragment and syncs the collect bar. The
 * fragment gets its data through questionDelegate, which always answers with the one loaded
 * question; the analysis panel and the bottom bar send collect and keypoint actions through their
 * own delegates.
 */
package com.lannelix.fashuobao.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.fragment.FCFragment;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.BaseChapterActivity;
import com.lannelix.fashuobao.activity.portal.SingleKeypointDetailActivity;
import com.lannelix.fashuobao.constants.StatisticConst;
import com.lannelix.fashuobao.data.question.Answer;
import com.lannelix.fashuobao.data.question.Exercise;
import com.lannelix.fashuobao.data.question.ExerciseWrapper;
import com.lannelix.fashuobao.data.question.UserQuestion;
import com.lannelix.fashuobao.fragment.UniQuestionWebviewFragment;
import com.lannelix.fashuobao.fragment.dialog.FeedbackDialog;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.ui.bar.BackBar;
import com.lannelix.fashuobao.ui.bar.CollectFeedBackBar;
import com.lannelix.fashuobao.ui.question.AnalysisPanel;
import com.lannelix.fashuobao.util.ActivityUtils;

/**
 * Expects the extras written by SearchActivity's result click: exercise, kpContent, questionIndex,
 * questionCount, isFromSearchPage and questionId.
 */
public class SingleQuestionActivity extends BaseChapterActivity {
    
    @ViewId(R.id.title_bar)
    private BackBar titleBar;
    @ViewId(R.id.content_frame)
    private FrameLayout contentFrame;
    @ViewId(R.id.collect_feedback_bar)
    private CollectFeedBackBar feedbackBar;
    
    private String kpContent;
    private int questionIndex;
    private UniQuestionWebviewFragment webviewFragment;
    private UserQuestion userQuestion;
    private Exercise exercise;
    private ExerciseWrapper exerciseWrapper;
    private boolean fromSearchPage = false;
    /**
     * Attached to the bar only for logged-in users (see onCreate). Feedback opens FeedbackDialog
     * for this topic, and the collect button stores the new collect state.
     */
    private CollectFeedBackBar.CollectFeedBackDelegate feedbackDelegate = new CollectFeedBackBar.CollectFeedBackDelegate() {

        @Override
        public void onFeedBackBtnClicked() {
        
            mContextDelegate.showDialog(FeedbackDialog.class, FeedbackDialog.newBundle(userQuestion.getTopic_id(), 1));
            
        }
        
        @Override
        public void onRedoBtnClicked() {
        
        }
        
        @Override
        public void onCollectQuestionBtnClicked(boolean collected) {
        
            collectQuestion(userQuestion.getTopic_id(), userQuestion.getKp_id(), collected);
        
        }
    };
    
    /**
     * Writes the collect state on the single-thread pool, using the exercise's unit and subject,
     * then posts a toast back to the UI thread through UniRuntime. The bar and the analysis panel
     * both call this; callers read the question's ids before the task is queued.
     */
    private void collectQuestion(final int questionId,final int kpId, final boolean collected) {
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
            
            @Override
            public void run() {
                getQuestionLogic().collectionQuestion(
                        questionId, 
                        exercise.getUnitId(), 
                        exercise.getSubjectId(), 
                        kpId, 
                        collected);
                
                UniRuntime.getInstance().postRunnable(new Runnable() {
                    
                    @Override
                    public void run() {
                        UIUtils.toast(collected? "收藏成功!":"取消收藏!");
                        
                    }
                });
            }
        });
    }
    
    /**
     * Every callback ignores index because only one question is shown. The keypoint content comes
     * from the intent, and the keypoint detail screen is opened with this question's kpId.
     */
    private AnalysisPanel.AnalysisPanelDelegate analysisDelegate = new AnalysisPanel.AnalysisPanelDelegate() {
        
        @Override
        public String getKeypointContent(int index) {
            return kpContent;
        }
        
        @Override
        public void onFeedbackClicked(int index) {
            
        }
        
        @Override
        public int getCollected(int index) {
            return userQuestion.getIsCollected();
        }
        
        @Override
        public void onCollectChecked(int index, boolean isCollect) {
            collectQuestion(userQuestion.getTopic_id(), userQuestion.getKp_id(), isCollect);
        }
        
        @Override
        public void onAnalysisChecked(int index, boolean isAnalysis) {
        }
        
        @Override
        public int getAnalysisChecked(int index) {
            return 0;
        }
        
        @Override
        public void onKeypointDetailClicked(int index) {

            Bundle bnd = new Bundle();
            bnd.putInt("kpId", userQuestion.getKp_id());
            ActivityUtils.toActivity(getActivity(), SingleKeypointDetailActivity.class, bnd);
            
        }

        
        
    };
    
    /**
     * Every index-based query returns the same single question. Solution mode is reported as on,
     * and nothing is marked optional or checked.
     */
    private UniQuestionWebviewFragment.QuestionFragmentDelegate questionDelegate = new UniQuestionWebviewFragment.QuestionFragmentDelegate() {
        
        @Override
        public void onAnswerChanged(int questionIndex, Answer answer) {
            
        }
        
        
        @Override
        public UserQuestion getQuestion(int questionIndex) {
            return userQuestion;
        }

        @Override
        public ExerciseWrapper getExerciseWrapper() {
            return SingleQuestionActivity.this.getExerciseWrapper();
        }
        
        @Override
        public int getCurrentArrayIndex() {
            return questionIndex;
        }

        @Override
        public AnalysisPanel.AnalysisPanelDelegate getAnalysisPanelDelegate() {
            return analysisDelegate;
        }

        @Override
        public int isChecked(int arrayIndex) {
            return 0;
        }

        @Override
        public boolean isOptional(int arrayIndex) {
            return false;
        }

        @Override
        public boolean isSolution() {
            return true;
        }

        @Override
        public String getWebJsUrl() {
            return "file:///android_asset/indexBaoGao.html";
        }

        @Override
        public int getQuestionCount() {
            // This is the number of search results loaded when the row was tapped, even though the
            // exercise holds only this question.
            return getIntent().getExtras().getInt("questionCount");
        }
    };
    
    private QuestionLogic getQuestionLogic(){
        return QuestionLogic.getInstance();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FCLog.d(this, "isUserLogin:"+UniRuntime.getInstance().isUserLogin());
        // The login check is posted to run after the current UI work; logged-out users get the bar
        // hidden, and logged-in users get the feedback delegate bound to it.
        UniRuntime.getInstance().postRunnable(new Runnable() {
            
            @Override
            public void run() {
                if (!UniRuntime.getInstance().isUserLogin()) {
                    feedbackBar.setVisibility(View.GONE);
                }else{
                    feedbackBar.setVisibility(View.VISIBLE);
                    feedbackDelegate.delegate(feedbackBar);
                }
            }
        });
        titleBar.setTitle("试题详情");
        // Runs after the title bar is set up, because a restore from saved state shows the
        // fragment right away.
        loadArguments(savedInstanceState);
        
    }

    private void showQuestionFragment() {
        
        // commitAllowingStateLoss lets this run from the posted load callback even after state has
        // been saved. updateCollectBar reads userQuestion, so this is only called once it is set.
        webviewFragment = UniQuestionWebviewFragment.newInstance(
                                        questionIndex, questionDelegate);
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.content_frame, webviewFragment)
            .commitAllowingStateLoss();
        updateCollectBar();
        
    }
    
    private ExerciseWrapper getExerciseWrapper(){
        // Built from exercise on first use, so exercise must already be parsed when the fragment
        // asks for it.
        if (exerciseWrapper==null) {
            exerciseWrapper = new ExerciseWrapper(exercise);
        }
        return exerciseWrapper;
    }
    
    /**
     * Saved state comes first: when it holds the question JSON, the question is shown with no
     * database read. Otherwise the question is read by id off the UI thread. A null result means
     * it no longer exists, so a toast is shown and the activity finishes. A JSON failure is logged
     * and leaves exercise or userQuestion null.
     */
    private void loadArguments(Bundle savedInstanceState) {
        
        try {
            exercise = JsonMapper.parseJsonObject(
                    getIntent().getExtras().getString("exercise"), 
                    Exercise.class);
        } catch (JsonException e) {
            FCLog.e(this, e);
        }
        kpContent = getIntent().getExtras().getString("kpContent");
        questionIndex = getIntent().getExtras().getInt("questionIndex");
        fromSearchPage = getIntent().getExtras().getBoolean("isFromSearchPage");
        if (savedInstanceState!= null
                && savedInstanceState.containsKey("userQuestion")) {
            try {
                userQuestion = JsonMapper.parseJsonObject(
                        savedInstanceState.getString("userQuestion"), UserQuestion.class);
                showQuestionFragment();
            } catch (JsonException e) {
                FCLog.e(this, e);
            }
        }else{
            final int questionId = getIntent().getExtras().getInt("questionId");
            mContextDelegate.execTaskInSingleThreadPool(new Runnable() {

                @Override
                public void run() {
                    userQuestion = getQuestionLogic()
                            .getQuestion(questionId);
                    UniRuntime.getInstance().postRunnable(new Runnable() {
                        
                        @Override
                        public void run() {
                            if (userQuestion != null) {
                                showQuestionFragment();
                            } else {
                                UIUtils.toast("该试题已被删除");
                                finish();
                            }
                            
                        }
                    });
                }
            });
        }
    }
    
    @Override
    public void onRestoreFragmentState(FCFragment fragment, Bundle savedInstanceState) {
        super.onRestoreFragmentState(fragment, savedInstanceState);
        // A fragment recreated by the system comes back without its delegate, so questionDelegate
        // is attached again here.
        if (fragment instanceof UniQuestionWebviewFragment) {
            ((UniQuestionWebviewFragment)fragment).setDelegate(questionDelegate);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // the question is loaded asynchronously and may not be available yet
        if (userQuestion != null) {
            outState.putString("userQuestion", userQuestion.writeJson());
        }
    }
    
    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Subscribes to dialog-button broadcasts so FeedbackDialog button clicks are matched back
        // to this activity.
        return super.onCreateBroadcastConfig()
                    .addConfig("DIALOG_BUTTON_CLICKED", this);
    }
    
    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            new DialogButtonClickIntent(intent).match(this, FeedbackDialog.class);
        }
    }

    private void updateCollectBar() {
        // Forces the bar visible and sets its collected state; any positive isCollected value
        // counts as collected.
        if (feedbackBar.getVisibility() != View.VISIBLE) {
            feedbackBar.setVisibility(View.VISIBLE);
        }
        feedbackBar.setCollected(userQuestion.getIsCollected()>0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes NEED_REFRESH from a child screen on to this activity's caller; other result codes
        // are not passed on.
        if (resultCode == StatisticConst.NEED_REFRESH) {
            setResult(resultCode);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_question;
    }

    
}
