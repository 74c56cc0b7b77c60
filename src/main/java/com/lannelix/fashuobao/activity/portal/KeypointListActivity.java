/*
 * Shows the keypoints of one unit, or in review mode the flagged keypoints of a subject, in a list
 * with a swappable header and a title bar with test and report buttons. Each onResume starts
 * AsyncTasks that load data off the UI thread. Back on the UI thread they build list items,
 * rewrite image sources in the HTML and refresh the adapter. In unit mode, two more tasks store
 * the unfinished and the latest exercise ids, which the title-bar buttons later pass on. The
 * header switches between an image banner and a barrage view that posts text through a Volley
 * request. The guide dialog flag and the barrage choice are both saved in the preference store.
 */
package com.lannelix.fashuobao.activity.portal;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.datasource.MyImageLoader;
import com.lannelix.android.common.theme.ThemeUtils;
import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.ResultActivity;
import com.lannelix.fashuobao.activity.question.QuestionActivity;
import com.lannelix.fashuobao.activity.question.ReportActivity;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.constants.StatisticConst;
import com.lannelix.fashuobao.data.KeyPointListItem;
import com.lannelix.fashuobao.data.KeypointWithUserData;
import com.lannelix.fashuobao.data.api.BarrageApi;
import com.lannelix.fashuobao.data.api.IntegerResult;
import com.lannelix.fashuobao.data.question.Exercise;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.fragment.dialog.KeypointGuideDialog;
import com.lannelix.fashuobao.fragment.dialog.PayDialogFragment;
import com.lannelix.fashuobao.fragment.dialog.ProgressDialogFragment;
import com.lannelix.fashuobao.logic.ExciseLogic;
import com.lannelix.fashuobao.logic.KeypointLogic;
import com.lannelix.fashuobao.logic.PayLogic;
import com.lannelix.fashuobao.offline.OfflineLocalCache;
import com.lannelix.fashuobao.ui.BarrageView;
import com.lannelix.fashuobao.ui.KPListHeaderView;
import com.lannelix.fashuobao.ui.KeypointItemView;
import com.lannelix.fashuobao.ui.bar.KeypointListTitleBar;
import com.lannelix.fashuobao.ui.bar.TitleBarButton;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.lannelix.fashuobao.util.OfflineUtils;
import com.lannelix.fashuobao.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as listener for both header views: the barrage view's send and close clicks and the
 * banner's open button.
 */
public class KeypointListActivity extends ResultActivity implements BarrageView.BarrageClickListener, KPListHeaderView.OpenButtonClickListener {
    private int unitId;
    private int subjectId;
    private int chapterId;
    private String nodeName;
    private String subtitle;
    private int groupPosition;
    /**
     * When true, onResume loads the flagged keypoints of subjectId instead of unitId's and skips
     * both exercise tasks, so both exercise ids stay at 0.
     */
    private boolean reviewKeypoint = false;
    /**
     * Written on the UI thread by UncompletedExerciseTask and HistoryExerciseTask; 0 means no
     * exercise was found, and the value stays 0 until the task finishes.
     */
    int exerciseId, historyExerciseId;
    @ViewId(R.id.titleBar)
    private KeypointListTitleBar titleBar;

    @ViewId(R.id.list_view)
    private ListView listView;
    private KeypointListAdapter adapter;

    private BarrageView barrageView;

    private KPListHeaderView headerView;

    /**
     * Rebuilt by each showKeypoints call; bindView hands this whole list, not only the row's item,
     * to every row view.
     */
    private List<KeyPointListItem> items;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_keypoint_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every extra is read through getExtras(), so the launching intent must carry a bundle;
        // missing int keys read as 0 and missing strings as null, and a group_position of 0 counts
        // as an unlocked group in updateTestButton.
        unitId = getIntent().getExtras().getInt("unitId");
        subjectId = getIntent().getExtras().getInt("subjectId");
        chapterId = getIntent().getExtras().getInt("chapterId");
        reviewKeypoint = getIntent().getExtras().getBoolean("reviewKeypoint");
        nodeName = getIntent().getExtras().getString("nodeName");
        groupPosition = getIntent().getExtras().getInt("group_position");
        // Runs here so the icon matches the pay lock from the start; onResume repeats it, so the
        // icon is refreshed each time the activity comes back to the front.
        updateTestButton();
        setupHeader();
        titleBarDelegate.delegate(titleBar);
        // The flag is cleared before the dialog is posted, so the guide is shown only once even
        // though it appears after a 500 ms delay.
        if (getDatasource().getPrefStore().getIfNeedShowGuideDialog()){
            getDatasource().getPrefStore().saveIfNeedShowGuideDialog(false);
            UniRuntime.getInstance().postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    mContextDelegate.showDialog(KeypointGuideDialog.class);
                }
            }, 500);
        }
    }

    /**
     * Creates the adapter and puts the banner header in place; it must run before any task reaches
     * showKeypoints, which uses adapter.
     */
    private void setupHeader() {
        adapter = new KeypointListAdapter(getActivity());
        listView.setAdapter(adapter);
        headerView = new KPListHeaderView(getActivity());
        headerView.setOpenButtonClickListener(this);

        // The banner image is an offline resource file chosen by chapterId, with R.drawable.header
        // passed as the default image.
        MyImageLoader.getInstance().get(OfflineUtils.offlineResourceFile(Util.getUnitImageName(chapterId)), headerView.getImage(), R.drawable.header);

        headerView.renderText("  " + nodeName + "  " + this.getIntent().getExtras().getString("unitName"));
        adapter.addHeaderView(headerView);
    }

    /**
     * Copies each loaded record into a KeyPointListItem in the given order, sums the question
     * counts for the title bar and replaces the adapter's items.
     */
    private void showKeypoints(List<KeypointWithUserData> keypointWithUserDatas) {
        items = new ArrayList<KeyPointListItem>();

        int totalQuestionCount = 0; // 题目总数
        for (KeypointWithUserData keypointWithUserData : keypointWithUserDatas) {
            FCLog.d(this, "sort:" + keypointWithUserData.getSort());
            KeyPointListItem item = new KeyPointListItem();
            item.setKp_id(keypointWithUserData.getKp_id());
            item.setDegree(keypointWithUserData.getDegree());
            item.setDetail(rewriteImageSources(keypointWithUserData.getDetail()));
            item.setFlag(keypointWithUserData.getFlag());
            item.setGrasp(keypointWithUserData.isIs_grasp());
            item.setImportant(rewriteImageSources(keypointWithUserData.getImportant()));
            item.setQuestionCount(keypointWithUserData.getQuestionCount());
            totalQuestionCount += keypointWithUserData.getQuestionCount();
            item.setKp_ontent(keypointWithUserData.getKp_content());
            item.setExplain(rewriteImageSources(keypointWithUserData.getExplain()));
            // The raw explain text, without image rewriting, is what bindView shows in the row.
            item.setKpExplainDelStyTag(keypointWithUserData.getExplain());
            item.setSort(keypointWithUserData.getSort());
            item.setStudyHere(0);
            item.setStudyTimes(keypointWithUserData.getRead_times());
            item.setUnit_id(keypointWithUserData.getUnit_id());
            item.setStudyHere(keypointWithUserData.getStudyHere());
            items.add(item);
        }
        // totalQuestionCount sums questionCount over all keypoints, for example 3 + 0 + 2 = 5. Only a total
        // of 0 hides the test button.
        if (totalQuestionCount == 0) {
            titleBar.testBtn().setVisibility(View.GONE); // 如果一道题目都没有
            //将报告按钮重新居右
            RelativeLayout.LayoutParams reportLp = (RelativeLayout.LayoutParams) titleBar.reportBtn().getLayoutParams();
            reportLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            titleBar.reportBtn().setLayoutParams(reportLp);
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private String rewriteImageSources(String html) {
        String path = OfflineLocalCache.getInstance().offlineResourceFileDir().getAbsolutePath();
        String prefixLocal = "file://" + path;
        String prefixNet = FCUrl.getImageHost();
        // Matching runs over the unchanged html while each src value is rewritten in place into
        // resultString, so an image used twice, or whose name is part of another's, is rewritten
        // once. The src value may use single or double quotes, with spaces around '='.
        final Pattern PATTERN = Pattern.compile("<img src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
        StringBuilder resultString = new StringBuilder();
        int copied = 0;
        Matcher m = PATTERN.matcher(html);
        while (m.find()) {
            // The captured value is trimmed and taken as a path relative to the offline directory.
            String imageUrl = html.subSequence(m.start(1), m.end(1)).toString().trim();
            File imageFile = new File(path + "/" + imageUrl);
            // Copies the text between the previous match and this src value unchanged.
            resultString.append(html, copied, m.start(1));
            if (imageFile.exists()) { //如果本地文件存在
                resultString.append(prefixLocal + "/" + imageUrl + "\" onClick=\"showImage('" + imageUrl + "')\"");
            } else { //如果本地文件不存在
                FCLog.d(this, "imageUrl:" + prefixNet + imageUrl);
                resultString.append(prefixNet + "/" + imageUrl + "\" onClick=\"showImage('" + prefixNet + "/" + imageUrl + "')\"");
            }
            // Copying resumes after the original src value, so that value is dropped and the rest
            // of the tag is kept.
            copied = m.end(1);
        }
        // Appends the tail after the last match; html with no img tags comes back unchanged.
        return resultString.append(html, copied, html.length()).toString();
    }

    /**
     * Loads the keypoints of the unit id given as the first parameter off the UI thread, showing
     * KeypointListLoadingDialog from onPreExecute until the list is rendered.
     */
    class UnitKeypointTask extends AsyncTask<Integer, Void, List<KeypointWithUserData>> {

        @Override
        protected List<KeypointWithUserData> doInBackground(Integer... params) {
            return fetchUnitKeypoints(params);
        }

        @Override
        protected void onPostExecute(List<KeypointWithUserData> result) {
            applyKeypoints(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mContextDelegate.showDialog(KeypointListLoadingDialog.class);
        }

        protected List<KeypointWithUserData> fetchUnitKeypoints(Integer... params) {
            return KeypointLogic.getInstance().getKeypointWithUserDataByUnitId(params[0]);
        }


        /**
         * Runs on the UI thread from onPostExecute; the dialog is dismissed only after
         * showKeypoints has filled the adapter.
         */
        protected void applyKeypoints(List<KeypointWithUserData> result) {
            super.onPostExecute(result);
            showKeypoints(result);
            mContextDelegate.isDialogShowing(KeypointListLoadingDialog.class);
            mContextDelegate.dismissDialog(KeypointListLoadingDialog.class);
        }
    }

    //包含旗标的知识点
    class FlaggedKeypointTask extends AsyncTask<Integer, Void, List<KeypointWithUserData>> {

        @Override
        protected List<KeypointWithUserData> doInBackground(Integer... params) {
            return fetchFlaggedKeypoints(params);
        }

        @Override
        protected void onPostExecute(List<KeypointWithUserData> result) {
            applyKeypoints(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mContextDelegate.showDialog(KeypointListLoadingDialog.class);
        }

        /**
         * The first parameter is the subjectId passed from onResume, not a unit id.
         */
        protected List<KeypointWithUserData> fetchFlaggedKeypoints(Integer... params) {
            return KeypointLogic.getInstance().getKeypointWithUserDataAndHaveFlags(params[0]);
        }


        protected void applyKeypoints(List<KeypointWithUserData> result) {
            super.onPostExecute(result);
            showKeypoints(result);
            mContextDelegate.isDialogShowing(KeypointListLoadingDialog.class);
            mContextDelegate.dismissDialog(KeypointListLoadingDialog.class);
        }
    }

    /**
     * Row adapter over KeyPointListItem; each row is a KeypointItemView keyed by
     * R.id.keypoint_list_item.
     */
    class KeypointListAdapter extends FCListAdapter<KeyPointListItem> {

        private Context context;

        public KeypointListAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int getReuseId() {
            return R.id.keypoint_list_item;
        }

        @Override
        protected View newView(LayoutInflater inflater, View reuseView, ViewGroup parent) {
            // A new KeypointItemView is built each time; the inflater and reuseView are not used
            // here.
            return new KeypointItemView(context);
        }

        @Override
        protected void bindView(int position, View view) {
            KeypointItemView keypointItemView = (KeypointItemView) view;
            KeyPointListItem item = getItem(position);
            // Gives the row the whole list and its position, along with the subject, chapter and
            // node, in addition to the item fields set below.
            keypointItemView.setKeypointListItem(items, subjectId, chapterId, nodeName, position);
            keypointItemView.setKeypointName(item.getKp_content());
            keypointItemView.setFlag(item.getFlag());
            keypointItemView.setStudyHere(item.isStudyHere());
            keypointItemView.setStudyTimes(item.getStudyTimes());
            keypointItemView.setKpExplain(item.getKpExplainDelStyTag());
            keypointItemView.renderTvGrasp(item.isGrasp());
        }
    }

    /**
     * Empty subclass that serves as its own dialog key for the loading tasks; it is public static
     * so the framework can recreate the fragment.
     */
    public static class KeypointListLoadingDialog extends ProgressDialogFragment {

    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // The divider drawable is reprocessed for the current theme each time the theme is
        // applied.
        listView.setDivider(ThemeUtils.processDrawable(getActivity(), R.drawable.list_kp_divider));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Everything is refetched on every resume, so the list, the icon and the exercise ids are
        // rebuilt each time the activity returns to the front.
        updateTestButton();
        if (barrageView != null) {
            barrageView.onResume();
        }

        if (reviewKeypoint) {
            // Review mode passes subjectId; this branch updates neither the exercise ids nor the
            // report button's visibility.
            new FlaggedKeypointTask().execute(subjectId);
        } else {
            new UnitKeypointTask().execute(unitId);
            new UncompletedExerciseTask().execute(unitId);
            new HistoryExerciseTask().execute(unitId);
        }
    }


    private int getExerciseId() {
        return exerciseId;
    }

    private int getHistoryExerciseId() {
        return historyExerciseId;
    }

    private ExciseLogic getExciseLogic() {
        return ExciseLogic.getInstance();
    }

    /**
     * Looks up the unfinished exercise of a unit and stores its id for the test button, or 0 when
     * there is none.
     */
    class UncompletedExerciseTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            return fetchUncompletedExerciseId(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            applyExerciseId(result);
        }

        protected Integer fetchUncompletedExerciseId(Integer... params) {
            Exercise exercise = getExciseLogic().getUnCompletedExercise(params[0], 0);
            if (exercise == null) {
                return 0;
            }
            return exercise.getExciseId();
        }

        protected void applyExerciseId(Integer result) {
            super.onPostExecute(result);
            exerciseId = result;
            FCLog.d(this, "exerciseId:" + exerciseId);
        }
    }

    class HistoryExerciseTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected void onPostExecute(Integer result) {
            applyHistoryExerciseId(result);
        }

        @Override
        protected Integer doInBackground(
                Integer... params) {
            return fetchHistoryExerciseId(params);
        }

        /**
         * A null exercise maps to 0, which applyHistoryExerciseId treats as having no history.
         */
        protected Integer fetchHistoryExerciseId(Integer... params) {
            Exercise exercise = getExciseLogic().getHistoryExercise(params[0]);
            if (exercise == null) {
                return 0;
            }
            return exercise.getExciseId();
        }

        protected void applyHistoryExerciseId(Integer result) {
            super.onPostExecute(result);
            historyExerciseId = result;
            FCLog.d(this, "historyExerciseId:" + historyExerciseId);
            if (historyExerciseId != 0) { // 如果没有历史记录，则报告按钮不显示
                titleBar.reportBtn().setVisibility(View.VISIBLE);
            } else {
                titleBar.reportBtn().setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Exceptions from the base restore are printed and swallowed, so a failed restore does not
        // end the activity.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (barrageView != null) {
            barrageView.onPause();
        }
    }

    /**
     * Sends the text as a Volley request through the activity's request manager; barrageListener
     * and barrageErrorListener receive the outcome.
     */
    private void sendBarrage(String content) {
        BarrageApi api = new BarrageApi(content, barrageListener, barrageErrorListener, getActivity());
        getRequestManager().call(api);
    }

    @Override
    public void onSendClick(View v, String barrageContent) {
        // Null or empty text is ignored, so no request is sent.
        if (!TextUtils.isEmpty(barrageContent)) {
            sendBarrage(barrageContent);
        }
    }

    @Override
    public void onCloseClick(View v) {
        // Swaps the barrage header back to the banner and saves that choice; together with
        // onOpenButtonClick this keeps one header in the adapter at a time.
        adapter.removeHeaderView(barrageView);
        barrageView = null;
        // onOpenButtonClick drops headerView, so it is rebuilt here the same way setupHeader
        // builds it.
        if (headerView == null) {
            headerView = new KPListHeaderView(getActivity());
            headerView.setOpenButtonClickListener(this);
            MyImageLoader.getInstance().get(OfflineUtils.offlineResourceFile(Util.getUnitImageName(chapterId)), headerView.getImage(), R.drawable.header);
            headerView.renderText("  " + nodeName + "  " + this.getIntent().getExtras().getString("unitName"));
        }
        DataSource.getInstance().getPrefStore().setShowBarrage(false);
        adapter.addHeaderView(headerView);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOpenButtonClick(View v) {
        // Drops the banner header, saves the barrage choice and shows a barrage view, creating one
        // because onCloseClick drops the previous one.
        adapter.removeHeaderView(headerView);
        headerView = null;
        DataSource.getInstance().getPrefStore().setShowBarrage(true);
        if (barrageView == null) {
            barrageView = new BarrageView(getActivity());
            barrageView.setBarrageClickListener(this);
        }
        adapter.addHeaderView(barrageView);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a barrage view that is still shown is destroyed; one removed by onCloseClick has
        // already been dropped.
        if (barrageView != null) {
            barrageView.onDestroy();
        }

    }

    private Response.Listener<IntegerResult> barrageListener = new Response.Listener<IntegerResult>() {

        @Override
        public void onResponse(IntegerResult response) {
            handleBarrageResult(response);
        }

        // On success only the input box is cleared, if the barrage header is still open; the
        // returned value is not inspected.
        private void handleBarrageResult(IntegerResult response) {
            if (barrageView != null) {
                barrageView.clearEditext();
            }
        }
    };

    private Response.ErrorListener barrageErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors are only logged; the typed text stays in the input box.
            FCLog.e(this, error);
        }
    };

    /**
     * Sets the test button icon. Groups up to position 3 always get the answer-card icon, and
     * later groups get a lock icon while paper category "1" is locked for the subject.
     */
    private void updateTestButton() {
        if (groupPosition <= 3) { //前几组不检查付费锁定，左边按钮显示答题卡
            ((TitleBarButton) titleBar.testBtn()).getTvTitleBarButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_ic_answercard, 0, 0, 0);
        } else {
            if (PayLogic.getInstace().isPaperLocked(subjectId, "1")) {
                ((TitleBarButton) titleBar.testBtn()).getTvTitleBarButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_real_quesstion_lock, 0, 0, 0);
            } else {
                ((TitleBarButton) titleBar.testBtn()).getTvTitleBarButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_ic_answercard, 0, 0, 0);
            }
        }
    }

    /**
     * Opens QuestionActivity or ReportActivity from the title bar, passing ids from the intent and
     * the exercise ids stored by the tasks.
     */
    private KeypointListTitleBar.KpListBarDelegate titleBarDelegate = new KeypointListTitleBar.KpListBarDelegate() {
        @Override
        public void onTestBtnClicked() {
            Bundle paramBundle = new Bundle();
            paramBundle.putInt("chapterId", chapterId);
            paramBundle.putInt("unitId", unitId);
            paramBundle.putInt("subjectId", subjectId);
            paramBundle.putInt("exerciseType", StatisticConst.EXERCISE_TYPE_CHAPTER);
            // This is 0 until UncompletedExerciseTask finishes, and always 0 in review mode.
            paramBundle.putInt("exerciseId", getExerciseId());
            paramBundle.putString("nodeName", nodeName);
            paramBundle.putString("title", nodeName + " " + "测试");
            // Missing extras fall back to 0 grasped keypoints and 1 unit.
            paramBundle.putInt("kp_grasp_count", getIntent().getIntExtra("kp_grasp_count", 0));
            paramBundle.putInt("unit_count", getIntent().getIntExtra("unit_count", 1));
            if (groupPosition <= 3) { //前几组不检查付费锁定
                ActivityUtils.startActivityForResultNeedLogin(getActivity(), QuestionActivity.class, paramBundle, 0);
            } else {
                if (UniRuntime.getInstance().isUserLogin()) { // 判断是否登陆
                    // A logged-in user on a locked paper gets the pay dialog for category "1"
                    // instead of the test, and UniHomeActivity.type is set to 1.
                    if (PayLogic.getInstace().isPaperLocked(subjectId, "1")) {
                        mContextDelegate.showDialog(PayDialogFragment.class, PayDialogFragment.setCategoryCode("1"));
                        UniHomeActivity.type = 1;
                    } else {
                        ActivityUtils.startActivityForResult(getActivity(), QuestionActivity.class, paramBundle, 0);
                    }
                } else {
                    // When not logged in, the lock is not checked here and the launch goes through
                    // the login-required path.
                    ActivityUtils.startActivityForResultNeedLogin(getActivity(), QuestionActivity.class, paramBundle, 0);
                }

            }
        }

        @Override
        public void onReportBtnClicked() {
            Bundle bundle = new Bundle();
            // This is 0 if HistoryExerciseTask found nothing; once that task ends, the button is
            // hidden in that case.
            bundle.putInt("exerciseId", getHistoryExerciseId());
            bundle.putInt("exerciseType", StatisticConst.EXERCISE_TYPE_CHAPTER);
            bundle.putInt("chapterId", chapterId);
            bundle.putInt("unitId", unitId);
            bundle.putString("title", nodeName + " " + "测试");
            bundle.putString("nodeName", nodeName);
            ActivityUtils.startActivityForResultNeedLogin(getActivity(), ReportActivity.class, bundle, 0);
        }
    };

}
