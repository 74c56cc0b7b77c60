/*
 * A grid cell for one question on the answer card, showing the 1-based question number, the chosen
 * answer and a saved marker. render turns the answer into letters through AnswerUtils. For
 * true-or-false questions, letter A shows as a check mark and B as a cross. AnswerCardItem extends
 * UserAnswer with the question type, index, id and a collected flag; render reads only the type
 * and the flag.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.data.question.UserAnswer;
import com.lannelix.fashuobao.util.AnswerUtils;
import com.lannelix.fashuobao.util.QuestionUtils;

public class AnswerCardItemView extends FCRelativeLayout {
    
    @ViewId(R.id.question_index)
    private TextView tvQuestionIndex;
    @ViewId(R.id.ic_saving)
    private ImageView icSaving;
    @ViewId(R.id.tv_answer)
    private TextView tvAnswer;

    public AnswerCardItemView(Context context) {
        super(context);
    }

    public AnswerCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerCardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void init(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_answer_card_item, this);
        Injector.inject(this, this);

        // Keeps each cell at least 50dp tall, converted to pixels, even when its texts are empty.
        setMinimumHeight(UIUtils.dip2pix(50));
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundDrawable(this,R.drawable.selector_option_item_bg);
        getThemePlugin().applyTextColor(tvAnswer, R.color.main_text_color);
        getThemePlugin().applyTextColor(tvQuestionIndex, R.color.main_text_color);

    }
    
    public void render(final int realPosition,final AnswerCardItem answerItem) {
        long before = System.currentTimeMillis();
        // realPosition is 0-based, so position 0 is shown as 1.
        tvQuestionIndex.setText(String.valueOf(realPosition + 1));
        if(answerItem != null) {
                // Question types other than true-or-false display whatever AnswerUtils.toLetters
                // returns, unchanged.
                if(!QuestionUtils.isTrueOrFalseType(answerItem.getQuestionType())){
                    tvAnswer.setText(AnswerUtils.toLetters(answerItem.getAnswer()));
                }else if (AnswerUtils.toLetters(answerItem.getAnswer()).equals("A")){
                    tvAnswer.setText("√");
                } else if (AnswerUtils.toLetters(answerItem.getAnswer()).equals("B")){
                    tvAnswer.setText("×");
                } else {
                    tvAnswer.setText("");
                }
                // The saved icon is set in both branches because a recycled cell may still show it
                // from the item it held before.
                if(answerItem.isCollected()) {
                    icSaving.setVisibility(View.VISIBLE);
                } else {
                    icSaving.setVisibility(View.GONE);
                }
        } else {
            // With a null item only the answer text is cleared; the saved icon keeps whatever
            // visibility the cell last had.
            tvAnswer.setText("");
        }
        FCLog.d(this, "render cost time :" +String.valueOf(System.currentTimeMillis() - before));
    }
    
    /**
     * Answer-card view model: a UserAnswer plus question metadata, of which this view reads only
     * the type and the collected flag.
     */
    public static class AnswerCardItem extends UserAnswer{
        private int questionType;
        
        private int questionIndex;
        
        private int questionId;
        
        private boolean collected;
        
        public boolean isCollected() {
            return collected;
        }

        public void setCollected(boolean collected) {
            this.collected = collected;
        }

        public int getQuestionType() {
            return questionType;
        }

        public void setQuestionType(int questionType) {
            this.questionType = questionType;
        }

        public int getQuestionIndex() {
            return questionIndex;
        }

        public void setQuestionIndex(int questionIndex) {
            this.questionIndex = questionIndex;
        }

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }
    }
}
