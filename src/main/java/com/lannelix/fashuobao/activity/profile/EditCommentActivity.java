/*
 * Single screen where the user types a comment for the item named by the int extra "kpId" and
 * submits it. Blank text is refused with a toast; other text is sent trimmed. On success the
 * screen builds the new comment locally, returns it as JSON under the extra "comment" with result
 * code 200, and finishes. The back button finishes without setting a result, and a failed request
 * is only logged, leaving the screen open.
 */
package com.lannelix.fashuobao.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.api.AddCommentsApi;
import com.lannelix.fashuobao.data.Comment;
import com.lannelix.fashuobao.data.api.IntegerResult;
import com.lannelix.fashuobao.datasource.DataSource;

public class EditCommentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Also used as the request tag when the submit request is queued.
     */
    public static final String TAG = "EditCommentActivity";

    @ViewId(R.id.btn_back)ImageButton backButton;
    @ViewId(R.id.tv_submit)TextView submitButton;
    @ViewId(R.id.edt_comment)EditText commentEdit;

    private Response.Listener<IntegerResult> sendListener = new Response.Listener<IntegerResult>() {
        @Override
        public void onResponse(IntegerResult integerResult) {
            handleResponse(integerResult);
        }

        // The server's result becomes the comment id, and the content is the trimmed text still in
        // the box. The time is in seconds, and the avatar and nickname come from the stored
        // profile.
        private void handleResponse(IntegerResult integerResult) {
            Intent intent = new Intent();
            Comment newComment = new Comment();
            newComment.setAvatarUrl(DataSource.getInstance().getPrefStore().getAvatarUrl());
            newComment.setCommentId(integerResult.getResult());
            newComment.setContent(commentEdit.getText().toString().trim());
            newComment.setLikes(0);
            newComment.setNickname(DataSource.getInstance().getPrefStore().getUserNickName());
            newComment.setTime(System.currentTimeMillis() / 1000);
            intent.putExtra("comment", newComment.writeJson());
            setResult(200, intent);
            finish();
        }
    };
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            FCLog.e(this, error);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_comment;
    }

    private void initViews() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_submit:
                submitComment();
                break;
            default:
                break;
        }
    }

    private void submitComment() {
        // Text made only of whitespace counts as empty here.
        if (!commentEdit.getText().toString().trim().equals("")) {
            int kpId = getIntent().getExtras().getInt("kpId");
            AddCommentsApi api = new AddCommentsApi(kpId, commentEdit.getText().toString().trim(), sendListener, errorListener ,getActivity());
            getRequestManager().call(api, TAG);
        } else {
            UIUtils.toast("评论不能为空！");
        }
    }
}
