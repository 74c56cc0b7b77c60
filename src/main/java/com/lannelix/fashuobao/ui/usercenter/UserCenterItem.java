/*
 * Builds a labelled user-center row from XML. The label is read once from the android:text
 * attribute on the row's own tag, and renderNickName fills the value text later. Both texts take
 * their colour from the theme.
 */
package com.lannelix.fashuobao.ui.usercenter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.fashuobao.R;

/**
 * Row of the user center: its label comes from the layout's android:text, and a value on the right
 * (the nickname) is set in code.
 */
public class UserCenterItem extends FCRelativeLayout {

    @ViewId(R.id.tv_label)
    private TextView labelView;
    @ViewId(R.id.tv_value)
    private TextView valueView;

    public UserCenterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_user_center_item, this);
        // Injection must come before the label is read, since it is what fills labelView.
        Injector.inject(this, this);
        // The attribute array has one entry, so index 0 below is android:text; if the tag has
        // none, getText gives null and the label shows empty.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        labelView.setText(ta.getText(0));
        // The TypedArray must be recycled once read, and it is not touched again after this.
        ta.recycle();
    }

    public void renderNickName(String nickname) {
        valueView.setText(nickname);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundDrawable(this, R.drawable.top_list_item_bg);
        getThemePlugin().applyTextColor(labelView, R.color.main_text_color);
        getThemePlugin().applyTextColor(valueView, R.color.main_text_color);
    }
}
