/*
 * Shows the head of one question natively: a swappable index header above the HTML-rendered title.
 * render builds a new header of the requested kind and lets the optional delegate hook into it. It
 * then replaces whatever header the container held before, so render can run again for the next
 * question. renderIndex writes the position into the current header, so it needs at least one
 * earlier render call.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.data.question.OfflineQuestion;
import com.lannelix.fashuobao.util.QuestionUtils;

/**
 * Native question head: the index header of the given kind (normal, wrong, collected) and the
 * question text.
 */
public class QuestionPanel extends FCLinearLayout {

    @ViewId(R.id.index_container)
    private ViewGroup indexContainer;
    @ViewId(R.id.tv_question_title)
    private TextView titleView;

    private QuestionIndexView indexView;

    public QuestionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.view_question_panel, this);
        // Injection must follow inflation, because the @ViewId fields are looked up in the freshly
        // inflated layout.
        Injector.inject(this, this);
    }

    /**
     * indexDelegate may be null; a WRONG header needs a WrongQuestionIndexDelegate.
     */
    public void render(OfflineQuestion question, QuestionIndexView.QuestionIndexViewType type,
            QuestionIndexView.QuestionIndexDelegate indexDelegate) {
        switch (type) {
            case WRONG:
                indexView = new WrongQuestionIndexView(getContext());
                break;
            case COLLECT:
                indexView = new CollectQuestionIndexView(getContext());
                break;
            default:
                indexView = new NormalQuestionIndexView(getContext());
                break;
        }
        // The delegate sees the new header before it is added to the container and before its
        // texts are set.
        if (indexDelegate != null) {
            indexDelegate.delegate(indexView);
        }
        // Clearing first keeps a single header when render runs again.
        indexContainer.removeAllViews();
        indexContainer.addView(indexView);
        indexView.questionType().setText(QuestionUtils.QuestionType2Text(question.getTopic_type_id()));
        titleView.setText(Html.fromHtml(question.getTitle()));
    }

    /**
     * index is 1-based, e.g. 1 of 20.
     */
    public void renderIndex(int index, int count) {
        // indexView stays null until render has run once; for example, (3, 20) shows "3/20".
        indexView.questionIndex().setText(index + "/" + count);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(titleView, R.color.main_text_color);
    }
}
