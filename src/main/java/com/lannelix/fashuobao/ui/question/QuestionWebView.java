/*
 * Hosts a question page in a WebView and links it to app state through one delegate. The page
 * pulls its data through the getters of the "native" bridge. Those getters answer straight from
 * the delegate on the WebView's JavaScript thread, so the delegate's getters must be callable off
 * the UI thread. Page events travel the other way, and each callback is posted to the UI thread
 * before the delegate sees it. Native code drives the page only by loading javascript: URLs, as
 * checkAnswer does.
 */
package com.lannelix.fashuobao.ui.question;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lannelix.android.common.font.FontPlugin;
import com.lannelix.fashuobao.AppConfig;
import com.lannelix.fashuobao.util.ActivityUtils;

/**
 * WebView for the question pages in assets. The page reads its question and state from the
 * delegate (and the font size) and reports changes back through the JS object "native"; page
 * reports reach the delegate on the UI thread. Images of the page open full screen.
 */
public class QuestionWebView extends WebView {
    /**
     * There is one delegate per view, set by setDelegate or QuestionWebViewDelegate.delegate; a
     * later call takes over all bridge traffic.
     */
    private QuestionWebViewDelegate delegate;

    public QuestionWebView(Context context) {
        super(context);
        setup();
    }

    public QuestionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setup() {
        // JavaScript must be on, or the page can neither run nor reach the bridge added next.
        getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the bridge as window.native, so this name must match what they call.
        addJavascriptInterface(new JsBridge(), "native");
    }

    public void setDelegate(QuestionWebViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Loads the page; the delegate only has to be set before the page starts asking for data.
     */
    public void setWebJsLogic(String url) {
        loadUrl(url);
    }

    /**
     * Has the page reveal the answer of the shown question.
     */
    public void checkAnswer() {
        // Calls the page's own checkAnswer function, which works only once the page has loaded and
        // defined it.
        loadUrl("javascript:checkAnswer()");
    }

    /**
     * Methods the page calls on "native". Getters run on the JS thread.
     */
    private class JsBridge {
        @JavascriptInterface
        public String getQuestion() {
            return delegate.getQuestion();
        }

        @JavascriptInterface
        public String getKeypoint() {
            return delegate.getKeypoint();
        }

        @JavascriptInterface
        public String getUserAnswer() {
            return delegate.getUserAnswer();
        }

        @JavascriptInterface
        public int getQuestionCount() {
            return delegate.getQuestionCount();
        }

        @JavascriptInterface
        public int getArrayIndex() {
            return delegate.getArrayIndex();
        }

        @JavascriptInterface
        public int isSolution() {
            return delegate.isSolution();
        }

        @JavascriptInterface
        public int isChecked() {
            return delegate.isChecked();
        }

        @JavascriptInterface
        public int isNightMode() {
            return delegate.isNightMode();
        }

        @JavascriptInterface
        public int isParseExpanded() {
            return delegate.isParseExpanded();
        }

        @JavascriptInterface
        public int getFontSize() {
            // The font size comes from the app-wide FontPlugin rather than the delegate, so every
            // page shares one setting.
            return FontPlugin.getInstance().getSize();
        }

        /**
         * Opens an image of the page full screen; src is an offline image name or an http URL.
         */
        @JavascriptInterface
        public void showImage(String src) {
            Bundle bundle = new Bundle();
            // "imgSrc" is the key under which the image screen receives the source.
            bundle.putString("imgSrc", src);
            // getContext() is the WebView's context; ActivityUtils adds FLAG_ACTIVITY_NEW_TASK
            // when that context is not an Activity.
            ActivityUtils.toActivity(getContext(), AppConfig.getInstace().getImageActivityClass(), bundle);
        }

        @JavascriptInterface
        public String getUserHeadImagePath() {
            // Only a QuestionFeedbackDelegate can answer this and the next getter; the cast
            // requires it.
            return ((QuestionFeedbackDelegate) delegate).getUserHeadImagePath();
        }

        @JavascriptInterface
        public String getFeedbackContents() {
            return ((QuestionFeedbackDelegate) delegate).getFeedbackContents();
        }

        @JavascriptInterface
        public void onAnswerChanged(final String answer) {
            // The bridge runs off the UI thread, so post moves the callback onto it; answer is
            // final so the Runnable can capture it.
            post(new Runnable() {
                @Override
                public void run() {
                    delegate.onAnswerChanged(answer);
                }
            });
        }

        @JavascriptInterface
        public void onParseExpandedChanged(final String expanded, final String loaded) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Both values arrive as strings, straight from the page script.
                    delegate.onParseExpandedChanged(expanded, loaded);
                }
            });
        }

        @JavascriptInterface
        public void onKeypointDetailClicked() {
            post(new Runnable() {
                @Override
                public void run() {
                    delegate.onKeypointDetailClicked();
                }
            });
        }

        @JavascriptInterface
        public void onDeleteQuestionClicked() {
            post(new Runnable() {
                @Override
                public void run() {
                    delegate.onDeleteQuestionClicked();
                }
            });
        }
    }

    /**
     * Data and callbacks of one question page; flags go to the page as 1/0. delegate() attaches
     * it to a view.
     */
    public static abstract class QuestionWebViewDelegate {

        /**
         * Lets a delegate attach itself; it is the same as view.setDelegate(this) and replaces any
         * earlier delegate.
         */
        public void delegate(QuestionWebView view) {
            view.setDelegate(this);
        }

        public abstract String getQuestion();

        public abstract String getKeypoint();

        public abstract String getUserAnswer();

        public abstract int getQuestionCount();

        public abstract int getArrayIndex();

        public abstract int isSolution();

        public abstract int isChecked();

        public abstract int isNightMode();

        public abstract int isParseExpanded();

        public abstract void onAnswerChanged(String answer);

        public abstract void onParseExpandedChanged(String expanded, String loaded);

        public abstract void onKeypointDetailClicked();

        public abstract void onDeleteQuestionClicked();
    }

    /**
     * Delegate of the feedback page, which also shows the user's avatar and the feedback thread.
     */
    public static abstract class QuestionFeedbackDelegate extends QuestionWebViewDelegate {

        /**
         * Only the JavaScript bridge calls these two methods, through the casts in JsBridge.
         */
        public abstract String getUserHeadImagePath();

        public abstract String getFeedbackContents();
    }
}
