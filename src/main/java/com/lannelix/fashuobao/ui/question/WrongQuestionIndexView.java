/*
 * Specialises the index header with its own layout and a delete button whose click goes to the
 * header's delegate. The listener is bound once, during init. The cast to
 * WrongQuestionIndexDelegate happens only when the button is clicked.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.lannelix.fashuobao.R;

/**
 * Index header of a wrong question, with a button that removes it from the wrong questions. The
 * delegate must be a WrongQuestionIndexDelegate.
 */
public class WrongQuestionIndexView extends QuestionIndexView {

    public WrongQuestionIndexView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // btn_delete_wrong must exist in the layout from getLayoutId by the time super.init
        // returns, or findViewById gives null.
        findViewById(R.id.btn_delete_wrong).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WrongQuestionIndexDelegate) delegate).onDeleteWrongQuestionClicked();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_wrong_question_index;
    }

    public static abstract class WrongQuestionIndexDelegate extends QuestionIndexView.QuestionIndexDelegate {
        public abstract void onDeleteWrongQuestionClicked();
    }
}
