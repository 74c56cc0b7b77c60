/*
 * Sets only the confirmation text. The dialog, its buttons and the broadcast come from
 * AlertDialogFragment.
 */
package com.lannelix.fashuobao.fragment.dialog;

/**
 * Confirms logging out; the positive button broadcasts DIALOG_BUTTON_CLICKED.
 */
public class ExitDialogFragment extends AlertDialogFragment {

    @Override
    protected String getMessage() {
        return "确定要退出登录吗？";
    }
}
