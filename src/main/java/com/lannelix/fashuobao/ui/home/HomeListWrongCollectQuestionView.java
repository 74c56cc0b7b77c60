/*
 * Builds a home list card with left and right icons, a label, a content line, a divider and a cut
 * line. init inflates the layout from getLayoutId and injects the @ViewId fields. Callers then set
 * the label and content, and reach the icons through the accessors. applyTheme chooses
 * container-coloured or transparent inner backgrounds by theme, and always sets the window
 * background and the cut line colour.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.ui.Divider;
import com.lannelix.android.common.ui.container.FCFrameLayout;
import com.lannelix.fashuobao.R;

public class HomeListWrongCollectQuestionView extends FCFrameLayout {

    @ViewId(R.id.img_left_icon)
    private ImageView leftIconView;
    @ViewId(R.id.img_right_icon)
    private ImageView rightIconView;
    @ViewId(R.id.tv_left_lable)
    private TextView leftLabel;
    @ViewId(R.id.ll_container)
    private LinearLayout containerLayout;
    @ViewId(R.id.tv_content)
    private TextView contentView;
    @ViewId(R.id.rl_test_icon)
    private RelativeLayout testIconLayout;

    @ViewId(R.id.divider)
    private Divider divider;
    @ViewId(R.id.cut_line)
    private View cutLine;

    public HomeListWrongCollectQuestionView(Context context) {
        super(context);
    }

    public ImageView leftIcon() {
        return leftIconView;
    }

    public ImageView getRightIcon() {
        return rightIconView;
    }

    /**
     * Takes a string resource id, not text. Use setContent for text.
     */
    public void setLeftLable(int resId) {
        leftLabel.setText(resId);
    }

    /**
     * Takes any CharSequence, so styled text keeps its spans.
     */
    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    @Override
    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
        super.init(context, layoutInflater, attrs);
        layoutInflater.inflate(getLayoutId(), this, true);
        Injector.inject(this, this);

    }


    @Override
    public void applyTheme() {
        super.applyTheme();
        // In the day theme the icon area and the content container get the container colour. In
        // other themes they get the transparent colour.
        if(getThemePlugin().getCurrentTheme() == ThemePlugin.THEME.DAY) {
            getThemePlugin().applyBackgroundColor(testIconLayout, R.color.bg_main_container);
            getThemePlugin().applyBackgroundColor(containerLayout, R.color.bg_main_container);
        } else {
            getThemePlugin().applyBackgroundColor(testIconLayout, R.color.trans);
            getThemePlugin().applyBackgroundColor(containerLayout, R.color.trans);
        }
        // Applied to this frame after the inner layouts, whichever theme branch ran.
        getThemePlugin().applyBackgroundColor(this, R.color.bg_window);
        getThemePlugin().applyBackgroundColor(cutLine, R.color.home_list_line);
    }

    protected int getLayoutId() {
        return R.layout.view_unit_exercise;
    }
}
