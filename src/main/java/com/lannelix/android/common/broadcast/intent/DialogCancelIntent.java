/*
 * Broadcast for a cancelled dialog; it passes the showing component's hash and the dialog class to
 * BaseDialogIntent so receivers can match it.
 */
package com.lannelix.android.common.broadcast.intent;

import com.lannelix.android.common.fragment.dialog.FCDialogFragment;

public class DialogCancelIntent extends BaseDialogIntent {
    private static final String ACTION = "DIALOG_CANCELED";

    public <T extends FCDialogFragment> DialogCancelIntent(int componentHash, Class<T> dialogClass) {
        super(ACTION, componentHash, dialogClass);
    }
}
