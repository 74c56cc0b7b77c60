/*
 * Renders one search-history row whose only data is the keyword text. Removing the entry is left
 * to whoever holds the row, through getImageArrow.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.fashuobao.R;

/**
 * Search history row: the keyword and, on the right, an image that removes the entry.
 */
public class SeachHistoryView extends FCRelativeLayout {

    @ViewId(R.id.tv_keyword)
    private TextView keywordView;
    @ViewId(R.id.img_arrow)
    private ImageView imageArrow;

    public SeachHistoryView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_search_history, this);
        // Runs after inflation so the @ViewId fields find their views.
        Injector.inject(this, this);
    }

    /**
     * The row sets no listener on this image itself; the caller attaches the removal click.
     */
    public ImageView getImageArrow() {
        return imageArrow;
    }

    /**
     * Called for each row as the list binds it; a null keyword leaves the text empty.
     */
    public void render(String keyword) {
        keywordView.setText(keyword);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(keywordView, R.color.main_text_color);
    }
}
