/*
 * A SectionItemTextCell that uses the view_paper_item layout and adds a score TextView.
 * renderScore sets the score text. applyTheme colors the score and the cell background on top of
 * the superclass theme.
 */
package com.lannelix.fashuobao.ui.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.ui.SectionItemTextCell;

public class PaperItemCell extends SectionItemTextCell {

    @ViewId(R.id.tv_score)
    protected TextView tvScore;

    public PaperItemCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PaperItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaperItemCell(Context context) {
        super(context);
    }
    
    public void renderScore(String score){
        tvScore.setText(score);
    }
    
    @Override 
    protected void init(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        // Adds nothing to the superclass setup; the layout itself comes from getLayoutId.
        super.init(context, inflater, attrs);
    }
    
    @Override
    public void applyTheme(){
        super.applyTheme();
        getThemePlugin().applyTextColor(tvScore, R.color.main_text_color);
        getThemePlugin().applyBackgroundColor(this,R.color.bg_main_container);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_paper_item;
    }
    
}
