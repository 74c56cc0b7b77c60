/*
 * Shows the report of one submitted exercise, built from the stored exercise and its report. Both
 * are loaded on a single-thread pool and then posted back to the main thread, which fills the
 * texts and puts an AnswerCardFragment into the container. The card and the bottom bar talk back
 * through the two delegate fields at the end of the class. The card reads its questions from
 * shownExercise, so that field and the index sent by a tap always describe the same list. The
 * exercise and report fields are written by the background task and read on the main thread only
 * after the post.
 */
package com.lannelix.fashuobao.activity.question;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.util.TimeUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.BaseChapterActivity;
import com.lannelix.fashuobao.constants.StatisticConst;
import com.lannelix.fashuobao.data.question.AnswerReport;
import com.lannelix.fashuobao.data.question.Exercise;
import com.lannelix.fashuobao.data.question.ExerciseReport;
import com.lannelix.fashuobao.data.question.KeypointAnalysisData;
import com.lannelix.fashuobao.data.question.UserAnswer;
import com.lannelix.fashuobao.data.report.KeypointWithSort;
import com.lannelix.fashuobao.fragment.AnswerCardFragment;
import com.lannelix.fashuobao.fragment.dialog.StudyProgressDialogFragment;
import com.lannelix.fashuobao.logic.ExciseLogic;
import com.lannelix.fashuobao.logic.KeypointLogic;
import com.lannelix.fashuobao.ui.bar.BackBar;
import com.lannelix.fashuobao.ui.bar.ReportTitleBarBottom;
import com.lannelix.fashuobao.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The report of a submitted exercise ("exerciseId"): the score of a paper (type 4) or the right and
 * wrong counts, the time taken and the answer card. A tapped question opens in
 * ReportQuestionActivity; "再测一次" starts the same kind of exercise again. Right after a submit
 * the extras also carry the keypoint grasp changes ("kpAnalysisData"), shown in
 * StudyProgressDialogFragment.
 */
public class ReportActivity extends BaseChapterActivity {
    @ViewId(R.id.titleBar)
    private BackBar titleBar;
    @ViewId(R.id.report_score)
    private TextView scoreText;
    @ViewId(R.id.report_time)
    private TextView timeText;
    @ViewId(R.id.report_bar_bottom)
    private ReportTitleBarBottom barBottom;

    private int exerciseId;
    private int exerciseType;
    private Exercise exercise;
    private ExerciseReport report;
    /**
     * What the answer card shows: only the wrong questions (as the bar starts), or all of them.
     */
    private Exercise shownExercise;
    private boolean wrongOnly = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0; the same id feeds both loads and is passed on to
        // ReportQuestionActivity.
        exerciseId = getIntent().getIntExtra("exerciseId", 0);
        exerciseType = getIntent().getIntExtra("exerciseType", 0);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        // The delegate field is initialised when the object is built, so it is already set when
        // onCreate hands it to the bar.
        barBottomDelegate.delegate(barBottom);
        if (savedInstanceState != null) {
            // A restored card has no exercise to show; a new one is added once the report loads.
            Fragment card = getSupportFragmentManager().findFragmentById(R.id.answer_card_container);
            if (card != null) {
                // commitNow removes the old card at once, before the background load can post its
                // own replace into the same container.
                getSupportFragmentManager().beginTransaction().remove(card).commitNow();
            }
        }
        // The dialog is wanted only on a fresh start; after a restore, loadReport is passed false
        // and the grasp changes are not shown a second time.
        loadReport(savedInstanceState == null);
    }

    private void loadReport(final boolean showStudyProgress) {
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                exercise = ExciseLogic.getInstance().getExercise(exerciseId);
                report = ExciseLogic.getInstance().getExerciseReport(exerciseId);
                // Built on the background thread because it parses JSON and looks up every changed
                // keypoint through KeypointLogic.
                final Bundle studyProgress = showStudyProgress ? getStudyProgressBundle() : null;
                UniRuntime.getInstance().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        showReport();
                        if (studyProgress != null) {
                            mContextDelegate.showDialog(StudyProgressDialogFragment.class, studyProgress);
                        }
                    }
                });
            }
        });
    }

    private void showReport() {
        // The callers name no subject; the exercise knows it.
        subjectId = exercise.getSubjectId();
        if (exerciseType == StatisticConst.EXERCISE_TYPE_PAPER) {
            // The score is rounded to a whole number, so 87.5 shows as 88.
            scoreText.setText(getString(R.string.screen_report_score, Math.round(report.getTotalScore())));
        } else {
            scoreText.setText(getString(R.string.screen_report_counts, report.getCorrectCount(), report.getWrong()));
        }
        timeText.setText(getString(R.string.screen_report_time, TimeUtils.formatDurationForQuestionBar(exercise.getCostTime())));
        showAnswerCard();
    }

    private void showAnswerCard() {
        // wrongOnly starts as true, so the first card holds only the wrong questions until the bar
        // switches it.
        shownExercise = wrongOnly ? getWrongExercise() : exercise;
        AnswerCardFragment card = new AnswerCardFragment();
        answerCardDelegate.delegate(card);
        // The replace can be posted after the state is saved, and a plain commit would throw then;
        // allowing state loss avoids that, and onCreate drops any restored card anyway.
        getSupportFragmentManager().beginTransaction().replace(R.id.answer_card_container, card).commitAllowingStateLoss();
    }

    /**
     * A copy of the exercise holding only the questions answered wrong (report status 0), in order.
     */
    private Exercise getWrongExercise() {
        // A JSON round trip makes a separate Exercise, so the setters below never change the full
        // exercise the toggle may switch back to.
        Exercise wrong = JsonMapper.readValue(exercise.writeJson(), Exercise.class);
        AnswerReport[] answerReports = report.getAnswerReport();
        List<Integer> positions = new ArrayList<Integer>();
        // Entries of the report line up with the exercise's question arrays by index; null entries
        // are skipped and never counted as wrong.
        for (int i = 0; i < answerReports.length; i++) {
            if (answerReports[i] != null && answerReports[i].getStatus() == 0) {
                positions.add(i);
            }
        }
        int[] questionIds = new int[positions.size()];
        int[] keypointIds = new int[positions.size()];
        int[] questionTypes = new int[positions.size()];
        Map<Integer, UserAnswer> userAnswers = new HashMap<Integer, UserAnswer>();
        // With statuses [1, 0, null, 0], positions is [1, 3], the new arrays have length 2 and
        // hold the values at indexes 1 and 3, and the answers are stored under keys 0 and 1.
        for (int j = 0; j < positions.size(); j++) {
            int i = positions.get(j);
            questionIds[j] = exercise.getQuestionIds()[i];
            keypointIds[j] = exercise.getKeypointIds()[i];
            questionTypes[j] = exercise.getQuestionTypes()[i];
            // Answers are keyed by position in the copy, not the original, so key j matches
            // questionIds[j].
            userAnswers.put(j, exercise.getUserAnswers().get(i));
        }
        wrong.setQuestionIds(questionIds);
        wrong.setKeypointIds(keypointIds);
        wrong.setQuestionTypes(questionTypes);
        wrong.setUserAnswers(userAnswers);
        return wrong;
    }

    /**
     * The dialog's arguments when the submit changed the grasp of any keypoint, else null. Runs in
     * the background.
     */
    private Bundle getStudyProgressBundle() {
        String json = getIntent().getStringExtra("kpAnalysisData");
        if (json == null) {
            return null;
        }
        KeypointAnalysisData analysisData = JsonMapper.readValue(json, KeypointAnalysisData.class);
        // A new list is made so that adding the not-grasped ids leaves analysisData's own list
        // unchanged; grasped ids come first.
        List<Integer> kpIds = new ArrayList<Integer>(analysisData.getGraspKp());
        kpIds.addAll(analysisData.getNotGraspKp());
        // No keypoint changed in either direction, so no dialog is shown.
        if (kpIds.isEmpty()) {
            return null;
        }
        Map<Integer, KeypointWithSort> keypoints = new HashMap<Integer, KeypointWithSort>();
        // An id present in both lists is looked up twice and kept once under its key.
        for (Integer kpId : kpIds) {
            keypoints.put(kpId, KeypointLogic.getInstance().getKeypointWithSort(kpId));
        }
        // The counts come from the two lists as sent, duplicates included, while the keypoint map
        // holds each id once.
        Bundle bundle = StudyProgressDialogFragment.newBundle(json, JsonMapper.writeValue(keypoints),
                analysisData.getGraspKp().size(), analysisData.getNotGraspKp().size(), exerciseId, 0);
        bundle.putInt("mode", StudyProgressDialogFragment.HASCONTENTMODE);
        return bundle;
    }

    /**
     * The same start this report came from, for a new exercise; the caller gets 10000.
     */
    private void testAgain() {
        // Works on a copy of the extras, so this activity's own intent keeps its values.
        Bundle bundle = new Bundle(getIntent().getExtras());
        bundle.remove("exerciseId");
        bundle.remove("kpAnalysisData");
        // subjectId comes from the loaded exercise, not the extras, so it is added here.
        bundle.putInt("subjectId", subjectId);
        ActivityUtils.toActivity(getActivity(), QuestionActivity.class, bundle);
        // The result is set before finish so the caller receives it when this screen closes.
        setResult(StatisticConst.NEED_REFRESH);
        finish();
    }

    private AnswerCardFragment.AnswerCardFragmentDelegate answerCardDelegate = new AnswerCardFragment.AnswerCardFragmentDelegate() {

        @Override
        public int getIsCollected(int index) {
            // Every question is reported as not collected.
            return 0;
        }

        @Override
        public Exercise getExercise() {
            return shownExercise;
        }

        @Override
        public void onAnswerCardSelected(int realIndex) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getIntent().getStringExtra("title"));
            // realIndex points into shownExercise, which is why that exercise and not the full one
            // is sent; in wrong-only mode, index 1 means the second wrong question.
            bundle.putInt("questionIndex", realIndex);
            bundle.putString("exercise", shownExercise.writeJson());
            bundle.putInt("exerciseType", exerciseType);
            bundle.putInt("exerciseId", exerciseId);
            bundle.putInt("subjectId", subjectId);
            bundle.putInt("chapterId", chapterId);
            bundle.putInt("unitId", unitId);
            ActivityUtils.toActivity(getActivity(), ReportQuestionActivity.class, bundle);
        }
    };

    private ReportTitleBarBottom.ReportTitleBarBottomDelegate barBottomDelegate = new ReportTitleBarBottom.ReportTitleBarBottomDelegate() {

        @Override
        public void onWrongOnlyBtnChecked(boolean wrongOnly) {
            ReportActivity.this.wrongOnly = wrongOnly;
            // While the report is still loading there is nothing to show; the choice is kept and
            // showReport applies it once the data arrives.
            if (exercise != null) {
                showAnswerCard();
            }
        }

        @Override
        public void onTestAgainBtnClicked() {
            testAgain();
        }
    };
}
