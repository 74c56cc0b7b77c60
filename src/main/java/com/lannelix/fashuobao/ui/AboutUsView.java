/*
 * About-us view built on JoinUsView. init inflates its own layout, injects the @ViewId fields,
 * runs the inherited initViews and sets the about item's left icon. applyTheme applies the main
 * text color to the contact line on top of the inherited theming.
 */
package com.lannelix.fashuobao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.fashuobao.R;

public class AboutUsView extends JoinUsView {

    @ViewId(R.id.item_about_kzb)
    SectionItemTextCell kzbItem;

    @ViewId(R.id.contact)
    TextView contactView;

    public AboutUsView(Context context) {
        super(context);
    }

    public AboutUsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutUsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(contactView, R.color.main_text_color);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.view_about_us, this);
        setOrientation(VERTICAL);

        // kzbItem is assigned only by this injection, so injection must come before the icon is
        // set.
        Injector.inject(this, this);

        initViews();
        kzbItem.getImgLeft().setImageResource(R.drawable.ic_about_kzb);
    }
}
