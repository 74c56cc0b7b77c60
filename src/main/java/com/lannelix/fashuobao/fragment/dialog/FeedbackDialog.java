/*
 * Collects feedback text about one question and sends it with QuestionFeedbackApi through the
 * activity's request manager. The question id and type come from the arguments built by newBundle,
 * and the subject is the current subject in PrefStore. Blank text is refused with a toast and
 * nothing is sent. Otherwise the base class's positive-click handling runs without waiting for the
 * reply, and the success toast and broadcast follow when the response arrives.
 */
package com.lannelix.fashuobao.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.api.QuestionFeedbackApi;
import com.lannelix.fashuobao.data.api.IntegerResult;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.fragment.base.BaseCommonDialogFragment;

/**
 * Reports a problem with a question ("吐槽") to the editors. After the server has taken it, the
 * screen that opened the dialog gets DIALOG_BUTTON_CLICKED for this dialog.
 */
public class FeedbackDialog extends BaseCommonDialogFragment {

    /**
     * Set to 1 by the feedback screen while it is open.
     */
    public static int SEND_FEEDBACK_BROADCAST_RECEVER_FLAG = 0;

    @ViewId(R.id.edt_feedback)
    private EditText feedbackEdit;

    /**
     * The keys "questionId" and "type" must match the getInt calls in onPositiveButtonClick. A
     * missing key reads as 0.
     */
    public static Bundle newBundle(int questionId, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("questionId", questionId);
        bundle.putInt("type", type);
        return bundle;
    }

    @Override
    protected void initView(Dialog dialog) {
    }

    @Override
    protected String getPositiveButtonLabel() {
        return "提交";
    }

    @Override
    protected void onPositiveButtonClick() {
        String content = feedbackEdit.getText().toString().trim();
        // Trimmed first, so text of only spaces counts as empty and nothing is sent.
        if (content.length() == 0) {
            UIUtils.toast("请输入内容");
            // Returning before super.onPositiveButtonClick skips the base class's positive
            // handling, so the user can correct the text.
            return;
        }
        // The request outlives the dialog, so it reports through the activity.
        final FCActivity activity = getFCActivity();
        // Captured now because the listener may run after the fragment is gone; the broadcast uses
        // it to reach the screen that opened the dialog.
        final int componentHash = getComponentHash();
        Response.Listener<IntegerResult> listener = new Response.Listener<IntegerResult>() {
            @Override
            public void onResponse(IntegerResult response) {
                UIUtils.toast("提交成功，感谢您的反馈");
                activity.getContextDelegate().sendLocalBroadcast(
                        new DialogButtonClickIntent(componentHash, FeedbackDialog.class));
            }
        };
        // The subject is read when the button is clicked, not when the dialog was created.
        activity.getRequestManager().call(new QuestionFeedbackApi(listener, getArguments().getInt("questionId"),
                DataSource.getInstance().getPrefStore().getCurrentSubjectId(), getArguments().getInt("type"),
                content, null, activity));
        super.onPositiveButtonClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_feedback_dialog;
    }
}
