/*
 * Shows one entry of a wrong-question list in a QuestionWebView taken from the inflated layout,
 * loading the fixed local page indexCuo.html. Compared with the exercise fragment, the page is
 * always told it is in solution mode and unchecked, and answer changes from the page are ignored.
 * The saved answer comes from the UserWrongQuestion record rather than the exercise. A delete
 * click is forwarded to the question index delegate, which must be a WrongQuestionIndexDelegate.
 */
package com.lannelix.fashuobao.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.data.question.Answer;
import com.lannelix.fashuobao.data.question.ChoiceAnswer;
import com.lannelix.fashuobao.data.question.UserAnswer;
import com.lannelix.fashuobao.data.question.UserQuestion;
import com.lannelix.fashuobao.data.question.UserWrongQuestion;
import com.lannelix.fashuobao.ui.question.AnalysisPanel;
import com.lannelix.fashuobao.ui.question.QuestionIndexView;
import com.lannelix.fashuobao.ui.question.QuestionWebView;
import com.lannelix.fashuobao.ui.question.WrongQuestionIndexView;
import com.lannelix.fashuobao.util.QuestionUtils;

public class WrongQuestionFragment extends FCQuestionFragment<UserQuestion>{

    @ViewId(R.id.question_webview)
    private QuestionWebView webView;

    private WrongQuestionFragmentDelegate delegate;

    /**
     * As in the other question fragments, the delegate is injected through
     * delegate.delegate(fragment) and is not stored in the bundle.
     */
    public static WrongQuestionFragment newInstance(int arrayIndex, WrongQuestionFragmentDelegate delegate) {
        WrongQuestionFragment fragment = new WrongQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arrayIndex", arrayIndex);
        fragment.setArguments(bundle);
        delegate.delegate(fragment);
        return fragment;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        // The runtime SDK check keeps devices below API 11 from calling setLayerType; the
        // annotation only silences lint.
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
        // Here super.onResume runs before the web view is resumed.
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
    }
    
    @Override
    public void onDestroy() {
        // Nulling after destroy means any later lifecycle call finds no web view to use.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
    
    @Override
    protected UserQuestion getQuestion() {
        return delegate.getQuestion(arrayIndex);
    }

    @Override
    protected void render() {
        // The fixed asset page is set on every render, before the callbacks are bound to the web
        // view.
        webView.setWebJsLogic("file:///android_asset/indexCuo.html");
        webViewDelegate.delegate(webView);
    }

    private Answer findAnswer() {
        // Reads the answer stored on the wrong-question record for this index, not from an
        // exercise wrapper.
        UserAnswer userAnswer = delegate.getUserWrongQuestion(arrayIndex).getUserAnswer();
        if (QuestionUtils.isUserAnswerAvailable(userAnswer)){
            return userAnswer.getAnswer();
        }
        return null;
    }


    private QuestionWebView.QuestionWebViewDelegate webViewDelegate = new QuestionWebView.QuestionWebViewDelegate() {

        @Override
        public int isSolution() {
            // Always 1, so the page always renders in solution mode.
            return 1;
        }

        @Override
        public int getQuestionCount() {
            return delegate.getQuestionCount();
        }

        @Override
        public int getArrayIndex() {
            FCLog.d(this,"arrayIndex----->"+arrayIndex);
            return arrayIndex;
        }

        @Override
        public void onParseExpandedChanged(String expandedString, String loadedString) {
            boolean isExpand = Integer.parseInt(expandedString) > 0;
            delegate.getAnalysisPanelDelegate().onAnalysisChecked(arrayIndex, isExpand);
        }

        @Override
        public int isNightMode() {
            return ThemePlugin.getInstance().getCurrentTheme() == ThemePlugin.THEME.DAY ? 0 : 1;
        }

        @Override
        public int isParseExpanded() {
            return delegate.getAnalysisPanelDelegate().getAnalysisChecked(arrayIndex);
        }

        @Override
        public void onAnswerChanged(String answer) {
        }

        // The cast requires getQuestionIndexDelegate to return a WrongQuestionIndexDelegate; any
        // other implementation throws ClassCastException.
        @Override
        public void onDeleteQuestionClicked() {
            ((WrongQuestionIndexView.WrongQuestionIndexDelegate) delegate.getQuestionIndexDelegate()).onDeleteWrongQuestionClicked();
        }

        @Override
        public String getUserAnswer() {
            ChoiceAnswer choiceAnswer = (ChoiceAnswer) findAnswer();
            return choiceAnswer != null ? choiceAnswer.getChoice() : "";
        }

        @Override
        public void onKeypointDetailClicked() {
            delegate.getAnalysisPanelDelegate().onKeypointDetailClicked(arrayIndex);
        }

        @Override
        public String getKeypoint() {
            return delegate.getAnalysisPanelDelegate().getKeypointContent(arrayIndex);
        }

        @Override
        public String getQuestion() {
            // writeJson runs twice per call, once for the log and once for the return value.
            FCLog.d(this,"question----->"+delegate.getQuestion(arrayIndex).writeJson());
            return delegate.getQuestion(arrayIndex).writeJson();
        }

        @Override
        public int isChecked() {
            // Always 0: the page never sees this question as checked.
            return 0;
        }
    };

    @Override
    public void applyTheme() {
        super.applyTheme();
    }


    public void setDelegate(WrongQuestionFragmentDelegate questionFragmentDelegate) {
        this.delegate = questionFragmentDelegate;
    }

    /**
     * Supplies wrong-question data: the UserWrongQuestion records that hold saved answers, the
     * question index delegate for deletes, and the analysis panel delegate that keeps expand state
     * per zero-based index.
     */
    public static abstract class WrongQuestionFragmentDelegate {

        public abstract QuestionIndexView.QuestionIndexDelegate getQuestionIndexDelegate();


        public void delegate(WrongQuestionFragment fragment) {
            fragment.setDelegate(this);
        }


        public abstract UserWrongQuestion getUserWrongQuestion(int arrayIndex);

        public abstract int getCurrentArrayIndex();

        public abstract AnalysisPanel.AnalysisPanelDelegate getAnalysisPanelDelegate();

        public abstract UserQuestion getQuestion(int arrayIndex);

        public abstract int getQuestionCount();

    }
}
