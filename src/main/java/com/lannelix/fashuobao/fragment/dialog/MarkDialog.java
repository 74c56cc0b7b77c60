/*
 * Shows the mark choices as a sheet at the bottom of the screen. Its state comes from two static
 * fields that the caller must set before showing: flag selects the checked choice and
 * keypointSpinnerDelegate receives the result. Each child of ll_marks is bound to a flag derived
 * from its position. A click reports that flag and the choice's text, then dismisses the dialog.
 */
package com.lannelix.fashuobao.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;

import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.ui.bar.KeypointDetailSpinnerTitleBar;

/**
 * Reading mark of the shown keypoint: the four choices with the current flag checked. A choice
 * goes to the title bar's delegate as the flag (重要 3, 难点 2, 不懂 1, 取消标记 0), like a
 * spinner selection.
 */
public class MarkDialog extends FCDialogFragment {

    /**
     * Set by the caller before showing.
     */
    public static int flag;

    /**
     * Set by KeypointDetailSpinnerTitleBar.setDelegate.
     */
    public static KeypointDetailSpinnerTitleBar.KeypointSpinnerDelegate keypointSpinnerDelegate;

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFCActivity(), R.style.fragmentDialogStyle);
        dialog.setContentView(R.layout.view_mark_dialog);
        // Pinned to the bottom at full width.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * The layout lists its choices from flag 3 down to flag 0.
     */
    @Override
    protected void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);
        ViewGroup choices = (ViewGroup) dialog.findViewById(R.id.ll_marks);
        for (int i = 0; i < choices.getChildCount(); i++) {
            // Every child of ll_marks must be a CheckedTextView, or this cast throws.
            final CheckedTextView choice = (CheckedTextView) choices.getChildAt(i);
            // Position maps to flag in reverse: with four children, index 0 gives 3 and index 3
            // gives 0. Adding or reordering children changes the flag each one sends.
            final int choiceFlag = choices.getChildCount() - 1 - i;
            // Only the child whose flag equals the static flag is checked. A flag outside 0 to 3
            // checks none.
            choice.setChecked(choiceFlag == flag);
            choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // keypointSpinnerDelegate must be set by now, or the click throws.
                    keypointSpinnerDelegate.onSubjectSelected(choiceFlag, choice.getText().toString());
                    dismiss();
                }
            });
        }
    }

    @Override
    protected boolean cancelable() {
        // Closing the dialog this way sends no flag, since only a click on a choice calls the
        // delegate.
        return true;
    }
}
