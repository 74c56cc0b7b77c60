/*
 * Builds the answer-feedback toast body once, in the constructor. The isCorrect flag picks both
 * the message string and the background colour, and no method changes them later.
 */
package com.lannelix.fashuobao.ui;

import android.content.Context;
import android.widget.TextView;

import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.fashuobao.R;

/**
 * Toast content after an answer is checked: "回答正确" in green or "回答错误" in red.
 */
public class TrueOrFalseToastView extends FCLinearLayout {

    public TrueOrFalseToastView(Context context, boolean isCorrect) {
        super(context);
        // Inflating with this as root attaches the layout here, so the lookup below finds the text
        // view.
        inflate(context, R.layout.view_true_or_false_toast, this);
        TextView textView = (TextView) findViewById(R.id.tv_true_or_false);
        textView.setText(isCorrect ? R.string.answer_correct : R.string.answer_wrong);
        textView.setBackgroundResource(isCorrect ? R.color.main_green : R.color.answer_wrong_bg);
    }
}
