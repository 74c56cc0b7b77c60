/*
 * Shows the answer card under a back-style title bar and removes itself from the activity when
 * back is pressed. When the base class reports a selected item, it triggers the activity's back
 * press. Any exception from that call is logged instead of propagated.
 */
package com.lannelix.fashuobao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.ui.bar.BackBar;

public class QuestionAnswerCardFragment extends AnswerCardFragment {

    @ViewId(R.id.container)
    private LinearLayout containerLayout;

    @ViewId(R.id.titleBar)
    private BackBar titleBar;

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_fragment_question_answer_card, container, false);
    }

    @Override
    protected void afterViewsInflate() {
        titleBar.setTitle("答题卡");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered after super.onActivityCreated; the callback removes this fragment and returns
        // true to report back as handled.
        mContextDelegate.registerOnBackPressedCallback(new FCActivity.OnBackPressedCallback() {

            @Override
            public boolean onBackPressed() {
                removeSelf();
                return true;
            }

        });
    }

    private void removeSelf() {
        // Removes only this fragment in a new transaction; commit() schedules the removal rather
        // than running it at once.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    protected void onAnswerCardItemSelected() {
        super.onAnswerCardItemSelected();

        try {
            getActivity().onBackPressed();
        } catch (Exception e) {
            FCLog.e(this, e);
        }
    }

}
