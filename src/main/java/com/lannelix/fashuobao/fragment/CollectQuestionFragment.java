/*
 * Shows one collected question in a web view that loads a local HTML page. The embedded
 * webViewDelegate answers the page's queries. The question JSON, the keypoint text and the
 * expanded state come from the CollectQuestionFragmentDelegate at the current arrayIndex. Solution
 * mode is fixed on, and no user answer or checked state is ever reported. Page events such as
 * toggling the analysis, deleting, or opening keypoint detail are forwarded back to the delegate.
 */
package com.lannelix.fashuobao.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.data.question.UserQuestion;
import com.lannelix.fashuobao.ui.question.AnalysisPanel;
import com.lannelix.fashuobao.ui.question.QuestionIndexView;
import com.lannelix.fashuobao.ui.question.QuestionWebView;
import com.lannelix.fashuobao.ui.question.WrongQuestionIndexView;

public class CollectQuestionFragment extends FCQuestionFragment<UserQuestion>
{
    @ViewId(R.id.question_webview)
    private QuestionWebView webView;
    private CollectQuestionFragmentDelegate delegate;
    /**
     * Reads arrayIndex when the page asks rather than when this object is created, so it sees the
     * value set in onActivityCreated.
     */
    private QuestionWebView.QuestionWebViewDelegate webViewDelegate = new QuestionWebView.QuestionWebViewDelegate()
    {

        @Override
        public int getArrayIndex()
        {
            return arrayIndex;
        }

        @Override
        public String getQuestion()
        {
            return delegate.getQuestion(arrayIndex).writeJson();
        }

        @Override
        public String getKeypoint()
        {
            return delegate.getAnalysisPanelDelegate().getKeypointContent(arrayIndex);
        }

        @Override
        public int isParseExpanded()
        {
            return delegate.getAnalysisPanelDelegate().getAnalysisChecked(arrayIndex);
        }

        @Override
        public int getQuestionCount()
        {
            return delegate.getQuestionCount();
        }

        @Override
        public int isSolution()
        {
            // 收藏题目 都展开答题结果
            return 1;
        }

        @Override
        public String getUserAnswer()
        {
            // 不显示答案选项
            return "";
        }

        @Override
        public int isChecked()
        {
            // 收藏题目 都是未作答
            return 0;
        }

        // Reports 0 for the day theme and 1 for any other theme.
        @Override
        public int isNightMode()
        {
            return ThemePlugin.getInstance().getCurrentTheme() == ThemePlugin.THEME.DAY ? 0 : 1;
        }

        // expanded arrives as a numeric string, and a positive value means open; a non-numeric
        // string makes Integer.parseInt throw NumberFormatException.
        @Override
        public void onParseExpandedChanged(String expanded, String loaded)
        {
            // 收藏题目解析的折叠监听都在AnalysisPanel中实现
            int isOpen = Integer.parseInt(expanded);
            delegate.getAnalysisPanelDelegate().onAnalysisChecked(CollectQuestionFragment.this.arrayIndex, isOpen > 0);
        }

        // Casts the index delegate to WrongQuestionIndexDelegate, so any other delegate type
        // throws ClassCastException here.
        @Override
        public void onDeleteQuestionClicked()
        {
            ((WrongQuestionIndexView.WrongQuestionIndexDelegate) delegate.getQuestionIndexDelegate()).onDeleteWrongQuestionClicked();
        }

        @Override
        public void onAnswerChanged(String answer)
        {
            // 收藏题没有用户选项
        }

        @Override
        public void onKeypointDetailClicked()
        {
            delegate.getAnalysisPanelDelegate().onKeypointDetailClicked(CollectQuestionFragment.this.arrayIndex);
        }

    };

    public abstract static class CollectQuestionFragmentDelegate
    {
        public void delegate(CollectQuestionFragment collectQuestionFragment)
        {
            collectQuestionFragment.setDelegate(this);
        }

        public abstract QuestionIndexView.QuestionIndexDelegate getQuestionIndexDelegate();

        public abstract AnalysisPanel.AnalysisPanelDelegate getAnalysisPanelDelegate();

        public abstract UserQuestion getQuestion(int index);

        public abstract int getQuestionCount();

        public abstract int getCurrentArrayIndex();

    }

    /**
     * The delegate is attached directly rather than stored in the arguments, so only arrayIndex
     * would survive a system re-creation of the fragment from its arguments.
     */
    public static CollectQuestionFragment newInstance(int arrayIndex, CollectQuestionFragmentDelegate delegate)
    {
        CollectQuestionFragment fragment = new CollectQuestionFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("arrayIndex", arrayIndex);
        fragment.setArguments(arguments);
        delegate.delegate(fragment);
        return fragment;
    }

    @Override
    protected UserQuestion getQuestion()
    {
        return delegate.getQuestion(arrayIndex);
    }

    /**
     * Switches the web view to software layer rendering, only on API 11 and above, where
     * setLayerType exists.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void afterViewsInflate()
    {
        super.afterViewsInflate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause()
    {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            webView.onPause();
        }
    }

    /**
     * Resumes the web view before the superclass onResume, the reverse of the order used in
     * onPause.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            webView.onResume();
        }
        super.onResume();
    }

    /**
     * Destroys the web view before the superclass onDestroy and clears the field; the null check
     * skips this if the field was already cleared.
     */
    @Override
    public void onDestroy()
    {
        if (webView != null)
        {
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    protected int layoutId()
    {
        return R.layout.view_fragment_qustion;
    }

    /**
     * Points the view at the local collected-question page, then gives it the delegate that the
     * page's queries call.
     */
    @Override
    protected void render()
    {
        webView.setWebJsLogic("file:///android_asset/indexShouCang.html");
        webViewDelegate.delegate(webView);
    }

    public void setDelegate(CollectQuestionFragmentDelegate delegate)
    {
        this.delegate = delegate;
    }

}
