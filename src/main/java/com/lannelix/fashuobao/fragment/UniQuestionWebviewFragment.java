/*
 * Shows one question in a QuestionWebView that the fragment creates itself, instead of inflating
 * it. The delegate supplies the script page URL, and the page calls back into webViewDelegate for
 * the question JSON, the saved answer, display flags and the keypoint, and reports answer changes
 * and analysis toggles. Lifecycle order matters: innerCreateView makes a fresh web view, and
 * onActivityCreated restores a missing delegate and sets the page URL before the base class
 * continues. render binds the callbacks, and onDestroy tears the web view down.
 */
package com.lannelix.fashuobao.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.data.question.Answer;
import com.lannelix.fashuobao.data.question.ChoiceAnswer;
import com.lannelix.fashuobao.data.question.ExerciseWrapper;
import com.lannelix.fashuobao.data.question.UserAnswer;
import com.lannelix.fashuobao.data.question.UserQuestion;
import com.lannelix.fashuobao.ui.question.AnalysisPanel;
import com.lannelix.fashuobao.ui.question.QuestionWebView;
import com.lannelix.fashuobao.util.AnswerUtils;
import com.lannelix.fashuobao.util.QuestionUtils;

public class UniQuestionWebviewFragment extends FCQuestionFragment<UserQuestion>{

    private QuestionWebView webView;
    private QuestionFragmentDelegate delegate;

    public static UniQuestionWebviewFragment newInstance(int arrayIndex, QuestionFragmentDelegate delegate) {
        UniQuestionWebviewFragment fragment = new UniQuestionWebviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arrayIndex", arrayIndex);
        fragment.setArguments(bundle);
        delegate.delegate(fragment);
        return fragment;
    }

    public void setDelegate(QuestionFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FCLog.d(this, "UniQuestionWebviewFragment onCreate");
    }
    
    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view can be created again for the same fragment instance, so any earlier web view is
        // destroyed before it is replaced and only one is ever held.
        if (webView != null) {
            webView.destroy();
        }
        webView =  new QuestionWebView(getActivity());
        return webView;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        // The TargetApi annotation only covers the lint check; the runtime SDK test keeps devices
        // below API 11 from calling setLayerType.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
    
    @Override
    protected int layoutId() {
        return R.layout.view_fragment_qustion;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        // The web view is resumed before super.onResume, the reverse of onPause, where super runs
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        FCLog.d(this, "UniQuestionWebviewFragment onDestroy");
        // The null check plus nulling afterwards means a second onDestroy never touches a
        // destroyed view. System.gc only requests a collection.
        if (webView != null) {
            webView.clearAnimation(); 
            webView.freeMemory();
            webView.destroyDrawingCache(); 
            webView.destroy();
            webView = null;
            System.gc();
        }
        super.onDestroy();
    }
    @Override
    protected UserQuestion getQuestion() {
        FCLog.d(this, "questionFragmentDelegate:" + delegate);
        return delegate.getQuestion(arrayIndex);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A fragment re-created by the system skips newInstance and so has no delegate; the
        // hosting FCActivity is asked to restore it. The next line dereferences delegate, so the
        // restore must set it, and the host must be an FCActivity or the cast throws.
        if (delegate == null) {
            ((FCActivity) getActivity()).onRestoreFragmentState(this, savedInstanceState);
        }
        // The page URL is set before super.onActivityCreated, so it is in place before anything
        // the base class triggers from there.
        webView.setWebJsLogic(delegate.getWebJsUrl());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void render() {
        webViewDelegate.delegate(webView);
    }

    private Answer findAnswer() {
        UserAnswer userAnswer = delegate.getExerciseWrapper().getUserAnswer(arrayIndex);
        if (QuestionUtils.isUserAnswerAvailable(userAnswer)){
            return userAnswer.getAnswer();
        }
        return null;
    }

    /**
     * Flags are returned as ints, 1 for true and 0 for false, rather than booleans.
     */
    private QuestionWebView.QuestionWebViewDelegate webViewDelegate = new QuestionWebView.QuestionWebViewDelegate() {

        @Override
        public int isSolution() {
            return delegate.isSolution() ? 1 : 0;
        }

        @Override
        public String getQuestion() {
            // Serialises the question with writeJson on every call; nothing is cached.
            return delegate.getQuestion(arrayIndex).writeJson();
        }

        @Override
        public String getKeypoint() {
            return delegate.getAnalysisPanelDelegate().getKeypointContent(arrayIndex);
        }

        @Override
        public int getQuestionCount() {
            return delegate.getQuestionCount();
        }

        @Override
        public int getArrayIndex() {
            return arrayIndex;
        }

        @Override
        public void onParseExpandedChanged(String expandedString, String loadedString) {
            // A number above 0 means expanded and "0" means collapsed; a non-numeric string throws
            // NumberFormatException. loadedString is not used.
            boolean isExpand = Integer.parseInt(expandedString) > 0;
            delegate.getAnalysisPanelDelegate().onAnalysisChecked(arrayIndex, isExpand);
        }

        @Override
        public int isNightMode() {
            // Any theme other than DAY counts as night mode (1).
            return ThemePlugin.getInstance().getCurrentTheme() == ThemePlugin.THEME.DAY ? 0 : 1;
        }

        @Override
        public int isParseExpanded() {
            return delegate.getAnalysisPanelDelegate().getAnalysisChecked(arrayIndex);
        }

        @Override
        public void onAnswerChanged(final String answer) {
            // Rather than calling the delegate directly, the update is posted through UniRuntime.
            // The answer string is converted with AnswerUtils.toInt into the int array a
            // ChoiceAnswer holds.
            UniRuntime.getInstance().postRunnable(new Runnable() {
                @Override
                public void run() {
                    delegate.onAnswerChanged(arrayIndex, new ChoiceAnswer(AnswerUtils.toInt(answer)));
                }
            });
        }

        @Override
        public void onDeleteQuestionClicked() {
        }

        @Override
        public String getUserAnswer() {
            ChoiceAnswer choiceAnswer = (ChoiceAnswer) findAnswer();
            // With no usable saved answer, the page gets an empty string instead of null.
            return choiceAnswer != null ? choiceAnswer.getChoice() : "";
        }

        @Override
        public void onKeypointDetailClicked() {
            delegate.getAnalysisPanelDelegate().onKeypointDetailClicked(getArrayIndex());
        }

        @Override
        public int isChecked() {
            return delegate.isChecked(getArrayIndex());
        }
    };

    /**
     * Needs a created view: webView is null before innerCreateView and after onDestroy.
     */
    public void checkAnswer() {
        webView.checkAnswer();
    }

    /**
     * Contract for the web-based question screen. Unlike the native variant, it also supplies the
     * question count, a checked flag per index and the script page URL. delegate(fragment) injects
     * this object into the fragment.
     */
    public static abstract class QuestionFragmentDelegate {

        public abstract boolean isSolution();

        public abstract void onAnswerChanged(int arrayIndex, Answer answer);

        public abstract ExerciseWrapper getExerciseWrapper();

        public abstract int getCurrentArrayIndex();

        public abstract AnalysisPanel.AnalysisPanelDelegate getAnalysisPanelDelegate();

        public abstract UserQuestion getQuestion(int arrayIndex);

        public abstract int getQuestionCount();

        public abstract int isChecked(int currentArrayIndex);

        public abstract String getWebJsUrl();

        public void delegate(UniQuestionWebviewFragment fragment) {
            fragment.setDelegate(this);
        }

        public abstract boolean isOptional(int arrayIndex);

    }
}
