/*
 * A padded frame holding one TextView built in code. init pads the frame by 5dp on each side and
 * adds a wrap-content TextView at 14sp. applyTheme colors the text and background, and
 * render(String) sets the displayed text.
 */
package com.lannelix.fashuobao.ui.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannelix.android.common.ui.container.FCFrameLayout;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;

public class PaperGroupView extends FCFrameLayout {

    /**
     * Created in init rather than inflated from a layout, so it has no id and is reached only
     * through this field.
     */
    private TextView tvContent;
    
    public final static int TEXT_SIZE = 14;
    /**
     * Converted by UIUtils.dip2pix once, when the class is initialized.
     */
    public final static int PADDING = UIUtils.dip2pix(5);
    
    public PaperGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PaperGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaperGroupView(Context context) {
        super(context);
    }
    
    @Override 
    protected void init(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setPadding(PADDING, PADDING, PADDING, PADDING);
        
        tvContent = new TextView(getContext());
        tvContent.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // COMPLEX_UNIT_SP makes TEXT_SIZE 14 scaled pixels, so the text follows the user's
        // font-scale setting.
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        addView(tvContent);
    }

    @Override
    public void applyTheme() {
        getThemePlugin().applyTextColor(tvContent, R.color.main_text_color);
        getThemePlugin().applyBackgroundColor(this,R.color.main_bg);
        super.applyTheme();
    }
    
    public void render(String content) {
        tvContent.setText(content);
    }
}
