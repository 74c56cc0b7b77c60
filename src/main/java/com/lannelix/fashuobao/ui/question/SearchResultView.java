/*
 * Binds one question to a list row. render fills the type label, the position text and the title,
 * and applyTheme swaps the row background and the title colour. The title is set as plain text,
 * with no HTML parsing here.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.util.QuestionUtils;

/**
 * Question row of the search, feedback and wrong-question lists: type, number and title.
 */
public class SearchResultView extends FCRelativeLayout {

    @ViewId(R.id.tv_question_type)
    private TextView typeView;
    @ViewId(R.id.tv_question_index)
    private TextView indexView;
    @ViewId(R.id.tv_question_title)
    private TextView titleView;

    public SearchResultView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_search_result, this);
        // Injection follows inflation so the three TextView fields are found.
        Injector.inject(this, this);
    }

    /**
     * index is shown as given ("index/count"); callers choose 0- or 1-based numbering.
     */
    public void render(int questionType, int index, String title, int count) {
        // For example, render(1, 3, title, 10) shows QuestionUtils' label for type 1 and "3/10".
        typeView.setText(QuestionUtils.QuestionType2Text(questionType));
        indexView.setText(index + "/" + count);
        titleView.setText(title);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // The list-item background is applied through the theme plugin so it follows the current
        // theme.
        getThemePlugin().applyBackgroundDrawable(this, R.drawable.top_list_item_bg);
        getThemePlugin().applyTextColor(titleView, R.color.main_text_color);
    }
}
