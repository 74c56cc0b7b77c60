/*
 * Broadcast for a dialog button click. One constructor builds it from the component hash and the
 * dialog class; the other rewraps a received intent so it can be read.
 */
package com.lannelix.android.common.fragment.dialog;

import android.content.Intent;

import com.lannelix.android.common.broadcast.intent.BaseDialogIntent;

public class DialogButtonClickIntent extends BaseDialogIntent {
    private static final String ACTION = "DIALOG_BUTTON_CLICKED";

    public DialogButtonClickIntent(Intent intent) {
        super(intent);
    }

    public <T extends FCDialogFragment> DialogButtonClickIntent(int componentHash, Class<T> dialogClass) {
        super(ACTION, componentHash, dialogClass);
    }
}
