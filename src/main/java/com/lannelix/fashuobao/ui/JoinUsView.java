/*
 * Inflates the join-us layout into this vertical linear layout, injects its @ViewId fields and
 * then styles the about item through initViews. The order inside init matters. The item only
 * exists once the layout is inflated, and aboutItem stays null until Injector.inject has run, so
 * initViews must come last.
 */
package com.lannelix.fashuobao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.fashuobao.R;

/**
 * "Join us" content: an invitation text and the app item. Subclasses with their own layout must
 * hold item_about_kzb and call initViews after injection.
 */
public class JoinUsView extends FCLinearLayout {

    @ViewId(R.id.item_about_kzb)
    private SectionItemTextCell aboutItem;

    public JoinUsView(Context context) {
        super(context);
    }

    public JoinUsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JoinUsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_join_us, this);
        setOrientation(VERTICAL);
        Injector.inject(this, this);
        initViews();
    }

    /**
     * Overridable hook; an override that skips super leaves the item's label unset and its top and
     * bottom lines hidden.
     */
    protected void initViews() {
        aboutItem.getLableView().setText(R.string.app_name);
        // Both lines are turned on here because SectionItemTextCell starts them hidden.
        aboutItem.getLineTop().setVisibility(VISIBLE);
        aboutItem.getLineBottom().setVisibility(VISIBLE);
    }
}
