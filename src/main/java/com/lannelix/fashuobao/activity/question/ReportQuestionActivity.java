/*
 * Shows the questions of an exercise report one per page in a ViewPager, with analyses, collection
 * toggles and an answer card. onCreate reads the title, starting index and exercise JSON from the
 * intent, lets restoreState overlay saved values, then starts a loader whose callback fetches
 * questions and keypoints and, once loaded, builds the pager adapter and jumps to the starting
 * page. The page fragments, the answer card and the analysis panel call back into this activity
 * through anonymous delegate fields that share the exercise, userQuestions and keyPoints. Answers
 * live in the exercise's user-answer map keyed by question index, and changes are announced with
 * UpdateAnswerIntent local broadcasts. onSaveInstanceState and restoreState use the same bundle
 * keys, storing values as JSON strings.
 */
package com.lannelix.fashuobao.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.datasource.MyImageLoader;
import com.lannelix.android.common.delegate.context.FCContextDelegate;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.fragment.FCFragment;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.loader.FCLoaderCallback;
import com.lannelix.android.common.ui.FCViewPager;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.AppConfig;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.BaseChapterActivity;
import com.lannelix.fashuobao.activity.portal.SingleKeypointDetailActivity;
import com.lannelix.fashuobao.broadcast.intent.UpdateAnswerIntent;
import com.lannelix.fashuobao.constants.StatisticConst;
import com.lannelix.fashuobao.data.question.Answer;
import com.lannelix.fashuobao.data.question.ChoiceAnswer;
import com.lannelix.fashuobao.data.question.Exercise;
import com.lannelix.fashuobao.data.question.ExerciseWrapper;
import com.lannelix.fashuobao.data.question.Options;
import com.lannelix.fashuobao.data.question.UserAnswer;
import com.lannelix.fashuobao.data.question.UserQuestion;
import com.lannelix.fashuobao.data.storage.KeyPoint;
import com.lannelix.fashuobao.fragment.AnswerCardFragment;
import com.lannelix.fashuobao.fragment.QuestionAnswerCardFragment;
import com.lannelix.fashuobao.fragment.UniQuestionWebviewFragment;
import com.lannelix.fashuobao.fragment.dialog.FeedbackDialog;
import com.lannelix.fashuobao.fragment.dialog.ProgressDialogFragment;
import com.lannelix.fashuobao.logic.ExciseLogic;
import com.lannelix.fashuobao.logic.KeypointLogic;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.ui.adapter.QuestionPagerAdapter;
import com.lannelix.fashuobao.ui.bar.QuestionBar;
import com.lannelix.fashuobao.ui.bar.ReportQuestionBarBottom;
import com.lannelix.fashuobao.ui.question.AnalysisPanel;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.lannelix.fashuobao.util.QuestionUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Page indexes and question array indexes are not the same thing: adapter.pageToArrayIndex maps
 * one to the other. The adapter's final page, lastPageIndex, is handled apart from the others, so
 * several checks compare against getCount() - 1 or getCount() - 2.
 */
public class ReportQuestionActivity extends BaseChapterActivity {
    @ViewId(R.id.pager)
    private FCViewPager pager;
    @ViewId(R.id.question_bar)
    private QuestionBar bar;
    @ViewId(R.id.question_bar_bottom)
    private ReportQuestionBarBottom barBottom;
    /**
     * Container whose background applyTheme recolours.
     */
    @ViewId(R.id.question_container)
    FrameLayout root;
    
    private QuestionPagerAdapter adapter;

    /**
     * Besides holding the exercise's question types, its being non-null is what isExerciseLoaded
     * checks. It is set only by saveExercise or from saved state.
     */
    private int questionTypes[];
    /**
     * Comes from the intent extra (only when positive), from a restored exercise, or from
     * saveExercise. hasNoExerciseId compares it with zero to pick the loading dialog.
     */
    private int exerciseId;
    private boolean loaded = false;
    /**
     * Keypoints for the exercise's de-duplicated keypoint ids, so their order and length need not
     * match the questions. getKeypointContent therefore looks entries up by id.
     */
    private List<KeyPoint> keyPoints;
    /**
     * One entry per question, indexed by question array index. Collection flags are changed in
     * place here and read back by the bottom bar and the answer card.
     */
    private List<UserQuestion> userQuestions;
    /**
     * Per-question analysis state, 1 for expanded and 0 for collapsed. The accessors allocate it
     * lazily with the question count as its length, and it is saved across recreation.
     */
    private int analysisExpandStates[];
    private Exercise exercise;
    /**
     * Answer of the question on the current page, or null when none is stored. It is refreshed on
     * page change and by saveAnswer, and submitAnswer reads it.
     */
    private Answer currentAnswer;
    /**
     * Page index of the adapter's final page, set in onLoaded. Selecting that page hides the
     * bottom actions.
     */
    private int lastPageIndex;
    private QuestionAnswerCardFragment answerCardFragment;
    /**
     * Set only from the intent's exerciseType extra. Subject exercises get no answer-card button,
     * and their analyses are always reported as expanded.
     */
    private int exerciseType;
    /**
     * Built lazily by getExerciseWrapper and then reused.
     */
    private ExerciseWrapper exerciseWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideTimeView();
        barDelegate.delegate(bar);
        barBottomDelegate.delegate(barBottom);
        bar.setTitle(getIntent().getExtras().getString("title"));
        // Starting page for the pager. A saved questionIndex replaces it in restoreState.
        questionIndex = getIntent().getExtras().getInt("questionIndex");
        try {
            // If parsing fails, exercise stays null here, and restoreState may still supply it
            // from saved state.
            exercise = JsonMapper.parseJsonObject(getIntent().getExtras().getString("exercise"), Exercise.class);
        } catch (JsonException e) {
            e.printStackTrace();
        }
        // 调用 getIntent()
        restoreState(savedInstanceState);
        hideAnswerCardForReport();
        startLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_questions;
    }

    private void hideTimeView() {
        bar.tvTime().setVisibility(View.GONE);
    }

    private void hideAnswerCardForReport() {
        if (exerciseType == StatisticConst.EXERCISE_TYPE_SUBJECT) {
            barBottom.viewAnswerCard().setVisibility(View.GONE);
        }
    }
    private void startLoading() {
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FCLog.d(this, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        FCLog.d(this, "onPause");
    }


    /**
     * Registers loader 0 with an FCLoaderCallback wired to this activity's state. getData offers
     * the cached exercise, innerLoadData fetches questions and keypoints, saveData stores the
     * result, and onLoaded builds the pager.
     */
    private void loadData() {
        getSupportLoaderManager().initLoader(0, null, new FCLoaderCallback() {

            @Override
            protected Object getData() {
                return getCachedExercise();
            }

            @Override
            protected Object innerLoadData() throws Exception {
                return loadExerciseData();
            }

            @Override
            protected void saveData(Object data) {
                saveExercise((Exercise) data);
            }

            @Override
            protected FCContextDelegate getContextDelegate() {
                return mContextDelegate;
            }

            // Returns the exercise only when isExerciseLoaded holds. On a fresh start
            // questionTypes is still null, so this returns null until saveExercise or restoreState
            // has set it.
            protected Exercise getCachedExercise() {
                if (isExerciseLoaded()) {
                    return exercise;
                }
                return null;
            }

            @Override
            protected Class<? extends FCDialogFragment> getDialogClass() {
                // A positive exerciseId, from the intent or a restored exercise, selects the
                // restoring-exercise message; otherwise the generic loading message is used.
                if (hasNoExerciseId()) {
                    return LoadingDialog.class;
                } else {
                    return LoadingUnCompleteExercise.class;
                }
            }

            /**
             * 加载练习的题目和知识点
             * @return 当前练习
             * @throws Exception 加载异常
             */
            protected Exercise loadExerciseData() throws Exception {
                MyImageLoader.getInstance().clearCache();
                // Fetches one UserQuestion per question id. The rest of the activity indexes this
                // list by question array index.
                userQuestions = QuestionLogic.getInstance().getQuestion(exercise.getQuestionIds());
                // Duplicate keypoint ids are removed before fetching, so several questions can
                // share one KeyPoint entry.
                keyPoints = KeypointLogic.getInstance().getListKeypoint(ExciseLogic.getInstance().arrayUnique(exercise.getKeypointIds()));
                return exercise;
            }

            @Override
            protected void onLoaded() {
                loaded = true;
                adapter = new QuestionPagerAdapter(getSupportFragmentManager(), pagerAdapterDelegate);
                pager.setAdapter(adapter);
                // The listener is attached before the setCurrentItem call below, so a jump to a
                // nonzero questionIndex fires onPageSelected, which refreshes the bottom bar and
                // currentAnswer for that page. The two calls before the jump only cover the page
                // the pager starts on.
                pager.setOnPageChangeListener(pageChangeListener);
                lastPageIndex = adapter.getCount() - 1;
                updateBottomBar(getCurrentQuestionIndex());
                UserAnswer userAnswer = getUserAnswer(getCurrentQuestionIndex());
                currentAnswer = userAnswer == null ? null : userAnswer.getAnswer();
                // questionIndex is used here as a page index, and the jump is not animated.
                pager.setCurrentItem(questionIndex, false);
                if (getUserAnswer(questionIndex) != null && getUserAnswer(questionIndex).getIsChecked() > 0) {
                    pager.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

            }

            protected void saveExercise(Exercise data) {
                // Copies exerciseId and questionTypes out of the result. Setting questionTypes is
                // what makes isExerciseLoaded true from then on.
                exercise = data;
                if (exercise != null) {
                    exerciseId = exercise.getExciseId();
                    questionTypes = exercise.getQuestionTypes();
                    FCLog.d(this, "exerciseId:" + exerciseId);
                }
            }

            @Override
            protected void onLoadedFail(Throwable e) {
                super.onLoadedFail(e);
                UIUtils.toast("加载数据失败");
            }
        });
    }

    public int getCurrentIndex(){
    	return pager.getCurrentItem();
    }

    public ExciseLogic getExiseLogic() {
        return ExciseLogic.getInstance();
    }

    /**
     * 是否没有得到某个练习的id
     * @return true 当前没有试卷,false 当前有试卷
     */
    private boolean hasNoExerciseId() {
        return exerciseId <= 0;
    }

    /**
     * 换算成题目的顺序
     * @return int 索引
     */
    private int getCurrentQuestionIndex() {
        // Returns -1 until onLoaded has created the adapter, so callers that index arrays with the
        // result must run after loading.
        if (adapter != null && pager != null) {
            return adapter.pageToArrayIndex(pager.getCurrentItem());
        }
        return -1;
    }

    /**
     * 题目解析的内容是否展开
     * @param location 题目的顺序
     * @return int 展开状态 1:展开 0:收起
     */
    private int getAnalysisExpandState(int location) {
        // Because the array is allocated lazily, every question starts at 0 (collapsed) until
        // onAnalysisChecked stores a state. location must be below the question count.
        if (analysisExpandStates == null) {
            analysisExpandStates = new int[exercise.getQuestionIds().length];
        }
        return analysisExpandStates[location];
    }

    /**
     * 设置题目解析的内容是否展开
     * @param location 题目的顺序
     * @param state 展开状态 1:展开 0:收起
     */
    private void setAnalysisExpandState(int location, int state) {
        if (analysisExpandStates == null) {
            analysisExpandStates = new int[exercise.getQuestionIds().length];
        }
        analysisExpandStates[location] = state;
    }

    /**
     * Returns 0 when no exercise is loaded; otherwise location must be a valid index into the
     * keypoint id array.
     */
    public int getKpId(int location) {
        if (exercise != null) {
            return exercise.getKeypointIds()[location];
        } else {
            return 0;
        }
    }

    /**
     * 提交收藏
     * @param questionId 题目的Id
     * @param kpId 知识点的Id
     * @param collected 是否收藏
     */
    private void submitCollection(final int questionId, final int kpId, final boolean collected) {
        // Hands the collection call to mContextDelegate.execTaskInSingleThreadPool, and that task
        // posts the toast through UniRuntime.postRunnable. Callers have already updated the
        // in-memory flag and broadcast before this runs.
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {

            @Override
            public void run() {
                getQuestionLogic().collectionQuestion(questionId, getChapterId(), getSubjectId(), kpId, collected);
                FCLog.d(this, "questionId:" + questionId + "  chapterId:" + getChapterId() + " subjectId:" + getSubjectId() + " collected:" + collected);
                UniRuntime.getInstance().postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        UIUtils.toast(collected ? "收藏成功!" : "取消收藏!");
                    }
                });
            }
        });

    }

    /**
     * 获取题目的逻辑处理类
     * @return QuestionLogic 实例
     */
    private QuestionLogic getQuestionLogic() {
        return QuestionLogic.getInstance();
    }

    /**
     * 保存题目的答案
     * @param questionIndex 题目的顺序
     * @param answer 答案
     */
    private void saveAnswer(int questionIndex, Answer answer) {
        UserAnswer userAnswer;
        // The lookup-or-create runs under the lock on the user-answer map, so two callers cannot
        // both insert a new UserAnswer for one index. Java locks are reentrant, so
        // getOrCreateUserAnswer taking the same lock again is harmless.
        synchronized (exercise.getUserAnswers()) {
            userAnswer = getOrCreateUserAnswer(questionIndex);
        }
        currentAnswer = answer;
        userAnswer.setAnswer(answer);
        // Only a change to the final question, at index length - 1, broadcasts UpdateAnswerIntent.
        // markAnswerChecked broadcasts on every call.
        if (questionIndex == exercise.getQuestionIds().length - 1) {//最后一题
            mContextDelegate.sendLocalBroadcastSync(new UpdateAnswerIntent());
        }
    }

    /**
     * Stores the checked flag (submitAnswer passes 1) and always broadcasts UpdateAnswerIntent so
     * that listeners refresh.
     */
    private void markAnswerChecked(int questionIndex, int isChecked) {
        UserAnswer userAnswer;
        synchronized (exercise.getUserAnswers()) {
            userAnswer = getOrCreateUserAnswer(questionIndex);
        }
        userAnswer.setIsChecked(isChecked);
         mContextDelegate.sendLocalBroadcastSync(new UpdateAnswerIntent());
    }

    private int questionIndex;

    private void goToNextPage(int index) {
        // Advances only while the target page is below getCount() - 1, so this never moves onto
        // the adapter's final page. The page change is posted to the pager rather than made at
        // once.
        final int nextIndex = pager.getCurrentItem() + 1;
        if (nextIndex < adapter.getCount() - 1) {
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(nextIndex, true);
                }
            });
        }
    }

    private UserAnswer getOrCreateUserAnswer(int questionIndex) {
        synchronized (exercise.getUserAnswers()) {
            UserAnswer userAnswer = getUserAnswer(questionIndex);
            // Whenever QuestionUtils.isUserAnswerAvailable rejects the current entry, a fresh
            // UserAnswer replaces it in the map under questionIndex.
            if (!QuestionUtils.isUserAnswerAvailable(userAnswer)) {
                userAnswer = new UserAnswer();
                exercise.getUserAnswers().put(questionIndex, userAnswer);
            }
            return userAnswer;
        }
    }

    /**
     * A null entry in userQuestions counts as not collected (0).
     */
    private int getIsCollected(int location) {
        UserQuestion userQuestion = userQuestions.get(location);
        if (userQuestion == null) {
            return 0;
        }
        return userQuestion.getIsCollected();
    }
    public int getQuestionId(int location) {
        if (exercise != null) {
            return exercise.getQuestionIds()[location];
        } else {
            return 0;
        }
    }
    public int getQuestionType(int location) {
        if (exercise != null) {
            return exercise.getQuestionTypes()[location];
        } else {
            return 0;
        }
    }

    /**
     * The user-answer map is keyed by question index, and the result is null when nothing is
     * stored for that index.
     */
    private UserAnswer getUserAnswer(int questionIndex) {
        return exercise.getUserAnswers().get(questionIndex);
    }

    /**
     * Built once from the exercise and cached. It stays null while exercise is null, so callers
     * that run before loading may get null.
     */
    private ExerciseWrapper getExerciseWrapper() {
        if (exerciseWrapper == null && exercise != null) {
            exerciseWrapper = new ExerciseWrapper(exercise);
        }
        return exerciseWrapper;
    }

    /**
     * Used for the adapter's final page. It hides the answer-card, collect and viewTucao buttons
     * and disables the top bar's answer-card button; onPageSelected and updateBottomBar restore
     * them on any other page.
     */
    private void hideBottomActions(int index) {
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {

            @Override
            public void run() {

            }
        });
        barBottom.viewAnswerCard().setVisibility(View.GONE);
        barBottom.viewCollect().setVisibility(View.GONE);
        barBottom.viewTucao().setVisibility(View.GONE);
        bar.getAnswerCardBtn().setEnabled(false);

    }

    /**
     * 检测试题是否已加载完毕
     * @return 试卷是否加载完毕 true 已加载完毕  false 未加载完毕
     */
    private boolean isExerciseLoaded() {
        return exercise != null && questionTypes != null;
    }

    /**
     * 恢复Activity的状态
     *@param savedInstanceState 保存的Activity状态
     */
    private void restoreState(Bundle savedInstanceState) {
        // Intent extras are applied only when positive, so a missing or zero extra leaves the
        // field at its default of 0.
        if (getIntent().getIntExtra("exerciseType", 0) > 0) {
            exerciseType = getIntent().getIntExtra("exerciseType", 0);
        }
        if (getIntent().getIntExtra("exerciseId", 0) > 0) {
            exerciseId = getIntent().getIntExtra("exerciseId", 0);
        }
        // Saved values replace whatever came from the intent. Each key is read only if
        // onSaveInstanceState wrote it, and it writes only non-null values.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("exercise")) {
                String exerciseJson = savedInstanceState.getString("exercise");
                try {
                    exercise = JsonMapper.parseJsonObject(exerciseJson, Exercise.class);
                    // exerciseId follows the restored exercise, overriding any intent extra.
                    exerciseId = exercise.getExciseId();
                } catch (JsonException e) {
                    FCLog.e(this, e);
                }
            }
            if (savedInstanceState.containsKey("listKeypoint")) {
                keyPoints = JsonMapper.jsonToList(savedInstanceState.getString("listKeypoint"), new TypeToken<List<KeyPoint>>() {
                });
            }
            if (savedInstanceState.containsKey("listUserQuestion")) {
                userQuestions = JsonMapper.jsonToList(savedInstanceState.getString("listUserQuestion"), new TypeToken<List<UserQuestion>>() {
                });
            }
            if (savedInstanceState.containsKey("exerciseQuestionType")) {
                questionTypes = JsonMapper.readValue(savedInstanceState.getString("exerciseQuestionType"), int[].class);
            }
            if (savedInstanceState.containsKey("analysisExpandStates")) {
                analysisExpandStates = JsonMapper.readValue(savedInstanceState.getString("analysisExpandStates"), int[].class);
            }
            if (savedInstanceState.containsKey("questionIndex")) {
                questionIndex = savedInstanceState.getInt("questionIndex");
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each value is stored as a JSON string under the key that restoreState reads. Null fields
        // are skipped, and questionIndex is always written.
        if (exercise != null) {
            outState.putString("exercise", exercise.writeJson());
        }
        if (questionTypes != null) {
            outState.putString("exerciseQuestionType", JsonMapper.writeValue(questionTypes));
        }
        if (analysisExpandStates != null) {
            outState.putString("analysisExpandStates", JsonMapper.writeValue(analysisExpandStates));
        }
        if (keyPoints != null) {
            outState.putString("listKeypoint", JsonMapper.listToJson(keyPoints));
        }
        if (userQuestions != null) {
            outState.putString("listUserQuestion", JsonMapper.listToJson(userQuestions));
        }
        outState.putInt("questionIndex", questionIndex);
    }

    @Override
    public void onSaveFragmentState(FCFragment fragment, Bundle bundle) {
        super.onSaveFragmentState(fragment, bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * After recreation, restored question fragments and answer cards are attached to this activity
     * instance's delegate fields so that their callbacks reach the current state.
     */
    @Override
    public void onRestoreFragmentState(FCFragment fragment, Bundle bundle) {
        super.onRestoreFragmentState(fragment, bundle);
        FCLog.d(this, "onRestoreFragmentState");
        if (fragment instanceof UniQuestionWebviewFragment) {
            questionFragmentDelegate.delegate((UniQuestionWebviewFragment) fragment);
            FCLog.d(this, "onRestoreFragmentState questionFragmentDelegate");
        }
        FCLog.d(this, "onRestoreFragmentState");
        if (fragment instanceof AnswerCardFragment) {
            // QuestionAnswerCardFragment is tested inside the AnswerCardFragment check, so the
            // more specific type is matched first.
            if (fragment instanceof QuestionAnswerCardFragment) {
                FCLog.d(this, "answerCardFragmentDelegate.delegate((QuestionAnswerCardFragment)fragment)");
                answerCardDelegate.delegate((QuestionAnswerCardFragment) fragment);
            } else {
                FCLog.d(this, "answerCardFragmentDelegate.delegate((AnswerCardFragment)fragment)");
                answerCardDelegate.delegate((AnswerCardFragment) fragment);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Calls the superclass finish directly rather than this class's finish override.
     */
    public void forceFinish() {
        super.finish();
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Adds dialog button-click and dialog-cancel broadcasts to the superclass configuration.
        // onBroadcast passes them on to the superclass.
        return super.onCreateBroadcastConfig()
                .addConfig("DIALOG_BUTTON_CLICKED", this)
                .addConfig("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
    }

    /**
     * Creates a new QuestionAnswerCardFragment on every call, gives it answerCardDelegate and
     * replaces whatever is in answer_card_container with it.
     */
    private void showAnswerCard() {
            answerCardFragment = new QuestionAnswerCardFragment();
            answerCardDelegate.delegate(answerCardFragment);
            getSupportFragmentManager().beginTransaction().replace(R.id.answer_card_container, answerCardFragment).commit();

    }

    /**
     * Hands every page fragment the adapter creates the same question delegate, exercise wrapper
     * and answer-card delegate held by this activity.
     */
    private QuestionPagerAdapter.QuestionPagerAdapterDelegate pagerAdapterDelegate = new QuestionPagerAdapter.QuestionPagerAdapterDelegate() {

        @Override
        public UniQuestionWebviewFragment.QuestionFragmentDelegate getQuestionFragmentDelegate() {
            return questionFragmentDelegate;
        }

        @Override
        public ExerciseWrapper getExerciseWrapper() {
            return ReportQuestionActivity.this.getExerciseWrapper();
        }

        @Override
        public AnswerCardFragment.AnswerCardFragmentDelegate getAnswerCardFragmentDelegate() {
            return answerCardDelegate;
        }
    };


    /**
     * 将选择题的正确答案由[0,1,2,3]->[A,B.C,D]
     * @param answer 答案的选项
     * @return 将答案转化成 ABCD 选项
     */
    private String convertIndexesToLetters(String answer) {
        String letters = "";
        String indexes[] = answer.split(",");
        for (int i = 0; i < indexes.length; i++) {
            letters += String.valueOf((char)('A' + Integer.parseInt(indexes[i])));
        }
        return letters;
    }

    /**
     * Collects the zero-based positions of options whose getIs_true() is positive and joins them
     * with commas, leaving no trailing comma. Flags [0,1,0,1] give "1,3"; an empty list or no true
     * option gives an empty string.
     */
    static String getCorrectChoices(List<Options> options) {
        String indexes = "";
        int count = 0;
        int index = 0;
        for (Options option : options) {
            if (option.getIs_true()>0) {
                if (count == 0) {
                    indexes = String.valueOf(index);
                } else {
                    indexes = indexes + "," + String.valueOf(index);
                }
                count ++;
            }
            index++;
        }
        return indexes;
    }


    /**
     * 验证用户的答案是否正确
     * @return true 已作答并完成检查   false 未作答
     */
    private boolean submitAnswer() {
        ChoiceAnswer correctAnswer = new ChoiceAnswer(getCorrectChoices(userQuestions.get(getCurrentQuestionIndex()).getOptions()));
        if (!currentAnswer.isDone()) {
            UIUtils.toast("未作答");
            return false;
        }
        checkCurrentAnswer();
        markAnswerChecked(getCurrentQuestionIndex(), 1);
        boolean isCorrect = currentAnswer.isCorrect(correctAnswer);
        FCLog.d(this, "isCorrect:" + isCorrect);
        UIUtils.trueOrFalseToast(isCorrect);
        return true;
    }


    private void checkCurrentAnswer() {
        // The adapter's current fragment is cast to UniQuestionWebviewFragment, and a null
        // fragment simply skips the check.
        UniQuestionWebviewFragment fragment = (UniQuestionWebviewFragment) adapter.getCurrentFragment(pager);
        if (fragment != null) {
            fragment.checkAnswer();
        }
    }

    /**
     * The viewTucao visibility stands for all three buttons: if hideBottomActions hid it, the
     * answer-card, collect and viewTucao buttons are shown again together. The collect button then
     * mirrors getIsCollected for index.
     */
    private void updateBottomBar(int index) {
        if (barBottom.viewTucao().getVisibility() != View.VISIBLE) {
            barBottom.viewTucao().setVisibility(View.VISIBLE);
            barBottom.viewAnswerCard().setVisibility(View.VISIBLE);
            barBottom.viewCollect().setVisibility(View.VISIBLE);
        }
        barBottom.setCollected(getIsCollected(index) > 0);
    }
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    	
    	// Running sum of scroll states since the last page selection, used to spot a drag that
    	// ends without a page change.
    	int scrollSum = 0;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            FCLog.d(this, "position:" + position);
            scrollSum = 0;
            if (position == lastPageIndex) {
                hideBottomActions(lastPageIndex);
                Log.i("jun_tag" , "jun_tag onPageSelected **** position: " + position);
            } else {
                updateBottomBar(position);
                if (!bar.getAnswerCardBtn().isEnabled()) {
                    bar.getAnswerCardBtn().setEnabled(true);
                }
            }

            // currentAnswer is refreshed only for pages below the final one. On the final page it
            // keeps the previous question's value.
            if (position < adapter.getCount() - 1) {
                UserAnswer userAnswer = getUserAnswer(position);
                currentAnswer = userAnswer == null ? null : userAnswer.getAnswer();
            }
        }

		@Override
		public void onPageScrollStateChanged(int state) {
			// 拖动后没有翻页就回到静止状态时，说明已到首页或末页
			scrollSum += state;
			// ViewPager states are IDLE 0, DRAGGING 1 and SETTLING 2. A drag that springs back
			// adds 1 and then 0, leaving the sum at 1 with state idle. A drag that reaches a new
			// page also passes through SETTLING, and onPageSelected resets the sum. Current item 0
			// picks the first-page toast.
			if (scrollSum == 1 && state == ViewPager.SCROLL_STATE_IDLE) {
				scrollSum = 0;
				if (getCurrentIndex() == 0) {
					UIUtils.toast("当前已是第一页");
				} else {
					UIUtils.toast("当前已是最后一页");
				}
			}
		}
    };

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(root, R.color.question_bottom_bg);
    }
    private ReportQuestionBarBottom.QuestionBarBottomDelegate barBottomDelegate = new ReportQuestionBarBottom.QuestionBarBottomDelegate() {

        @Override
        public void onFeedBackBtnClicked() {
            // Opens FeedbackDialog with the id of the question on the current page.
            mContextDelegate.showDialog(FeedbackDialog.class, FeedbackDialog.newBundle(getQuestionId(getCurrentQuestionIndex()), 1));
        }

        @Override
        public void onAnswerCardClicked() {
            showAnswerCard();
        }

        @Override
        public void onCollectQuestionBtnClicked(boolean isChecked) {
            UserQuestion question = userQuestions.get(getCurrentQuestionIndex());
            question.setIsCollected(isChecked ? 1 : 0);
            userQuestions.set(getCurrentQuestionIndex(), question);
            mContextDelegate.sendLocalBroadcastSync(new UpdateAnswerIntent());
            submitCollection(getQuestionId(getCurrentQuestionIndex()), getKpId(getCurrentQuestionIndex()), isChecked);
        }

        @Override
        public boolean onCenterBtnClicked(boolean isNext) {
            // For next, the press is reported as handled (true) at once. After a 100 ms delay the
            // pager advances, unless the current question sits at getCount() - 2, the last page
            // before the final one. The other button submits and checks the current answer.
            if (isNext) {
                UniRuntime.getInstance().postRunnableDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (getCurrentQuestionIndex() != adapter.getCount() - 2) {
                            goToNextPage(getCurrentQuestionIndex());
                        }
                    }
                }, 100);

                return true;
            } else {
                return submitAnswer();
            }
        }

        @Override
        public void onCommitClicked() {
        }
    };

    private UniQuestionWebviewFragment.QuestionFragmentDelegate questionFragmentDelegate = new UniQuestionWebviewFragment.QuestionFragmentDelegate() {
        @Override
        public UserQuestion getQuestion(int questionArrayIndex) {
            // In offline mode, when the analysis text lacks the "正确答案:" marker, the correct
            // letters are appended to the title of the object stored in userQuestions. For
            // example, options flagged [1,0,1] append "正确答案:AC" on a new line.
            UserQuestion userQuestion = userQuestions.get(questionArrayIndex);
            FCLog.d(this, "location:" + questionArrayIndex + "  question:" + (userQuestion == null ? null : userQuestion.writeJson()));
            /**
             * 在非联网状态下面
             * 提示答案只放在选项里面是解析里面没有提示答案的
             * 这里需要将选项里面的正确答案添加到题目标题后面
             */
            if (userQuestion != null) {
                if (AppConfig.getInstace().isNotOnline() && !userQuestion.getParse().contains("正确答案:")) {
                    String answer = getCorrectChoices(userQuestion.getOptions());
                    answer = convertIndexesToLetters(answer);
                    userQuestion.setTitle(userQuestion.getTitle() + "\n正确答案:" + answer);
                }
            }
            return userQuestion;
        }

        @Override
        public int getCurrentArrayIndex() {
            return getCurrentQuestionIndex();
        }

        @Override
        public int getQuestionCount() {
            return exercise.getQuestionIds().length;
        }

        @Override
        public boolean isOptional(int questionArrayIndex) {
            // Every question is reported as not optional and as checked (1), whatever its stored
            // state.
            return false;
        }

        @Override
        public int isChecked(int questionArrayIndex) {
            return 1;
        }

        @Override
        public void onAnswerChanged(int questionArrayIndex, Answer answer) {
            saveAnswer(questionArrayIndex, answer);
        }

        @Override
        public ExerciseWrapper getExerciseWrapper() {
            return ReportQuestionActivity.this.getExerciseWrapper();
        }

        @Override
        public AnalysisPanel.AnalysisPanelDelegate getAnalysisPanelDelegate() {
            return analysisPanelDelegate;
        }

        @Override
        public boolean isSolution() {
            return true;
        }

        @Override
        public String getWebJsUrl() {
            // Pages load their content from the bundled asset page.
            return "file:///android_asset/index.html";
        }
    };

    /**
     * Top bar callbacks. Its answer-card button opens the same card as the bottom bar's button.
     */
    private QuestionBar.QuestionBarDelegate barDelegate = new QuestionBar.QuestionBarDelegate() {

        @Override
        public void onSubmitExerciseButtonClicked() {
        }

        @Override
        public void onShareClicked() {
        }

        @Override
        public void onChangeModeClicked() {
        }

        @Override
        public void onAnswerCardClicked() {
            showAnswerCard();
        }
    };

    /**
     * Loading message used when hasNoExerciseId is true.
     */
    public static class LoadingDialog extends ProgressDialogFragment {

        @Override
        protected String getMessage() {
            return "加载中...";
        }

    }

    /**
     * Loading message used when an exercise id is known.
     */
    public static class LoadingUnCompleteExercise extends ProgressDialogFragment {

        @Override
        protected String getMessage() {
            return "恢复练习中...";
        }

    }
    private AnswerCardFragment.AnswerCardFragmentDelegate answerCardDelegate = new AnswerCardFragment.AnswerCardFragmentDelegate() {
        @Override
        public void onAnswerCardSelected(int position) {
            // position is used directly as a pager page index.
            pager.setCurrentItem(position, true);
        }

        @Override
        public Exercise getExercise() {
            return exercise;
        }

        @Override
        public int getIsCollected(int position) {
            // A null entry counts as not collected, the same rule as the activity's
            // getIsCollected.
            UserQuestion userQuestion = userQuestions.get(position);
            if (userQuestion == null) {
                return 0;
            }
            return userQuestion.getIsCollected();
        }
    };
    private AnalysisPanel.AnalysisPanelDelegate analysisPanelDelegate = new AnalysisPanel.AnalysisPanelDelegate() {

        @Override
        public void onKeypointDetailClicked(int location) {
            Bundle bundle = new Bundle();
            // Passes the keypoint id stored at location in the exercise's keypoint id array under
            // the key kpId.
            bundle.putInt("kpId", exercise.getKeypointIds()[location]);
            ActivityUtils.toActivity(getActivity(), SingleKeypointDetailActivity.class, bundle);
        }

        @Override
        public void onFeedbackClicked(int location) {
        }

        @Override
        public void onCollectChecked(int location, boolean isChecked) {
            UserQuestion question = userQuestions.get(location);
            question.setIsCollected(isChecked ? 1 : 0);
            userQuestions.set(location, question);
            mContextDelegate.sendLocalBroadcastSync(new UpdateAnswerIntent());
            submitCollection(getQuestionId(location), getKpId(location), isChecked);
        }

        @Override
        public void onAnalysisChecked(int location, boolean expanded) {
            // expanded is stored as 1 (expanded) or 0 (collapsed).
            setAnalysisExpandState(location, expanded ? 1 : 0);
        }

        @Override
        public int getCollected(int location) {
            return getIsCollected(location);
        }

        @Override
        public String getKeypointContent(int location) {
            // The keypoint is found by id rather than by location because keyPoints comes from
            // de-duplicated ids. indexOf relies on KeyPoint.equals matching this probe; a missing
            // id gives -1, which List.get rejects with an exception, so the keypoint must be
            // present.
            int keypointId = exercise.getKeypointIds()[location];
            KeyPoint keypoint = new KeyPoint();
            keypoint.setKp_id(keypointId);
            int index = keyPoints.indexOf(keypoint);
            return keyPoints.get(index).getKp_content();
        }

        @Override
        public int getAnalysisChecked(int location) {
            // Subject exercises always report 1 (expanded) without touching the stored state;
            // other exercise types use the per-question state.
            if(exerciseType==StatisticConst.EXERCISE_TYPE_SUBJECT){
            	
            	return 1;
            }
            return getAnalysisExpandState(location);
        }

    };
}
