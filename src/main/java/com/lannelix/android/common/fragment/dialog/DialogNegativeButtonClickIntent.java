/*
 * Broadcast for a negative button click, built only from the showing component's hash and the
 * dialog class; there is no constructor for rewrapping a received intent.
 */
package com.lannelix.android.common.fragment.dialog;

import com.lannelix.android.common.broadcast.intent.BaseDialogIntent;

public class DialogNegativeButtonClickIntent extends BaseDialogIntent {
    private static final String ACTION = "DIALOG_NEGATIVE_BUTTON_CLICKED";

    public <T extends FCDialogFragment> DialogNegativeButtonClickIntent(int componentHash, Class<T> dialogClass) {
        super(ACTION, componentHash, dialogClass);
    }
}
