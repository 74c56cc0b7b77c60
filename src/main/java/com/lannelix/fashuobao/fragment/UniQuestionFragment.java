/*
 * Shows one question with native views: a question panel, an option panel added to a container at
 * run time, and a correct-answer panel that is shown only in solution mode. The question, the
 * saved user answers and the solution flag all come from a QuestionFragmentDelegate that
 * newInstance attaches. The fragment's own position is the inherited arrayIndex, passed in the
 * arguments under "arrayIndex". Option changes go back to the delegate as a ChoiceAnswer for that
 * index. The delegate must be attached before getQuestion or any render helper runs, because each
 * of them dereferences it.
 */
package com.lannelix.fashuobao.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.data.question.Answer;
import com.lannelix.fashuobao.data.question.ChoiceAnswer;
import com.lannelix.fashuobao.data.question.ExerciseWrapper;
import com.lannelix.fashuobao.data.question.OfflineQuestion;
import com.lannelix.fashuobao.data.question.Options;
import com.lannelix.fashuobao.data.question.UserAnswer;
import com.lannelix.fashuobao.data.question.UserQuestion;
import com.lannelix.fashuobao.ui.question.AnalysisPanel;
import com.lannelix.fashuobao.ui.question.CorrectAnswerPanel;
import com.lannelix.fashuobao.ui.question.OptionPanel;
import com.lannelix.fashuobao.ui.question.QuestionIndexView;
import com.lannelix.fashuobao.ui.question.QuestionPanel;
import com.lannelix.fashuobao.util.AnswerUtils;
import com.lannelix.fashuobao.util.QuestionUtils;

import java.util.List;

public class UniQuestionFragment extends FCQuestionFragment<UserQuestion>{

    @ViewId(R.id.container_question)
    private ViewGroup questionContainer;
    @ViewId(R.id.question_panel)
    private QuestionPanel questionPanel;
    @ViewId(R.id.question_analysis)
    private CorrectAnswerPanel analysisPanel;
    @ViewId(R.id.container)
    private View container;
    private OptionPanel optionPanel;

    /**
     * The delegate is not put in the bundle: it is held only in the field that
     * delegate.delegate(fragment) sets, so a fragment rebuilt from its arguments alone has no
     * delegate.
     */
    public static UniQuestionFragment newInstance(int arrayIndex, QuestionFragmentDelegate delegate) {
        UniQuestionFragment fragment = new UniQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arrayIndex", arrayIndex);
        fragment.setArguments(bundle);
        delegate.delegate(fragment);
        return fragment;
    }
    
    private QuestionFragmentDelegate delegate;

    public void setDelegate(QuestionFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected UserQuestion getQuestion() {
        // arrayIndex is zero-based here; only renderQuestion turns it into a one-based display
        // number.
        return delegate.getQuestion(arrayIndex);
    }
    @Override
    protected int layoutId() {
        return R.layout.view_fragment_qustion;
    }

    @Override
    protected void render() {
    }
    
    private void renderQuestion(OfflineQuestion question) {
        questionPanel.render(question, QuestionIndexView.QuestionIndexViewType.NORMAL, null);
        // The index is shown one-based against the count of question ids in the exercise. For
        // example, arrayIndex 0 in an exercise with 20 ids renders as 1 of 20.
        questionPanel.renderIndex(arrayIndex + 1, delegate.getExerciseWrapper().getExercise().getQuestionIds().length);
    }

    /**
     * Returns null when QuestionUtils rejects the stored answer; callers cast the result to
     * ChoiceAnswer and must handle null.
     */
    private Answer findAnswer() {
        UserAnswer userAnswer = delegate.getExerciseWrapper().getUserAnswer(arrayIndex);
        if (QuestionUtils.isUserAnswerAvailable(userAnswer)){
            return userAnswer.getAnswer();
        }
        return null;
    }
    
    /**
     * Wraps each new selection array in a fresh ChoiceAnswer and reports it under this fragment's
     * index.
     */
    private OptionPanel.OptionPanelDelegate optionPanelDelegate = new OptionPanel.OptionPanelDelegate() {
        @Override
        public void onAnswerChange(int[] answers) {
            delegate.onAnswerChanged(arrayIndex, new ChoiceAnswer(answers));
        }
    };

    /**
     * Each call builds a new OptionPanel and appends it to questionContainer at full width and
     * wrap-content height, so calling this twice leaves two panels. The selection listener is
     * attached only after the initial render.
     */
    private void renderOptions(int questionType, List<Options> options,
            int layoutId) {
        optionPanel = OptionPanel.newInstance(getActivity(), layoutId);
        questionContainer.addView(optionPanel, createOptionLayoutParams());
        // The cast assumes the saved answer is a ChoiceAnswer; any other Answer subtype throws
        // ClassCastException.
        ChoiceAnswer answer = (ChoiceAnswer) findAnswer();
        if (answer != null) {
            optionPanel.render(0,0, questionType, options, AnswerUtils.toInt(answer.getChoice()), delegate.isSolution(), null);
        } else {
            // With no usable saved answer, the panel starts with an empty selection array.
            optionPanel.render(0,0, questionType, options, new int[0], delegate.isSolution(), null);
        }
        optionPanelDelegate.delegate(optionPanel);
    }

    /**
     * Builds the answer letters from the options whose getIs_true() is above zero. The letter is
     * 65 ('A') plus the option's position: i counts every option and j counts only the correct
     * ones. For example, if the second and fourth options are correct (positions 1 and 3), the
     * result is "BD". If none are correct, no letters are added.
     */
    private void renderCorrectAnswer(List<Options> options) {
        int i = 0;
        int j = 0;
        String correctAnswer = "";
        for (Options option : options) {
            if (option.getIs_true() > 0) {
                if (j == 0) {
                    correctAnswer = String.valueOf((char)(i+65));
                } else {
                    correctAnswer += String.valueOf((char)(i+65));
                }
                j++;
            }
            i = i + 1;
        }
        // The letters are always computed, but the panel is visible only in solution mode;
        // otherwise it is GONE and takes no space.
        if (delegate.isSolution()) {
            analysisPanel.setVisibility(View.VISIBLE);
            analysisPanel.renderCorrectAnswer(correctAnswer);
        } else {
            analysisPanel.setVisibility(View.GONE);
        }
    }

    private LinearLayout.LayoutParams createOptionLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void handleText(String questionText){

    }

    /**
     * The bg_question background is applied to the container after the base theme, so it overrides
     * whatever the base set on that view.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackgroundDrawable(container, R.drawable.bg_question);
    }

    /**
     * Supplies the data for one or more of these fragments. newInstance calls delegate(fragment),
     * which injects this object through setDelegate. Indices passed to the abstract methods are
     * the fragment's zero-based arrayIndex.
     */
    public abstract static class QuestionFragmentDelegate {
        public void delegate(UniQuestionFragment fragment) {
            fragment.setDelegate(this);
        }

        public abstract boolean isOptional(int arrayIndex);

        public abstract boolean isSolution();

        public abstract void onAnswerChanged(int arrayIndex, Answer answer);

        public abstract ExerciseWrapper getExerciseWrapper();

        public abstract int getCurrentArrayIndex();

        public abstract AnalysisPanel.AnalysisPanelDelegate getAnalysisPanelDelegate();

        public abstract UserQuestion getQuestion(int arrayIndex);
    }

}
