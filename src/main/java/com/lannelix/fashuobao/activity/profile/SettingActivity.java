package com.lannelix.fashuobao.activity.profile;

import android.os.Bundle;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.fragment.SettingFragment;
import com.lannelix.fashuobao.ui.bar.BackBar;

/**
 * Hosts SettingFragment under a back bar.
 */
public class SettingActivity extends BaseActivity {
    @ViewId(R.id.titleBar)
    private BackBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.content_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.screen_setting_title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingFragment()).commit();
        }
    }
}
