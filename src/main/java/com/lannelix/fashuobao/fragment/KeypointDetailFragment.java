/*
 * Shows the detail page of one keypoint in a web view built in code. The
 * KeypointDetailFragmentDelegate supplies the keypoint item, header title and header image for the
 * index given to newInstance. The embedded webViewDelegate forwards the page's requests to it at
 * the current arrayIndex, and a "change.font.size" broadcast reloads the page.
 */
package com.lannelix.fashuobao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.fragment.FCFragment;
import com.lannelix.fashuobao.data.KeyPointListItem;
import com.lannelix.fashuobao.ui.KeypointDetailWebView;

public class KeypointDetailFragment extends FCFragment
{
    private KeypointDetailWebView webView;
    private int arrayIndex;
    public KeypointDetailFragmentDelegate delegate;

    /**
     * Each getter reads arrayIndex and delegate at call time, so both must be set before the page
     * asks for data.
     */
    private KeypointDetailWebView.KeypointDetailWebViewDelegate webViewDelegate = new KeypointDetailWebView.KeypointDetailWebViewDelegate()
    {

        @Override
        public KeyPointListItem getUserKeyPoint()
        {
            return delegate.getUserKeyPoint(arrayIndex);
        }

        @Override
        public String getHeaderTitle()
        {
            return delegate.getHeaderTitle(arrayIndex);
        }

        @Override
        public String getHeaderImagePath()
        {
            return delegate.getHeaderImagePath(arrayIndex);
        }

    };

    public abstract static class KeypointDetailFragmentDelegate
    {
        public void delegate(KeypointDetailFragment keypointDetailFragment)
        {
            keypointDetailFragment.setDelegate(this);
        }

        public abstract int getCount();

        public abstract KeyPointListItem getUserKeyPoint(int index);

        public abstract String getHeaderTitle(int index);

        public abstract String getHeaderImagePath(int index);

    }

    public static KeypointDetailFragment newInstance(int arrayIndex, KeypointDetailFragmentDelegate delegate)
    {
        KeypointDetailFragment fragment = new KeypointDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("arrayIndex", arrayIndex);
        fragment.setArguments(arguments);
        delegate.delegate(fragment);
        return fragment;
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Reuses a web view kept from an earlier view creation; the field is only cleared in
        // onDestroy.
        if (webView == null)
        {
            webView = new KeypointDetailWebView(getActivity());
        }
        return webView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Uses the same index rule as FCQuestionFragment: the argument is read only while the
        // index is still 0.
        if (arrayIndex == 0)
        {
            if (getArguments() != null)
            {
                if (getArguments().containsKey("arrayIndex"))
                {
                    arrayIndex = getArguments().getInt("arrayIndex");
                }
            }
        }
        // The delegate is attached before the page loads, so it is already in place when loading
        // starts.
        webViewDelegate.delegate(webView);
        webView.setWebJsLogic("file:///android_asset/keypointDetail.html");
    }

    public void setDelegate(KeypointDetailFragmentDelegate delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig()
    {
        return super.onCreateBroadcastConfig().addConfig("change.font.size", this);
    }

    @Override
    public void onBroadcast(Intent intent)
    {
        super.onBroadcast(intent);
        if (intent.getAction().equals("change.font.size"))
        {
            // Reloads the current page so it renders again after the font size change.
            webView.reload();
        }
    }

    @Override
    public void onDestroy()
    {
        // Unlike CollectQuestionFragment, the web view is destroyed after the superclass
        // onDestroy; the field is then cleared, so innerCreateView would build a fresh one.
        super.onDestroy();
        if (webView != null)
        {
            webView.destroy();
            webView = null;
        }
    }
}
