/*
 * A QuestionIndexView that uses the view_question_index layout and adds a question_sort TextView,
 * which renderNodeName fills with a node name.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.fashuobao.R;

public class CollectQuestionIndexView extends QuestionIndexView {
    
    @ViewId(R.id.question_sort)
    private TextView tvQuestionSort;

    public CollectQuestionIndexView(Context context) {
        super(context);
    }

    public CollectQuestionIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectQuestionIndexView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void renderNodeName(String nodeName){
        tvQuestionSort.setText(nodeName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_question_index;
    }
}
