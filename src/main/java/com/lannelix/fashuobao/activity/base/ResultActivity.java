/*
 * Passes a child screen's "progress changed" result up through this screen, so screens further
 * back can refresh.
 */
package com.lannelix.fashuobao.activity.base;

import android.content.Intent;

import com.lannelix.fashuobao.constants.StatisticConst;

/**
 * Screen between home and the exercise screens: a result of 10000 (progress changed) from a screen
 * it started is passed on to its own caller.
 */
public abstract class ResultActivity extends BaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == StatisticConst.NEED_REFRESH) {
            // Only the code is passed on; the child's data Intent is dropped. Any other result
            // code leaves this screen's result as it was.
            setResult(resultCode);
        }
    }
}
