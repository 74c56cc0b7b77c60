/*
 * Base for pages that show one question. It inflates the subclass's layout, then in
 * onActivityCreated takes arrayIndex from the arguments and calls render. Subclasses supply the
 * layout id, the question and the rendering.
 */
package com.lannelix.fashuobao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.android.common.fragment.FCFragment;
import com.lannelix.fashuobao.data.question.IQuestion;

public abstract class FCQuestionFragment<T extends IQuestion> extends FCFragment
{

    protected int arrayIndex = 0;

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(layoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Reads the argument only while the index is still 0, so a non-zero value already set is
        // kept; missing arguments or a missing key leave it at 0.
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
        render();
    }

    @Override
    public void applyTheme()
    {
        super.applyTheme();
    }

    protected abstract T getQuestion();

    protected abstract int layoutId();

    protected abstract void render();
}
