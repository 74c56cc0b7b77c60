/*
 * A progress dialog that supplies a plain FCDialogFragmentDelegate bound to itself and opts out of
 * theme changes.
 */
package com.lannelix.fashuobao.fragment.dialog;

import com.lannelix.android.common.delegate.context.FCDialogFragmentDelegate;
import com.lannelix.android.common.fragment.dialog.FCProgressDialogFragment;

public class ProgressDialogFragment extends FCProgressDialogFragment {

    @Override
    protected FCDialogFragmentDelegate onCreateDelegate() {
        return new FCDialogFragmentDelegate(this);
    }

    /**
     * With false here, theme switches leave this dialog's look unchanged.
     */
    @Override
    public boolean isThemeEnable() {
        return false;
    }
}
