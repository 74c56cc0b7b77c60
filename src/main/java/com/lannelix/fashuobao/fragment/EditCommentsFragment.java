/*
 * Bottom-anchored dialog for writing a comment on the keypoint whose id comes from the "kpId"
 * argument. The send button is enabled only while the field is non-empty, and tapping it posts the
 * trimmed text through AddCommentsApi. On success a Comment is built locally and passed to the
 * hosting CommentActivity, and the dialog closes; failures are only logged.
 */
package com.lannelix.fashuobao.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.activity.profile.CommentActivity;
import com.lannelix.fashuobao.api.AddCommentsApi;
import com.lannelix.fashuobao.data.Comment;
import com.lannelix.fashuobao.data.api.IntegerResult;
import com.lannelix.fashuobao.datasource.DataSource;

public class EditCommentsFragment extends FCDialogFragment implements TextWatcher, View.OnClickListener
{

    @ViewId(R.id.edt_comment)
    EditText commentEdit;
    @ViewId(R.id.tv_send)
    TextView sendButton;

    /**
     * Reads the edit text again when the response arrives, so the comment holds the trimmed text
     * as it stands at that moment.
     */
    private Response.Listener<IntegerResult> successListener = new Response.Listener<IntegerResult>()
    {
        @Override
        public void onResponse(IntegerResult result)
        {
            onCommentSent(result);
        }

        public void onCommentSent(IntegerResult result)
        {
            // The dialog may be closed, or its activity gone, before the answer comes.
            if (getActivity() == null)
            {
                return;
            }
            Comment comment = new Comment();
            comment.setAvatarUrl(DataSource.getInstance().getPrefStore().getAvatarUrl());
            // The returned result becomes the comment id; the avatar and nickname come from the
            // stored preferences.
            comment.setCommentId(result.getResult());
            comment.setContent(commentEdit.getText().toString().trim());
            comment.setLikes(0);
            comment.setNickname(DataSource.getInstance().getPrefStore().getUserNickName());
            // The time is in whole seconds since the epoch, and a new comment starts with zero
            // likes.
            comment.setTime(System.currentTimeMillis() / 1000);

            ((CommentActivity) getActivity()).onSendSuccess(comment);

            // Closes only after the comment has been handed over; the cast above requires the host
            // activity to be a CommentActivity.
            EditCommentsFragment.this.dismiss();
        }

    };

    private Response.ErrorListener errorListener = new Response.ErrorListener()
    {

        @Override
        public void onErrorResponse(VolleyError error)
        {
            FCLog.e(this, error);
        }
    };

    @Override
    protected boolean cancelable()
    {
        return true;
    }

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState)
    {
        // The dialog window spans the full width, takes its content's height and is pinned to the
        // bottom of the screen.
        Dialog dialog = new Dialog(getFCActivity(), R.style.fragmentDialogStyle);
        dialog.setContentView(getLayoutId());

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        return dialog;
    }

    @Override
    protected void afterViewsInflate(Dialog dialog)
    {
        super.afterViewsInflate(dialog);
        commentEdit.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
        // Starts disabled because the field starts empty; onTextChanged then keeps it in step with
        // the text.
        sendButton.setEnabled(false);
    }

    protected int getLayoutId()
    {
        return R.layout.dialog_edit_comment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Length counts whitespace, so blank text enables the button; submitComment catches that
        // case.
        sendButton.setEnabled(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    @Override
    public void onClick(View v)
    {
        submitComment();
    }

    private void submitComment()
    {
        // Tests the trimmed text, so input made only of whitespace shows a toast and sends no
        // request.
        if (!commentEdit.getText().toString().trim().equals(""))
        {
            // kpId is read from the arguments, which whoever creates the dialog must set.
            AddCommentsApi api = new AddCommentsApi(getArguments().getInt("kpId"), commentEdit.getText().toString().trim(),
                    successListener, errorListener, (BaseActivity) getActivity());
            RequestManager.getInstance().call(api);
        }
        else
        {
            UIUtils.toast("评论不能为空！");
        }
    }

}
