/*
 * Header row for one group on the answer card. It inflates view_answer_card_item_index and centers
 * its contents. On render it shows the question type as text, along with the group's count and the
 * overall total.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.util.QuestionUtils;

public class AnswerCardTopView extends FCLinearLayout {

    @ViewId(R.id.answer_type)
    private TextView tvAnswerType;

    @ViewId(R.id.answer_count)
    private TextView tvAnswerCount;

    @ViewId(R.id.answer_total)
    private TextView tvAnswerTotal;

    public AnswerCardTopView(Context context) {
        super(context);
    }

    public AnswerCardTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerCardTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // The background is set directly with setBackgroundResource rather than through
        // getThemePlugin(), unlike the text colors in the other views.
        setBackgroundResource(R.drawable.shape_answer_card_top_bg);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_answer_card_item_index, this);
        Injector.inject(this, this);
        setGravity(Gravity.CENTER);
    }

    public void render(int questionType, int questionCount, int questionTotal) {
        // QuestionUtils turns the type number into a label. The two counts are converted with
        // String.valueOf because an int passed to setText would be read as a resource id.
        tvAnswerType.setText(QuestionUtils.QuestionType2Text(questionType));
        tvAnswerCount.setText(String.valueOf(questionCount));
        tvAnswerTotal.setText(String.valueOf(questionTotal));
    }
}
