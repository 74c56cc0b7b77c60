/*
 * Shows the wrong questions of one keypoint in a swipeable pager and lets the user remove entries
 * or send feedback on them. A loader fetches a WrongCollectedQuestionWrapper for the subject, unit
 * and keypoint ids in the launching intent, and three prefetchers are built over its question and
 * keypoint ids. Fragments then read questions, wrong-question records and analysis state through
 * the delegate objects held here, passing wrapper array indices that are mapped to prefetcher
 * slots by question id. Removals run QuestionLogic on a single-thread pool, then rebuild the pager
 * adapter from the shrunken wrapper. The wrapper, expand states and prefetcher contents go into
 * the instance bundle and are rebuilt in onCreate before loading starts.
 */
package com.lannelix.fashuobao.activity.question;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.delegate.context.FCContextDelegate;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.fragment.FCFragment;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.loader.FCLoaderCallback;
import com.lannelix.android.common.ui.FCViewPager;
import com.lannelix.android.common.util.CollectionUtils;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.BaseChapterActivity;
import com.lannelix.fashuobao.activity.portal.SingleKeypointDetailActivity;
import com.lannelix.fashuobao.broadcast.intent.UpdateAnswerIntent;
import com.lannelix.fashuobao.data.question.UserQuestion;
import com.lannelix.fashuobao.data.question.UserWrongQuestion;
import com.lannelix.fashuobao.data.question.WrongCollectedQuestionWrapper;
import com.lannelix.fashuobao.data.storage.KeyPoint;
import com.lannelix.fashuobao.fragment.CollectQuestionFragment;
import com.lannelix.fashuobao.fragment.WrongQuestionFragment;
import com.lannelix.fashuobao.fragment.dialog.FeedbackDialog;
import com.lannelix.fashuobao.fragment.dialog.ProgressDialogFragment;
import com.lannelix.fashuobao.logic.UserLogic;
import com.lannelix.fashuobao.logic.question.KeypointPrefetcher;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.logic.question.QuestionPrefetcher;
import com.lannelix.fashuobao.logic.question.UserWrongQuestionPrefetcher;
import com.lannelix.fashuobao.ui.adapter.WrongCollectedQuestionPagerAdapter;
import com.lannelix.fashuobao.ui.bar.BackBar;
import com.lannelix.fashuobao.ui.bar.CollectFeedBackBar;
import com.lannelix.fashuobao.ui.question.AnalysisPanel;
import com.lannelix.fashuobao.ui.question.QuestionIndexView;
import com.lannelix.fashuobao.ui.question.WrongQuestionIndexView;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.lannelix.fashuobao.util.AnswerUtils;

/**
 * Also serves as the pager's page-change listener, which is registered again each time a new
 * adapter is set.
 */
public class KeypointWrongQuestionActivity extends BaseChapterActivity implements ViewPager.OnPageChangeListener{

    @ViewId(R.id.pager)
    private FCViewPager pager;
    @ViewId(R.id.collect_feedback_bar)
    private CollectFeedBackBar collectFeedBackBar;

    /**
     * Replaced by a new instance after the load and after each removal. It also maps pager
     * positions to wrapper array indices, so currentArrayIndex needs it to be non-null.
     */
    private WrongCollectedQuestionPagerAdapter pagerAdapter;
    /**
     * Position of the last page when onLoaded built the adapter; the removal paths do not update
     * it.
     */
    private int lastPageIndex;
    /**
     * One int per wrapper question: 1 when that question's analysis panel is checked, 0 otherwise.
     * It is created lazily with one slot per question and shrunk in step with each removal, so its
     * indices keep matching the wrapper.
     */
    private int[] analysisExpandStates;


    @ViewId(R.id.titleBar)
    private BackBar backBar;

    boolean pendingRefresh = false;

    boolean pendingReload = false;

    //累加滚动状态；拖动后未翻页就回到空闲时值为1，说明已在首页或末页
    int pageScrollAccumulator = 0;

    /**
     * Bound to the bar in onCreate. The redo and collect buttons do nothing here; only feedback
     * acts, opening a dialog for the question on the current page.
     */
    private CollectFeedBackBar.CollectFeedBackDelegate collectFeedBackDelegate = new CollectFeedBackBar.CollectFeedBackDelegate() {
        @Override
        public void onRedoBtnClicked() {

        }

        @Override
        public void onCollectQuestionBtnClicked(boolean collect) {
        }

        @Override
        public void onFeedBackBtnClicked() {
            mContextDelegate.showDialog(FeedbackDialog.class, FeedbackDialog.newBundle(getQuestionId(currentArrayIndex()), 1));
        }
    };


    /**
     * Public and static so the fragment framework can re-create it from its class; the loader
     * shows it while data loads.
     */
    public static class LoadingDialog extends ProgressDialogFragment{
    }

    /**
     * Serves WrongQuestionFragment pages. Each index it receives is a wrapper array index, which
     * is turned into a question id and then into that id's slot in the prefetcher.
     */
    private WrongQuestionFragment.WrongQuestionFragmentDelegate wrongQuestionFragmentDelegate = new WrongQuestionFragment.WrongQuestionFragmentDelegate() {

        @Override
        public UserQuestion getQuestion(int index) {
            // With index 2, this reads questionIds[2], getIndexById finds where that id sits in
            // questionPrefetcher, and tryToGet returns what that slot holds.
            return questionPrefetcher.tryToGet(getArrayIndex(getQuestionId(index)));
        }



        @Override
        public AnalysisPanel.AnalysisPanelDelegate getAnalysisPanelDelegate() {
            return analysisPanelDelegate;
        }

        @Override
        public UserWrongQuestion getUserWrongQuestion(int index) {
            return userWrongQuestionPrefetcher.tryToGet(getArrayIndex(getQuestionId(index)));
        }


        @Override
        public int getCurrentArrayIndex() {
            FCLog.e(this,"WrongQuestionFragmentDelegate currentArrayIndex:" + currentArrayIndex());
            return currentArrayIndex();
        }

        @Override
        public QuestionIndexView.QuestionIndexDelegate getQuestionIndexDelegate() {
            return wrongQuestionIndexDelegate;
        }

        @Override
        public int getQuestionCount() {
            // Needs the wrapper to be loaded, because the count is read straight from its id
            // array.
            return wrongCollectedQuestionWrapper.getQuestionIds().length;
        }
    };


    /**
     * Does the same lookups as the wrong-question delegate, but for CollectQuestionFragment pages;
     * it offers no wrong-question record, and its delete action un-collects instead.
     */
    private CollectQuestionFragment.CollectQuestionFragmentDelegate collectQuestionFragmentDelegate = new CollectQuestionFragment.CollectQuestionFragmentDelegate() {
        @Override
        public UserQuestion getQuestion(int index) {
            return questionPrefetcher.tryToGet(getArrayIndex(getQuestionId(index)));
        }

        @Override
        public AnalysisPanel.AnalysisPanelDelegate getAnalysisPanelDelegate() {
            return analysisPanelDelegate;
        }

        @Override
        public int getCurrentArrayIndex() {
            return currentArrayIndex();
        }

        @Override
        public QuestionIndexView.QuestionIndexDelegate getQuestionIndexDelegate() {
            return collectQuestionIndexDelegate;
        }

        @Override
        public int getQuestionCount() {
            return wrongCollectedQuestionWrapper.getQuestionIds().length;
        }
    };


    /**
     * Its delete action calls collectQuestion with collected set to false, which un-collects the
     * current question and then drops its page.
     */
    private QuestionIndexView.QuestionIndexDelegate collectQuestionIndexDelegate = new WrongQuestionIndexView.WrongQuestionIndexDelegate() {

        @Override
        public void onDeleteWrongQuestionClicked() {
            collectQuestion(getQuestionId(currentArrayIndex()), getKpId(currentArrayIndex()), false, currentArrayIndex());
        }
    };


    /**
     * The question id and array index are read when the click happens, before the background task
     * runs.
     */
    private QuestionIndexView.QuestionIndexDelegate wrongQuestionIndexDelegate = new WrongQuestionIndexView.WrongQuestionIndexDelegate() {
        @Override
        public void onDeleteWrongQuestionClicked() {
            deleteWrongQuestion(getQuestionId(currentArrayIndex()), currentArrayIndex());
        }
    };


    /**
     * Shared by both fragment delegates; every index it receives is a wrapper array index.
     */
    private AnalysisPanel.AnalysisPanelDelegate analysisPanelDelegate = new AnalysisPanel.AnalysisPanelDelegate() {
        @Override
        public void onAnalysisChecked(int index, boolean checked) {
            // Stored as 1 or 0 so the state fits the int array that is saved as JSON.
            setAnalysisChecked(index, checked ? 1 : 0);
        }

        @Override
        public void onCollectChecked(int index, boolean checked) {
            // Changes only the flag on the cached UserQuestion, with no QuestionLogic call, then
            // sends an UpdateAnswerIntent local broadcast.
            questionPrefetcher.tryToGet(getArrayIndex(getQuestionId(index))).setIsCollected(checked ? 1 : 0);
            mContextDelegate.sendLocalBroadcastSync(new UpdateAnswerIntent());
        }

        @Override
        public void onFeedbackClicked(int index) {

        }


        @Override
        public int getAnalysisChecked(int index) {
            return getAnalysisExpandState(index);
        }

        @Override
        public int getCollected(int index) {
            return getCollectedState(index);
        }

        @Override
        public void onKeypointDetailClicked(int index) {
            Bundle bundle = new Bundle();
            // Passes this question's keypoint id under the key kpId.
            bundle.putInt("kpId", getKpId(index));
            ActivityUtils.toActivity(getActivity(), SingleKeypointDetailActivity.class, bundle);
        }

        @Override
        public String getKeypointContent(int index) {
            // Keypoints are held over the normalized kp id list, so their position is found by id
            // rather than reused from the question index.
            return keypointPrefetcher.tryToGet(keypointPrefetcher.getIndexById(getKpId(index))).getKp_content();
        }

    };

    /**
     * Runs removeWrongQuestion on the single-thread pool, then hands removePage and the toast to
     * UniRuntime.postRunnable.
     */
    private void deleteWrongQuestion(final int questionId, final int arrayIndex){
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                getQuestionLogic().removeWrongQuestion(questionId);
                UniRuntime.getInstance().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        removePage(arrayIndex);
                        UIUtils.toast("移除成功！");
                    }
                });
            }
        });

    }
    /**
     * Removes one entry from both prefetchers, the wrapper and the expand states so all stay
     * index-aligned. It then sets a fresh adapter built over the shrunken wrapper.
     */
    private void removePage(int arrayIndex) {
        questionPrefetcher.remove(arrayIndex, UserQuestion.class);
        userWrongQuestionPrefetcher.remove(arrayIndex, UserWrongQuestion.class);
        wrongCollectedQuestionWrapper.remove(arrayIndex,true);
        if (analysisExpandStates != null) {
            analysisExpandStates = CollectionUtils.remove(analysisExpandStates, arrayIndex, 1);
        }

        pagerAdapter = new WrongCollectedQuestionPagerAdapter(getSupportFragmentManager(), pagerAdapterDelegate);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // Removing the last entry leaves arrayIndex out of range, so the pager steps back one.
        // With 3 questions, removing index 2 leaves a size of 2, and since 2 > 1 it selects item
        // 1.
        if (arrayIndex > questionPrefetcher.size() - 1){
            pager.setCurrentItem(arrayIndex - 1);
        }
        else{
            pager.setCurrentItem(arrayIndex);
        }
        // When the pager lands on array index 0, the bar is refreshed directly instead of waiting
        // for onPageSelected.
        if(currentArrayIndex() == 0){
            updateFeedbackBarVisibility(currentArrayIndex());
        }
    }
    /**
     * Called after un-collecting. Unlike removePage, it leaves userWrongQuestionPrefetcher alone,
     * passes false to wrapper.remove, sets hideEmptyCollectPage and does not move the current
     * item.
     */
    private void removeWrongPage(int arrayIndex) {
        questionPrefetcher.remove(arrayIndex, UserQuestion.class);
        wrongCollectedQuestionWrapper.remove(arrayIndex,false);
        if (analysisExpandStates != null) {
            analysisExpandStates = CollectionUtils.remove(analysisExpandStates, arrayIndex, 1);
        }
        // A static field on the adapter class, so every adapter instance sees this value,
        // including the one built next.
        WrongCollectedQuestionPagerAdapter.hideEmptyCollectPage = 1;

        pagerAdapter = new WrongCollectedQuestionPagerAdapter(getSupportFragmentManager(), pagerAdapterDelegate);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
    }

    /**
     * Set by the loader or by restoreFromBundle; until then it is null, and getQuestionId and
     * getKpId return 0.
     */
    private WrongCollectedQuestionWrapper wrongCollectedQuestionWrapper;
    /**
     * Built from the wrapper's ids by fetchWrapper or restoreFromBundle; fetchWrapper keeps any
     * prefetcher that already exists.
     */
    private QuestionPrefetcher questionPrefetcher;
    private KeypointPrefetcher keypointPrefetcher;
    private UserWrongQuestionPrefetcher userWrongQuestionPrefetcher;


    /**
     * Gives every adapter built here the current wrapper and both fragment delegates.
     */
    private WrongCollectedQuestionPagerAdapter.WrongCollectedQuestionPagerAdapterDelegate pagerAdapterDelegate = new WrongCollectedQuestionPagerAdapter.WrongCollectedQuestionPagerAdapterDelegate() {
        @Override
        public WrongQuestionFragment.WrongQuestionFragmentDelegate getWrongQuestionFragmentDelegate() {
            return wrongQuestionFragmentDelegate;
        }

        @Override
        public WrongCollectedQuestionWrapper getWrongCollectedQuestionWrapper() {
            return wrongCollectedQuestionWrapper;
        }

        @Override
        public CollectQuestionFragment.CollectQuestionFragmentDelegate getCollectQuestionFragmentDelegate() {
            return collectQuestionFragmentDelegate;
        }
    };

    /**
     * Allocates the array on first use, so a read before any toggle returns 0, the same as an
     * unchecked panel. An index at or past the question count throws.
     */
    private int getAnalysisExpandState(int index){
        if(analysisExpandStates == null){
            analysisExpandStates = new int[wrongCollectedQuestionWrapper.getQuestionIds().length];
        }
        return analysisExpandStates[index];
    }

    /**
     * Uses the same lazy allocation as the getter, so either one may run first.
     */
    private void setAnalysisChecked(int index, int checked){
        if(analysisExpandStates == null){
            analysisExpandStates = new int[wrongCollectedQuestionWrapper.getQuestionIds().length];
        }
        analysisExpandStates[index] = checked;
    }


    /**
     * Maps a wrapper array index to its question id, or returns 0 when nothing is loaded yet.
     */
    public int getQuestionId(int arrayIndex) {
        if (wrongCollectedQuestionWrapper != null) {
            return wrongCollectedQuestionWrapper.getQuestionIds()[arrayIndex];
        }
        return 0;
    }
    public int getKpId(int arrayIndex) {
        if (wrongCollectedQuestionWrapper != null) {
            return wrongCollectedQuestionWrapper.getKpIds()[arrayIndex];
        }
        return 0;
    }
    /**
     * Pager positions go through pageToArrayIndex, because the adapter also has page types such as
     * EMPTY_WRONG and EMPTY_COLLECT. A result of -1 means no adapter or pager exists yet.
     */
    private int currentArrayIndex(){
        if(pagerAdapter != null && pager != null){
            return pagerAdapter.pageToArrayIndex(pager.getCurrentItem());
        }
        return -1;
    }

    /**
     * Runs QuestionLogic.collectionQuestion with the unit and subject ids on the single-thread
     * pool. Once that returns, it posts removeWrongPage and a toast chosen by the collected flag.
     */
    private void collectQuestion(final int questionId, final int kpId, final boolean collected, final int arrayIndex) {
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
            @Override
            public void run() {

                getQuestionLogic().collectionQuestion(questionId, getUnitId(),
                        getSubjectId(), kpId, collected);

                FCLog.d(this,
                        "questionId:" + questionId + "  chapterId:" + getChapterId() +
                                " subjectId:" + getSubjectId() + " collected:" + collected
                );

                UniRuntime.getInstance().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        removeWrongPage(arrayIndex);
                        UIUtils.toast(collected ? "收藏成功!" : "取消收藏!");
                    }
                });
            }
        });
    }
    /**
     * Reads isCollected from the prefetched UserQuestion found by question id for this array
     * index.
     */
    private int getCollectedState(int index){
        return questionPrefetcher.tryToGet(getArrayIndex(getQuestionId(index))).getIsCollected();
    }

    /**
     * Finds the slot of a question id inside questionPrefetcher, which is keyed by the id list it
     * was built with.
     */
    private int getArrayIndex(int questionId) {
        return questionPrefetcher.getIndexById(questionId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collectFeedBackBar.getViewCollect().setVisibility(View.GONE);
        collectFeedBackDelegate.delegate(collectFeedBackBar);
        backBar.setTitle("本知识点错题");
        // Restoring before loading lets fetchWrapper keep any prefetchers that were rebuilt from
        // the bundle.
        restoreFromBundle(savedInstanceState);
        loadWrongCollectedQuestions();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrong_keypoint_question;
    }


    public QuestionLogic getQuestionLogic(){
        return QuestionLogic.getInstance();
    }

    /**
     * Uses loader id 0. getData exposes the cached wrapper, innerLoadData fetches it while
     * LoadingDialog is shown, saveData stores the result in the field, and onLoaded builds the
     * pager.
     */
    private void loadWrongCollectedQuestions() {
        getSupportLoaderManager().initLoader(0, null, new FCLoaderCallback() {
            @Override
            protected Object getData() {
                return getCachedWrapper();
            }

            @Override
            protected Object innerLoadData() throws Exception {
                return fetchWrapper();
            }

            @Override
            protected void saveData(Object data) {
                saveWrapper((WrongCollectedQuestionWrapper) data);
            }

            protected void saveWrapper(WrongCollectedQuestionWrapper wrapper) {
                wrongCollectedQuestionWrapper = wrapper;
            }

            protected WrongCollectedQuestionWrapper fetchWrapper() throws Exception {
                // The ids come from the launching intent and default to 0 when absent.
                WrongCollectedQuestionWrapper wrongCollectedQuestionWrapper = getQuestionLogic().getWrongCollectedQuestionWrapper(
                        getIntent().getIntExtra("subjectId", 0),
                        getIntent().getIntExtra("unitId", 0),
                        getIntent().getIntExtra("kpId", 0),
                        UserLogic.getInstance().getLoginUserId(),
                        false
                );

                // Each prefetcher gets an empty array sized to the id count. tryToGet(0) loads the
                // first entry during the load itself.
                UserQuestion[] userQuestions = new UserQuestion[wrongCollectedQuestionWrapper.getQuestionIds().length];
                // Kept when it already exists, for example after restoreFromBundle, so a reload
                // reuses the restored prefetcher.
                if (questionPrefetcher == null) {
                    questionPrefetcher = new QuestionPrefetcher(subjectId,
                            wrongCollectedQuestionWrapper.getQuestionIds(), userQuestions);
                }
                questionPrefetcher.tryToGet(0);

                // normalize is called twice on the same ids, once for the array length and once
                // for the ids passed in.
                KeyPoint[] keyPoints = new KeyPoint[AnswerUtils.normalize(wrongCollectedQuestionWrapper.getKpIds()).length];
                if (keypointPrefetcher == null) {
                    keypointPrefetcher = new KeypointPrefetcher(getSubjectId(),
                            AnswerUtils.normalize(wrongCollectedQuestionWrapper.getKpIds()), keyPoints);
                }
                keypointPrefetcher.tryToGet(0);

                UserWrongQuestion[] userWrongQuestions = new UserWrongQuestion[wrongCollectedQuestionWrapper.getQuestionIds().length];
                if(userWrongQuestionPrefetcher == null){
                    userWrongQuestionPrefetcher = new UserWrongQuestionPrefetcher(subjectId,
                            wrongCollectedQuestionWrapper.getQuestionIds(), userWrongQuestions);
                }
                userWrongQuestionPrefetcher.tryToGet(0);
                return wrongCollectedQuestionWrapper;
            }


            protected WrongCollectedQuestionWrapper getCachedWrapper() {
                return wrongCollectedQuestionWrapper;
            }

            @Override
            protected void onLoaded() {
                // Set before the adapter is built; removeWrongPage sets the same flag again.
                WrongCollectedQuestionPagerAdapter.hideEmptyCollectPage = 1;
                KeypointWrongQuestionActivity.this.pagerAdapter = new WrongCollectedQuestionPagerAdapter(getSupportFragmentManager(), pagerAdapterDelegate);
                // Taken from the new adapter's count, so 5 pages give 4.
                lastPageIndex = pagerAdapter.getCount() - 1;
                pager.setAdapter(pagerAdapter);
                pager.setOnPageChangeListener(KeypointWrongQuestionActivity.this);
                // setAdapter fires no onPageSelected for the page it shows first.
                updateFeedbackBarVisibility(getCurrentIndex());
            }

            @Override
            protected void onLoadedFail(Throwable e) {
            }

            @Override
            protected FCContextDelegate getContextDelegate() {
                return mContextDelegate;
            }

            @Override
            protected Class<? extends FCDialogFragment> getDialogClass() {
                return LoadingDialog.class;
            }
        });
    }

    /**
     * Does nothing on a fresh start. Otherwise it rebuilds the wrapper from JSON and creates new
     * prefetchers over its ids, warming only the question prefetcher. A JsonException is logged
     * and leaves the remaining fields as they were.
     */
    private void restoreFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        if (savedInstanceState.containsKey("wrongCollectedQuestionWrapper")) {
            try {
                wrongCollectedQuestionWrapper =
                        JsonMapper.parseJsonObject(
                                savedInstanceState.getString("wrongCollectedQuestionWrapper"),
                                WrongCollectedQuestionWrapper.class
                        );
                UserQuestion[] userQuestions = new UserQuestion[wrongCollectedQuestionWrapper.getQuestionIds().length];
                questionPrefetcher = new QuestionPrefetcher(subjectId,
                        wrongCollectedQuestionWrapper.getQuestionIds(), userQuestions);
                questionPrefetcher.tryToGet(0);

                KeyPoint[] keyPoints = new KeyPoint[AnswerUtils.normalize(wrongCollectedQuestionWrapper.getKpIds()).length];
                keypointPrefetcher = new KeypointPrefetcher(getSubjectId(),
                        AnswerUtils.normalize(wrongCollectedQuestionWrapper.getKpIds()), keyPoints);

                UserWrongQuestion[] userWrongQuestions = new UserWrongQuestion[wrongCollectedQuestionWrapper.getQuestionIds().length];
                userWrongQuestionPrefetcher = new UserWrongQuestionPrefetcher(subjectId,
                        wrongCollectedQuestionWrapper.getQuestionIds(), userWrongQuestions);
            } catch (JsonException e) {
                FCLog.e(this, e);
            }
        }
        if(savedInstanceState.containsKey("analysisExpandStates")){
            // Restored independently of the wrapper, so its length is whatever was saved.
            analysisExpandStates = JsonMapper.readValue(savedInstanceState.getString("analysisExpandStates") , int[].class);
        }
    }

    /**
     * Saves the wrapper as JSON only once it is loaded, always saves the expand states, and lets
     * questionPrefetcher save its own state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (wrongCollectedQuestionWrapper != null) {
            outState.putString("wrongCollectedQuestionWrapper", wrongCollectedQuestionWrapper.writeJson());
        }
        outState.putString("analysisExpandStates", JsonMapper.writeValue(analysisExpandStates));
        if (questionPrefetcher != null) {
            questionPrefetcher.onSaveInstance(outState);
        }
    }

    /**
     * This runs after onCreate, so questionPrefetcher has already been rebuilt by
     * restoreFromBundle when saved state holds the wrapper.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (this.questionPrefetcher != null) {
            this.questionPrefetcher.onRestoreInstance(savedInstanceState, UserQuestion[].class);
        }

    }

    /**
     * Only a re-created WrongQuestionFragment gets its delegate attached again here.
     */
    @Override
    public void onRestoreFragmentState(FCFragment fragment, Bundle savedInstanceState) {
        super.onRestoreFragmentState(fragment, savedInstanceState);
        if (fragment instanceof WrongQuestionFragment) {
            wrongQuestionFragmentDelegate.delegate((WrongQuestionFragment) fragment);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Relies on the ViewPager constants IDLE 0, DRAGGING 1 and SETTLING 2. A drag at an end that
     * springs back gives 1 then 0, a total of 1 at idle, so a toast says first or last by
     * position. A drag that turns the page adds 2, and onPageSelected resets the total.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        pageScrollAccumulator += state;
        if (pageScrollAccumulator == 1 && state == ViewPager.SCROLL_STATE_IDLE) {
            pageScrollAccumulator = 0;
            if (getCurrentIndex() == 0) {
                UIUtils.toast(R.string.already_first);
            } else {
                UIUtils.toast(R.string.already_last);
            }
        }
    }

    /**
     * Returns the raw pager position, not a wrapper array index; updateFeedbackBarVisibility
     * expects a position.
     */
    public int getCurrentIndex(){
        return pager.getCurrentItem();
    }

    @Override
    public void onPageSelected(int position) {
        // A real page change means the next idle must not be read as a bounce at an end.
        pageScrollAccumulator = 0;
        updateFeedbackBarVisibility(position);
    }

    /**
     * Takes a pager position. The feedback view is hidden on EMPTY_WRONG and EMPTY_COLLECT pages
     * and shown on every other page type.
     */
    private void updateFeedbackBarVisibility(int position) {
        if (pagerAdapter.getPageInfo(position).type == WrongCollectedQuestionPagerAdapter.PageType.EMPTY_WRONG ||
                pagerAdapter.getPageInfo(position).type == WrongCollectedQuestionPagerAdapter.PageType.EMPTY_COLLECT) {
            collectFeedBackBar.getViewTuCao().setVisibility(View.GONE);
        } else {
            collectFeedBackBar.getViewTuCao().setVisibility(View.VISIBLE);
        }
    }
}
