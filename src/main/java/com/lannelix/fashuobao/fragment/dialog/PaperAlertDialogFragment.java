/*
 * Supplies the two button labels for the dialog shown before a scored paper is opened; all other
 * behaviour comes from CommonDialogFragment.
 */
package com.lannelix.fashuobao.fragment.dialog;

/**
 * Asked before a scored paper is opened: the positive button retakes it (DIALOG_BUTTON_CLICKED),
 * the negative one shows its last report (DIALOG_CANCELED).
 */
public class PaperAlertDialogFragment extends CommonDialogFragment {

    @Override
    protected String getPositiveButtonLabel() {
        return "重新测试";
    }

    @Override
    protected String getNegativeButtonLabel() {
        return "查看报告";
    }
}
