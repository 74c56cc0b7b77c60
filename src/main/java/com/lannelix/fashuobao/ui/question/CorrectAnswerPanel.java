/*
 * A panel that inflates view_correct_answer_panel into itself and shows the correct-answer string
 * passed to renderCorrectAnswer.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.fashuobao.R;

public class CorrectAnswerPanel extends FCLinearLayout {
    
    @ViewId(R.id.tv_correct_answer)
    TextView tvCorrectAnswer;

    public CorrectAnswerPanel(Context context) {
        super(context);
    }

    public CorrectAnswerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CorrectAnswerPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_correct_answer_panel, this);
        // Runs after inflation so that tv_correct_answer is already present in this view for the
        // @ViewId binding.
        Injector.inject(this, this);
    }
    
    public void renderCorrectAnswer(String correctAnswer){
        // The string is shown as given; any formatting of the answer is left to the caller.
        tvCorrectAnswer.setText(correctAnswer);
    }
}
