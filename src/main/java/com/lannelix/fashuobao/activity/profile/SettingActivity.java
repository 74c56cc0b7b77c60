/*
 * Places SettingFragment in the content frame under a titled back bar. It also listens for the
 * "update.version.manual" broadcast and, when that arrives, asks UpdateDialogFragment to show its
 * update dialog if one is needed.
 */
package com.lannelix.fashuobao.activity.profile;

import android.content.Intent;
import android.os.Bundle;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.fragment.SettingFragment;
import com.lannelix.fashuobao.fragment.dialog.UpdateDialogFragment;
import com.lannelix.fashuobao.ui.bar.BackBar;

/**
 * Hosts SettingFragment under a back bar, and shows the update its manual check found.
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
        // On re-creation the FragmentManager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingFragment()).commit();
        }
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Registers this screen for the action that onBroadcast checks; without this entry
        // onBroadcast never receives it.
        return super.onCreateBroadcastConfig().addConfig("update.version.manual", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if (intent.getAction().equals("update.version.manual")) {
            UpdateDialogFragment.showUpdateDialogIfNeed(mContextDelegate, true);
        }
    }
}
