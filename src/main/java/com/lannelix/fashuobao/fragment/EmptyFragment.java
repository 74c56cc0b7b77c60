/*
 * Base for empty-state pages. Its root view is a bare EmptyView, and after inflation it shows the
 * tip, content and image that each subclass returns from the three abstract getters.
 */
package com.lannelix.fashuobao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.android.common.fragment.FCFragment;
import com.lannelix.android.common.ui.EmptyView;
import com.lannelix.fashuobao.R;

public abstract class EmptyFragment extends FCFragment
{

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        EmptyView emptyView = new EmptyView(getActivity());
        emptyView.setId(R.id.empty_view);
        return emptyView;
    }

    @Override
    protected void afterViewsInflate()
    {
        super.afterViewsInflate();

        // Runs after the superclass step, once the view is in place.
        showEmptyView(getTips(), getContent(), getImgEmptyRes());
    }

    protected abstract String getTips();

    protected abstract String getContent();

    protected abstract int getImgEmptyRes();
}
