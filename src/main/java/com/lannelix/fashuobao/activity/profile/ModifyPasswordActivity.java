/*
 * Checks the three password fields locally and only then sends the old and new passwords in one
 * CheckPasswordApi call through the request manager. The new password is kept in a field between
 * the click and the server's reply, because the reply listener needs it to update the stored
 * password. Only a positive result stores its MD5 hex in the pref store, shows a toast and closes
 * the screen. Any other result leaves the screen open with no message.
 */
package com.lannelix.fashuobao.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.api.CheckPasswordApi;
import com.lannelix.fashuobao.data.api.IntegerResult;
import com.lannelix.fashuobao.ui.bar.BackBar;
import com.lannelix.fashuobao.util.MD5Utils;

/**
 * Changes the logged-in user's password: the server checks the old one (user/check_passwd).
 */
public class ModifyPasswordActivity extends BaseActivity {
    @ViewId(R.id.titleBar)
    private BackBar titleBar;
    @ViewId(R.id.edt_old_pwd)
    private EditText oldPasswordInput;
    @ViewId(R.id.edt_new_pwd)
    private EditText newPasswordInput;
    @ViewId(R.id.edt_repeat_pwd)
    private EditText repeatPasswordInput;
    @ViewId(R.id.btn_modify_password)
    private Button modifyButton;

    /**
     * Set in modifyPassword before the request goes out and read in modifyListener, so the value
     * stored is the one that was sent.
     */
    private String newPassword;

    private Response.Listener<IntegerResult> modifyListener = new Response.Listener<IntegerResult>() {
        @Override
        public void onResponse(IntegerResult result) {
            // A result of 0 or below does nothing here, and no error listener is passed, so a
            // failed change stays silent.
            if (result.getResult() > 0) {
                getDatasource().getPrefStore().savePassword(MD5Utils.md5AndHex(newPassword));
                UIUtils.toast("修改成功!");
                finish();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.screen_modify_password_title);
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
    }

    private void modifyPassword() {
        String oldPassword = oldPasswordInput.getText().toString().trim();
        newPassword = newPasswordInput.getText().toString().trim();
        // The checks run in order and stop at the first failure: the old password must not be
        // empty, then the new one must be 6 to 20 characters after trimming, then it must match
        // the repeat field. For example, "abc12" has 5 characters and is rejected before the
        // repeat field is looked at.
        if (oldPassword.equals("")) {
            UIUtils.toast("原密码不能为空!");
        } else if (newPassword.length() < 6 || newPassword.length() > 20) {
            UIUtils.toast("密码长度应该为6-20");
        } else if (!newPassword.equals(repeatPasswordInput.getText().toString().trim())) {
            UIUtils.toast("两次输入密码不同");
        } else {
            getRequestManager().call(new CheckPasswordApi(modifyListener, null, getActivity(), oldPassword, newPassword));
        }
    }
}
