/*
 * Loads one exercise on a loader, then shows its questions in a ViewPager whose fragments call
 * back into this screen through delegate objects for answers, collecting, the answer card and the
 * analysis panel. The exercise, userQuestions, keyPoints and analysisExpandStates are shared by
 * those delegates and are all indexed by a question's array index. The adapter stays null until
 * loading ends, and many handlers treat a null adapter as "not loaded yet". Database writes go to
 * a single-thread pool so they run in order, and their UI follow-ups are posted back. onCreate
 * must restore saved state before it starts the loader, so that a re-created screen reuses the
 * restored exercise instead of loading it again.
 */
package com.lannelix.fashuobao.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.delegate.context.FCContextDelegate;
import com.lannelix.android.common.fragment.FCFragment;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.loader.FCLoaderCallback;
import com.lannelix.android.common.ui.FCViewPager;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.BaseChapterActivity;
import com.lannelix.fashuobao.activity.portal.SingleKeypointDetailActivity;
import com.lannelix.fashuobao.broadcast.intent.UpdateAnswerIntent;
import com.lannelix.fashuobao.constants.StatisticConst;
import com.lannelix.fashuobao.data.question.Answer;
import com.lannelix.fashuobao.data.question.AnswerReport;
import com.lannelix.fashuobao.data.question.ChoiceAnswer;
import com.lannelix.fashuobao.data.question.Exercise;
import com.lannelix.fashuobao.data.question.ExerciseReport;
import com.lannelix.fashuobao.data.question.ExerciseWrapper;
import com.lannelix.fashuobao.data.question.KPReport;
import com.lannelix.fashuobao.data.question.KeypointAnalysisData;
import com.lannelix.fashuobao.data.question.UserAnswer;
import com.lannelix.fashuobao.data.question.UserQuestion;
import com.lannelix.fashuobao.data.question.UserWrongQuestion;
import com.lannelix.fashuobao.data.storage.KeyPoint;
import com.lannelix.fashuobao.data.storage.UserKeyPoint;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.fragment.AnswerCardFragment;
import com.lannelix.fashuobao.fragment.QuestionAnswerCardFragment;
import com.lannelix.fashuobao.fragment.UniQuestionWebviewFragment;
import com.lannelix.fashuobao.fragment.dialog.AlertDialogFragment;
import com.lannelix.fashuobao.fragment.dialog.FeedbackDialog;
import com.lannelix.fashuobao.fragment.dialog.ProgressDialogFragment;
import com.lannelix.fashuobao.logic.ExciseLogic;
import com.lannelix.fashuobao.logic.KeypointLogic;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.ui.adapter.QuestionPagerAdapter;
import com.lannelix.fashuobao.ui.bar.QuestionBar;
import com.lannelix.fashuobao.ui.bar.QuestionBarBottom;
import com.lannelix.fashuobao.ui.question.AnalysisPanel;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.lannelix.fashuobao.util.AnswerUtils;
import com.lannelix.fashuobao.util.QuestionUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import static com.lannelix.fashuobao.activity.question.ReportQuestionActivity.getCorrectChoices;

/**
 * The practice and exam screen for exercise types 0-5 (section test, daily brush, chapter exercise,
 * whole-chapter test, paper, wrong-question redo). It resumes the unfinished exercise of its kind
 * or creates one, saves every answer as it is given, and on submit saves the report and opens
 * ReportActivity. Mode 0 is the test layout (answer card and commit), 1 the practice layout (check
 * and continue), as ExerciseModeObserver takes it.
 */
public class QuestionActivity extends BaseChapterActivity implements QuestionPagerAdapter.QuestionPagerAdapterDelegate {
    @ViewId(R.id.pager)
    private FCViewPager pager;
    @ViewId(R.id.question_bar)
    private QuestionBar bar;
    @ViewId(R.id.question_bar_bottom)
    private QuestionBarBottom barBottom;

    private QuestionPagerAdapter adapter;
    private ExerciseWrapper exerciseWrapper;
    private Exercise exercise;
    private List<UserQuestion> userQuestions;
    private List<KeyPoint> keyPoints;
    /**
     * One 0/1 flag per question telling whether its analysis panel is expanded. It is created
     * lazily and carried across re-creation in the saved state.
     */
    private int analysisExpandStates[];
    private int exerciseType;
    /**
     * 0 means no exercise was passed in. After loading it holds the id of the stored exercise,
     * which the report and the loading dialog use.
     */
    private int exerciseId;
    private int paperId;
    /**
     * A pager page, not an array index. It is restored in showExercise so a re-created screen
     * opens on the same page.
     */
    private int questionIndex;
    private int mode;
    /**
     * saving is true while finish() stores the exercise, and submitted is true once submitExercise
     * starts. Both make finish() and onResume act differently.
     */
    private boolean saving;
    private boolean submitted;
    private TimeHepler timeHelper = new TimeHepler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while the timer runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        exerciseType = getIntent().getIntExtra("exerciseType", 0);
        exerciseId = getIntent().getIntExtra("exerciseId", 0);
        paperId = getIntent().getIntExtra("paperId", 0);
        // Chapter exercises and tests name their chapter "unitId"; wrong and collected questions
        // are kept under the chapter.
        if (exerciseType == StatisticConst.EXERCISE_TYPE_UNIT || exerciseType == StatisticConst.EXERCISE_TYPE_SUBJECT) {
            chapterId = unitId;
        }
        bar.setTitle(getIntent().getStringExtra("title"));
        barDelegate.delegate(bar);
        barBottomDelegate.delegate(barBottom);
        timeDelegate.delegate(timeHelper);
        // This is only the default, because restoreState below replaces it with the mode the user
        // last switched to.
        mode = isPracticeMode() ? 1 : 0;
        restoreState(savedInstanceState);
        // The adapter is still null here, so only the bars are set up. The page state is applied
        // later in showExercise.
        applyMode();
        // The exercise is stored as soon as it loads, so the caller gets 10000 however this screen
        // is closed.
        setResult(StatisticConst.NEED_REFRESH);
        loadExercise();
    }

    /**
     * The mode chosen in QuestionModeActivity: 天天刷题 for the daily brush, 本节测试 for a section
     * test, 本章测试 for chapter exercises and tests. Papers and wrong-question redos are tests.
     */
    private boolean isPracticeMode() {
        PrefStore prefStore = DataSource.getInstance().getPrefStore();
        switch (exerciseType) {
            case StatisticConst.EXERCISE_TYPE_CHAPTER:
                return prefStore.getChapterMode();
            case StatisticConst.EXERCISE_TYPE_BRUSH:
                return prefStore.getBrushMode();
            case StatisticConst.EXERCISE_TYPE_UNIT:
            case StatisticConst.EXERCISE_TYPE_SUBJECT:
                return prefStore.getUnitMode();
            default:
                return false;
        }
    }

    private void applyMode() {
        bar.update(mode);
        barBottom.update(mode);
        if (adapter != null) {
            onPageShown(pager.getCurrentItem());
        }
    }

    private void loadExercise() {
        getSupportLoaderManager().initLoader(0, null, new FCLoaderCallback<Exercise>() {

            // When restoreState has filled all three fields, the loader has its data already and
            // the load is skipped.
            @Override
            protected Exercise getData() {
                // Set from saved state, or once the load below is done.
                return userQuestions != null && keyPoints != null ? exercise : null;
            }

            @Override
            protected Exercise innerLoadData() throws Exception {
                Exercise loaded = findOrCreateExercise();
                if (loaded == null) {
                    // With no exercise to show, the loader fails and onLoadedFail shows the
                    // failure toast.
                    throw new IllegalStateException("no question for exercise type " + exerciseType);
                }
                // The questions come back in the order of the exercise's question ids, which keeps
                // userQuestions aligned with the array indexes used everywhere else.
                userQuestions = getQuestionLogic().getQuestion(loaded.getQuestionIds());
                // Keypoint ids repeat when several questions share a keypoint, so the ids pass
                // through ExciseLogic.arrayUnique before the keypoints are fetched.
                keyPoints = KeypointLogic.getInstance().getListKeypoint(ExciseLogic.arrayUnique(loaded.getKeypointIds()));
                return loaded;
            }

            @Override
            protected void saveData(Exercise data) {
                exercise = data;
                if (data != null) {
                    // Takes the id of the exercise that was created or resumed, so a later save or
                    // report refers to the stored row.
                    exerciseId = data.getExciseId();
                }
            }

            @Override
            protected FCContextDelegate getContextDelegate() {
                return mContextDelegate;
            }

            @Override
            protected Class<? extends FCDialogFragment> getDialogClass() {
                // An id passed in means an existing exercise is being opened, and a different
                // loading dialog is shown for that case.
                return exerciseId > 0 ? ReportQuestionActivity.LoadingUnCompleteExercise.class : ReportQuestionActivity.LoadingDialog.class;
            }

            @Override
            protected void onLoaded() {
                showExercise();
            }

            @Override
            protected void onLoadedFail(Throwable e) {
                super.onLoadedFail(e);
                UIUtils.toast("加载数据失败");
            }
        });
    }

    /**
     * The exercise passed in, else the unfinished one of this kind, else a new one (null when there
     * is no question for it). Runs on the loader thread.
     */
    private Exercise findOrCreateExercise() {
        ExciseLogic logic = getExiseLogic();
        // An id passed in wins. Otherwise the lookup uses the same unit id and type under which a
        // new exercise of this kind would be created, so an unfinished one is resumed instead of
        // duplicated.
        Exercise found = exerciseId > 0 ? logic.getExercise(exerciseId) : logic.getUnCompletedExercise(getExerciseUnitId(), exerciseType);
        if (found != null) {
            // Only an exercise that was found goes through filterExercise. Newly created ones are
            // returned as they are.
            return logic.filterExercise(found);
        }
        if (exerciseType == StatisticConst.EXERCISE_TYPE_PAPER) {
            return logic.createPaperExercise(paperId, subjectId, exerciseType);
        }
        if (exerciseType == StatisticConst.EXERCISE_TYPE_WRONG) {
            return logic.createWrongQuestionExercise(subjectId);
        }
        return logic.createExercise(getExerciseUnitId(), subjectId, exerciseType);
    }

    /**
     * The id an exercise of this kind is kept under: the unit (the section of a section test, the
     * chapter of a chapter exercise or test), the paper, else the subject.
     */
    private int getExerciseUnitId() {
        // For example, a paper is kept under paperId, while the daily brush and wrong-question
        // redos fall to the default and are kept under subjectId.
        switch (exerciseType) {
            case StatisticConst.EXERCISE_TYPE_CHAPTER:
            case StatisticConst.EXERCISE_TYPE_UNIT:
            case StatisticConst.EXERCISE_TYPE_SUBJECT:
                return unitId;
            case StatisticConst.EXERCISE_TYPE_PAPER:
                return paperId;
            default:
                return subjectId;
        }
    }

    private void showExercise() {
        // A non-null adapter from here on marks the exercise as loaded for the guards in the other
        // methods.
        adapter = new QuestionPagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setCurrentItem(questionIndex, false);
        // ViewPager does not report a selection for the page it already shows, such as page 0 on
        // first load, so the first page is set up by hand.
        onPageShown(pager.getCurrentItem());
        timeHelper.startTimer(exercise, false);
    }

    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            onPageShown(position);
        }
    };

    /**
     * Shows the collect state of the question, and in practice mode whether it was checked. The
     * last page is the answer card.
     */
    private void onPageShown(int page) {
        // Called again on every mode change, so the bottom bar always matches the current question
        // and mode.
        questionIndex = page;
        int index = adapter.pageToArrayIndex(page);
        // A negative index marks the answer card page, which has no question state to show.
        if (index < 0) {
            return;
        }
        barBottom.setCollected(getIsCollected(index) > 0);
        // The bar is reset first, then a question already checked in practice mode is put back
        // into its revealed state.
        barBottom.resetCenterState();
        if (isChecked(index) > 0) {
            barBottom.clickTvCenter();
        }
    }

    private int getCurrentArrayIndex() {
        // Returns -1 before loading and on the answer card page, and callers check for this.
        return adapter == null ? -1 : adapter.pageToArrayIndex(pager.getCurrentItem());
    }

    private ExciseLogic getExiseLogic() {
        return ExciseLogic.getInstance();
    }

    private QuestionLogic getQuestionLogic() {
        return QuestionLogic.getInstance();
    }

    private UserAnswer getUserAnswer(int index) {
        return exercise.getUserAnswers().get(index);
    }

    private int getKpId(int index) {
        return exercise.getKeypointIds()[index];
    }

    private int getIsCollected(int index) {
        return userQuestions.get(index).getIsCollected();
    }

    private int isChecked(int index) {
        UserAnswer userAnswer = getUserAnswer(index);
        // An unanswered question has no entry and counts as unchecked.
        return userAnswer == null ? 0 : userAnswer.getIsChecked();
    }

    private int[] getAnalysisExpandStates() {
        // Sized to the question count on first use, unless restoreState has already supplied the
        // array.
        if (analysisExpandStates == null) {
            analysisExpandStates = new int[exercise.getQuestionIds().length];
        }
        return analysisExpandStates;
    }

    private void saveExerciseAnswer() {
        // Each call saves the whole exercise's answers. The single-thread pool keeps rapid changes
        // in order.
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                getExiseLogic().saveExerciseAnswer(exercise);
            }
        });
    }

    private void saveAnswer(int index, Answer answer) {
        UserAnswer userAnswer = getUserAnswer(index);
        // An entry that QuestionUtils does not accept as usable is replaced by a fresh UserAnswer
        // at the same index before the answer is set.
        if (!QuestionUtils.isUserAnswerAvailable(userAnswer)) {
            userAnswer = new UserAnswer();
            exercise.getUserAnswers().put(index, userAnswer);
        }
        userAnswer.setAnswer(answer);
        // The broadcast is sent synchronously so views such as the answer card update before the
        // save is queued.
        mContextDelegate.sendLocalBroadcastSync(new UpdateAnswerIntent());
        saveExerciseAnswer();
    }

    /**
     * Practice mode: reveals the answer of the current question and tells whether it was right.
     * False, leaving it unchecked, when it has no answer yet.
     */
    private boolean checkCurrentAnswer() {
        // Only reached from onCenterBtnClicked after it has checked that the index is not
        // negative.
        int index = getCurrentArrayIndex();
        UserAnswer userAnswer = getUserAnswer(index);
        if (userAnswer == null || !userAnswer.isDone()) {
            UIUtils.toast("未作答");
            return false;
        }
        userAnswer.setIsChecked(1);
        // The current fragment can be null if the pager has not created it yet. In that case only
        // the stored flag changes, and the page shows the check when it is built.
        UniQuestionWebviewFragment fragment = (UniQuestionWebviewFragment) adapter.getCurrentFragment(pager);
        if (fragment != null) {
            fragment.checkAnswer();
        }
        mContextDelegate.sendLocalBroadcastSync(new UpdateAnswerIntent());
        saveExerciseAnswer();
        // Compares the user's answer with a ChoiceAnswer built from the options that
        // getCorrectChoices picks.
        UIUtils.trueOrFalseToast(userAnswer.getAnswer().isCorrect(getCorrectAnswer(index)));
        return true;
    }

    private ChoiceAnswer getCorrectAnswer(int index) {
        // getCorrectChoices is the static method imported from ReportQuestionActivity, so reports
        // and checks here judge correctness the same way.
        return new ChoiceAnswer(getCorrectChoices(userQuestions.get(index).getOptions()));
    }

    private void collect(int index, final boolean collected) {
        // The in-memory flag changes first so the bars and the answer card show the new state at
        // once. The database write follows in the background.
        userQuestions.get(index).setIsCollected(collected ? 1 : 0);
        mContextDelegate.sendLocalBroadcastSync(new UpdateAnswerIntent());
        final int questionId = exercise.getQuestionIds()[index];
        final int kpId = getKpId(index);
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                getQuestionLogic().collectionQuestion(questionId, getChapterId(), getSubjectId(), kpId, collected);
            }
        });
        UIUtils.toast(collected ? "收藏成功!" : "取消收藏!");
    }

    private void showAnswerCard() {
        if (adapter == null) {
            return;
        }
        QuestionAnswerCardFragment fragment = new QuestionAnswerCardFragment();
        // The delegate must be set before the commit, because the fragment reads the exercise and
        // collect states through it.
        answerCardDelegate.delegate(fragment);
        getSupportFragmentManager().beginTransaction().replace(R.id.answer_card_container, fragment).commit();
    }

    private void onSubmitClicked() {
        if (adapter == null) {
            return;
        }
        // An unfinished exercise needs confirmation. The dialog's positive button comes back
        // through the DIALOG_BUTTON_CLICKED broadcast handled in onBroadcast.
        if (exercise.isAllQuestionDone()) {
            submitExercise();
        } else {
            mContextDelegate.showDialog(SubmitExerciseConfirmDialog.class);
        }
    }

    /**
     * Stores the exercise and its report in the background, then opens the report.
     */
    private void submitExercise() {
        // Set before anything else, so the finish() call at the end closes the screen directly and
        // onResume does not restart the timer.
        submitted = true;
        timeHelper.stopTimer();
        exercise.setCostTime(timeHelper.getCurrentShowTime());
        mContextDelegate.showDialog(CreateReportDialog.class);
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                // The exercise, the report, the keypoint grasp and the wrong questions are all
                // written on this one background thread, in that order. The report is built only
                // after the exercise is stored.
                getExiseLogic().saveExercise(exercise);
                final KeypointAnalysisData analysisData = saveExerciseReport();
                // The dialog and the start of the next activity must run on the main thread, so
                // they are posted back.
                UniRuntime.getInstance().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        mContextDelegate.dismissDialog(CreateReportDialog.class);
                        ActivityUtils.toActivity(getActivity(), ReportActivity.class, getReportBundle(analysisData));
                        finish();
                    }
                });
            }
        });
    }

    /**
     * This screen's extras with the exercise id, plus the keypoint grasp changes that ReportActivity
     * shows in StudyProgressDialogFragment.
     */
    private Bundle getReportBundle(KeypointAnalysisData analysisData) {
        // The bundle starts from this screen's own extras, so ReportActivity gets the same title,
        // type and ids that this screen was started with.
        Bundle bundle = new Bundle(getIntent().getExtras());
        bundle.putInt("exerciseId", exerciseId);
        if (analysisData != null) {
            bundle.putString("kpAnalysisData", analysisData.writeJson());
        }
        return bundle;
    }

    /**
     * Leaving before submitting stores the exercise with its time, so that it can be resumed;
     * forceFinish then closes the screen.
     */
    @Override
    public void finish() {
        // Before loading there is nothing to store, and after submitting submitExercise has
        // already stored it.
        if (exercise == null || submitted) {
            super.finish();
            return;
        }
        // Repeated back presses while the save runs are ignored, so the exercise is stored only
        // once.
        if (saving) {
            return;
        }
        saving = true;
        timeHelper.stopTimer();
        exercise.setCostTime(timeHelper.getCurrentShowTime());
        mContextDelegate.showDialog(SaveingExerciseDialog.class);
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                getExiseLogic().saveExercise(exercise);
                UniRuntime.getInstance().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        mContextDelegate.dismissDialog(SaveingExerciseDialog.class);
                        // forceFinish calls the superclass, which skips this override. Calling
                        // finish() here would start another save.
                        forceFinish();
                    }
                });
            }
        });
    }

    private void forceFinish() {
        // The only route that closes the screen while a save is in progress.
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        timeHelper.pauseTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer stays stopped before loading and while the screen is being submitted or saved.
        if (adapter != null && !submitted && !saving) {
            timeHelper.resumeTimer();
        }
    }

    @Override
    protected void onDestroy() {
        timeHelper.stopTimer();
        super.onDestroy();
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addConfig("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        // Only the positive button of this screen's own confirm dialog leads to a submit.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")
                && new DialogButtonClickIntent(intent).match(this, SubmitExerciseConfirmDialog.class)) {
            submitExercise();
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        // The key exists only when onSaveInstanceState ran after loading, so an unloaded screen
        // simply loads again.
        if (savedInstanceState == null || !savedInstanceState.containsKey("exercise")) {
            return;
        }
        exercise = JsonMapper.readValue(savedInstanceState.getString("exercise"), Exercise.class);
        exerciseId = exercise.getExciseId();
        keyPoints = JsonMapper.jsonToList(savedInstanceState.getString("listKeypoint"), new TypeToken<List<KeyPoint>>() {
        });
        userQuestions = JsonMapper.jsonToList(savedInstanceState.getString("listUserQuestion"), new TypeToken<List<UserQuestion>>() {
        });
        analysisExpandStates = savedInstanceState.getIntArray("analysisExpandStates");
        questionIndex = savedInstanceState.getInt("questionIndex");
        // Replaces the mode read from the preferences with the one in use when the state was
        // saved.
        mode = savedInstanceState.getInt("mode");
    }

    /**
     * Only a loaded exercise is kept; its cost time carries the clock over.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before loading there is no exercise to save, so nothing is written and restoreState will
        // start fresh.
        if (adapter == null) {
            return;
        }
        // The elapsed time is written into the exercise first, so the restored exercise carries
        // the time shown so far and the timer can start from it.
        exercise.setCostTime(timeHelper.getCurrentShowTime());
        outState.putString("exercise", exercise.writeJson());
        outState.putString("listKeypoint", JsonMapper.listToJson(keyPoints));
        outState.putString("listUserQuestion", JsonMapper.listToJson(userQuestions));
        outState.putIntArray("analysisExpandStates", analysisExpandStates);
        outState.putInt("questionIndex", questionIndex);
        outState.putInt("mode", mode);
    }

    /**
     * Fragments the FragmentManager re-creates have no delegate; they get this screen's again.
     */
    @Override
    public void onRestoreFragmentState(FCFragment fragment, Bundle bundle) {
        super.onRestoreFragmentState(fragment, bundle);
        if (fragment instanceof UniQuestionWebviewFragment) {
            questionFragmentDelegate.delegate((UniQuestionWebviewFragment) fragment);
        } else if (fragment instanceof AnswerCardFragment) {
            answerCardDelegate.delegate((AnswerCardFragment) fragment);
        }
    }

    @Override
    public UniQuestionWebviewFragment.QuestionFragmentDelegate getQuestionFragmentDelegate() {
        return questionFragmentDelegate;
    }

    @Override
    public AnswerCardFragment.AnswerCardFragmentDelegate getAnswerCardFragmentDelegate() {
        return answerCardDelegate;
    }

    @Override
    public ExerciseWrapper getExerciseWrapper() {
        // Built once from the loaded exercise and then reused. It is null until loading has
        // finished.
        if (exerciseWrapper == null && exercise != null) {
            exerciseWrapper = new ExerciseWrapper(exercise);
        }
        return exerciseWrapper;
    }

    private UniQuestionWebviewFragment.QuestionFragmentDelegate questionFragmentDelegate = new UniQuestionWebviewFragment.QuestionFragmentDelegate() {

        @Override
        public boolean isSolution() {
            // False because this screen is for answering, not for viewing solutions.
            return false;
        }

        @Override
        public void onAnswerChanged(int arrayIndex, Answer answer) {
            // Every change is stored at once, so leaving the screen in any way keeps the answers
            // given so far.
            saveAnswer(arrayIndex, answer);
        }

        @Override
        public ExerciseWrapper getExerciseWrapper() {
            return QuestionActivity.this.getExerciseWrapper();
        }

        @Override
        public int getCurrentArrayIndex() {
            return QuestionActivity.this.getCurrentArrayIndex();
        }

        @Override
        public AnalysisPanel.AnalysisPanelDelegate getAnalysisPanelDelegate() {
            return analysisPanelDelegate;
        }

        @Override
        public UserQuestion getQuestion(int arrayIndex) {
            return userQuestions.get(arrayIndex);
        }

        @Override
        public int getQuestionCount() {
            return exercise.getQuestionIds().length;
        }

        @Override
        public int isChecked(int arrayIndex) {
            return QuestionActivity.this.isChecked(arrayIndex);
        }

        @Override
        public String getWebJsUrl() {
            // The question fragment renders each question from this bundled asset page.
            return "file:///android_asset/index.html";
        }

        @Override
        public boolean isOptional(int arrayIndex) {
            return false;
        }
    };

    private AnswerCardFragment.AnswerCardFragmentDelegate answerCardDelegate = new AnswerCardFragment.AnswerCardFragmentDelegate() {

        @Override
        public int getIsCollected(int index) {
            return QuestionActivity.this.getIsCollected(index);
        }

        @Override
        public Exercise getExercise() {
            return exercise;
        }

        @Override
        public void onAnswerCardSelected(int realIndex) {
            // realIndex is passed straight to the pager as a page number.
            pager.setCurrentItem(realIndex, true);
        }
    };

    private AnalysisPanel.AnalysisPanelDelegate analysisPanelDelegate = new AnalysisPanel.AnalysisPanelDelegate() {

        @Override
        public String getKeypointContent(int position) {
            // The probe carries only kp_id. indexOf finds the loaded entry that KeyPoint.equals
            // treats as equal to it, and that entry's content is returned.
            KeyPoint keypoint = new KeyPoint();
            keypoint.setKp_id(getKpId(position));
            return keyPoints.get(keyPoints.indexOf(keypoint)).getKp_content();
        }

        @Override
        public int getCollected(int position) {
            return getIsCollected(position);
        }

        @Override
        public int getAnalysisChecked(int position) {
            return getAnalysisExpandStates()[position];
        }

        @Override
        public void onKeypointDetailClicked(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("kpId", getKpId(position));
            ActivityUtils.toActivity(getActivity(), SingleKeypointDetailActivity.class, bundle);
        }

        @Override
        public void onCollectChecked(int position, boolean isChecked) {
            collect(position, isChecked);
        }

        @Override
        public void onAnalysisChecked(int position, boolean isChecked) {
            // Kept only in memory and in the saved state, so that the panel opens the same way
            // when the page is shown again.
            getAnalysisExpandStates()[position] = isChecked ? 1 : 0;
        }

        @Override
        public void onFeedbackClicked(int position) {
        }
    };

    private QuestionBar.QuestionBarDelegate barDelegate = new QuestionBar.QuestionBarDelegate() {

        @Override
        public void onAnswerCardClicked() {
            showAnswerCard();
        }

        @Override
        public void onSubmitExerciseButtonClicked() {
            onSubmitClicked();
        }

        @Override
        public void onChangeModeClicked() {
            // Switches between 0 (test) and 1 (practice). applyMode then redraws the bars and the
            // current page.
            mode = mode == 0 ? 1 : 0;
            applyMode();
        }

        @Override
        public void onShareClicked() {
        }
    };

    private QuestionBarBottom.QuestionBarBottomDelegate barBottomDelegate = new QuestionBarBottom.QuestionBarBottomDelegate() {

        @Override
        public void onCollectQuestionBtnClicked(boolean collected) {
            // Does nothing on the answer card page, which has no question.
            if (getCurrentArrayIndex() >= 0) {
                collect(getCurrentArrayIndex(), collected);
            }
        }

        @Override
        public void onFeedBackBtnClicked() {
            if (getCurrentArrayIndex() >= 0) {
                // Passes the id of the question on the current page.
                mContextDelegate.showDialog(FeedbackDialog.class,
                        FeedbackDialog.newBundle(exercise.getQuestionIds()[getCurrentArrayIndex()], 1));
            }
        }

        @Override
        public void onAnswerCardClicked() {
            showAnswerCard();
        }

        @Override
        public void onCommitClicked() {
            onSubmitClicked();
        }

        /**
         * "检查" checks the current answer; "继续" goes on to the next page, which has already set
         * the button for itself (so the bar is left as it is).
         */
        @Override
        public boolean onCenterBtnClicked(boolean answerRevealed) {
            if (getCurrentArrayIndex() < 0) {
                return false;
            }
            if (answerRevealed) {
                // The new page's onPageShown resets the center button, so returning false leaves
                // the bar alone.
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                return false;
            }
            return checkCurrentAnswer();
        }
    };

    private TimeHepler.QuestionTimeDelegate timeDelegate = new TimeHepler.QuestionTimeDelegate() {
        @Override
        public void renderTime(int timeInSeconds) {
            // Receives the seconds counted by TimeHepler and passes them to the top bar for
            // display.
            bar.renderTime(timeInSeconds);
        }
    };

    /**
     * Builds the exercise report. Status 1 means correct, 2 means not done, and 0 means done but
     * wrong. The report array is indexed by each question's position, and questions with no answer
     * leave a null slot. For example, 10 questions with 6 right, 3 wrong and 1 blank give
     * correctCount 6 and wrongCount 3, since a blank counts as neither. Returns the keypoint grasp
     * changes, or null for a paper (type 4), whose keypoints are not recalculated.
     */
    private KeypointAnalysisData saveExerciseReport() {
        int questionIds[] = exercise.getQuestionIds();
        AnswerReport answerReport[] = new AnswerReport[questionIds.length];
        boolean isPaper = (exercise.getExciseType() == StatisticConst.EXERCISE_TYPE_PAPER);
        // Per-question scores count only for a paper whose score array matches its questions.
        float questionScores[] = isPaper ? exercise.getQuestionScores() : null;
        // If the score array does not match the questions, no score is counted at all, and the
        // total score stays 0.
        if (questionScores != null && questionScores.length != questionIds.length) {
            questionScores = null;
        }
        float correctScore = 0;//正确得分
        int correctCount = 0;//正确数目
        int wrongCount = 0;//错误数目
        for (int index = 0; index < questionIds.length; index++) {
            UserAnswer userAnswer = getUserAnswer(index);
            Answer answer = userAnswer == null ? null : userAnswer.getAnswer();
            // With no answer object at all, the slot stays null and the question has no status.
            if (answer == null) {
                continue;
            }
            AnswerReport answerReportItem = new AnswerReport();
            answerReportItem.setQuestionId(questionIds[index]);
            // Correctness is checked before isDone, so status 0 always means an answer that is
            // done but wrong.
            if (answer.isCorrect(getCorrectAnswer(index))) {
                correctCount++;
                // With scores [2, 2, 3] and the first and third answers correct, correctScore
                // becomes 5.0.
                correctScore += questionScores == null ? 0 : questionScores[index];
                answerReportItem.setStatus(1);
            } else if (answer.isDone()) {
                wrongCount++;
                answerReportItem.setStatus(0);
            } else {
                // An answer object that exists but is not done gets status 2 and is counted in
                // neither tally.
                answerReportItem.setStatus(2);
            }
            answerReport[index] = answerReportItem;
        }

        ExerciseReport exerciseReport = new ExerciseReport();
        exerciseReport.setExerciseId(exerciseId);
        exerciseReport.setSubjectId(subjectId);
        exerciseReport.setAnswerReport(answerReport);
        exerciseReport.setCorrectCount(correctCount);
        exerciseReport.setWrong(wrongCount);
        exerciseReport.setTotalScore(correctScore);
        getExiseLogic().saveUserReport(exerciseReport);
        // Wrong questions are saved for every exercise type, but keypoint grasp is skipped for
        // papers.
        KeypointAnalysisData analysisData = isPaper ? null : saveKpGrasp(answerReport);
        saveWrongQuestions(answerReport);
        return analysisData;
    }

    /**
     * 更新知识点的掌握情况，并记录掌握与未掌握的知识点: a keypoint is grasped when all its questions
     * are right. Only a change is written; a keypoint with no stored record counts as not grasped.
     */
    private KeypointAnalysisData saveKpGrasp(AnswerReport[] answerReport) {
        List<Integer> isGraspKp = new ArrayList<Integer>();
        List<Integer> isNotGraspKp = new ArrayList<Integer>();
        // The answers are grouped per keypoint by matching each position's keypoint id. For
        // example, if keypoint 7 is at positions 0 and 2, both of those reports go into its
        // KPReport.
        for (int kpId : AnswerUtils.normalize(exercise.getKeypointIds())) {
            KPReport kpReport = new KPReport();
            for (int index = 0; index < answerReport.length; index++) {
                if (getKpId(index) == kpId) {
                    kpReport.getAnswerReport().add(answerReport[index]);
                }
            }
            boolean isGrasp = kpReport.isGrasp();
            UserKeyPoint userKeyPoint = KeypointLogic.getInstance().getUserKeypoint(kpId);
            int currentGrasp = userKeyPoint == null ? 0 : userKeyPoint.getIsGrasp();
            // For example, if KPReport.isGrasp returns true and the stored flag is 0, the id goes
            // into isGraspKp and updateKeypointGrasp writes 1. If the values are equal, nothing is
            // written and the keypoint is listed in neither group.
            if (currentGrasp != (isGrasp ? 1 : 0)) {
                (isGrasp ? isGraspKp : isNotGraspKp).add(kpId);
                KeypointLogic.getInstance().updateKeypointGrasp(kpId, isGrasp);
            }
        }
        KeypointAnalysisData analysisData = new KeypointAnalysisData();
        // The keypoints not grasped go into setNotGraspKp, the grasped ones into setGraspKp.
        analysisData.setNotGraspKp(isNotGraspKp);
        analysisData.setGraspKp(isGraspKp);
        return analysisData;
    }

    /**
     * Only status 0 (answered but wrong) is saved as a wrong question; unanswered ones are not.
     */
    private void saveWrongQuestions(AnswerReport answerReport[]) {
        List<UserWrongQuestion> listWrongQuestions = new ArrayList<UserWrongQuestion>();
        for (int i = 0; i < answerReport.length; i++) {
            if (answerReport[i] != null && answerReport[i].getStatus() == 0) {
                UserWrongQuestion userWrongQuestion = new UserWrongQuestion();
                userWrongQuestion.setQuestionId(answerReport[i].getQuestionId());
                userWrongQuestion.setSubjectId(subjectId);
                // The wrong question is filed under chapterId, which onCreate sets to unitId for
                // chapter exercises and tests.
                userWrongQuestion.setUnitId(chapterId);
                userWrongQuestion.setKpId(getKpId(i));
                // The whole UserAnswer is stored along with the question, so the wrong answer is
                // kept too.
                userWrongQuestion.setUserAnswer(getUserAnswer(i));
                listWrongQuestions.add(userWrongQuestion);
            }
        }
        getQuestionLogic().saveListWrongQuestion(listWrongQuestions);
    }

    /**
     * Shown by finish() while an unsubmitted exercise is being stored, and dismissed before the
     * screen closes.
     */
    public static class SaveingExerciseDialog extends ProgressDialogFragment {

        @Override
        protected String getMessage() {
            return "正在保存练习...";
        }

    }

    /**
     * Shown by submitExercise until the report is stored and ReportActivity is started.
     */
    public static class CreateReportDialog extends ProgressDialogFragment {

        @Override
        protected String getMessage() {
            return "正在生成测试报告...";
        }

    }

    /**
     * Shown when submitting with questions left undone. Its positive button leads to
     * submitExercise through onBroadcast.
     */
    public static class SubmitExerciseConfirmDialog extends AlertDialogFragment {

        @Override
        protected String getMessage() {
            return "还有未做完的题目，确定交卷吗？";
        }

        @Override
        protected String getPositiveButtonLabel() {
            return "交卷";
        }

    }
}
