/*
 * Inflates a static footer layout and nothing else. It keeps no fields, so no view injection runs,
 * and the owning list supplies the click behaviour.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.fashuobao.R;

/**
 * "Clear search history" footer under the history list; the list sets its click.
 */
public class SearchResultFooterView extends FCRelativeLayout {

    public SearchResultFooterView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Passing this as root makes the layout the footer's only content.
        inflater.inflate(R.layout.view_search_result_footer, this);
    }
}
