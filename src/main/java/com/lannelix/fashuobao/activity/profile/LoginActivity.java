/*
 * Login screen for phone and password or QQ/WeChat. A phone login goes through LoginApi, and
 * loginListener passes the result to onLogin. A platform login goes through the SSO presenter,
 * whose callbacks come back to this class as an SSOView. onLogin is the single place where a login
 * is recorded. It stores the session on the main thread, then merges purchases and logged-out data
 * on a background thread, then posts back to the main thread to return or go home and finish.
 */
package com.lannelix.fashuobao.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.intent.KillActivityIntent;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.activity.portal.UniHomeActivity;
import com.lannelix.fashuobao.api.LoginApi;
import com.lannelix.fashuobao.data.api.LoginResult;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.datasource.UserImageLocalCache;
import com.lannelix.fashuobao.fragment.dialog.BindOrRegisterDialogFragment;
import com.lannelix.fashuobao.logic.PayLogic;
import com.lannelix.fashuobao.logic.UserLogic;
import com.lannelix.fashuobao.mvp.presenter.SSOPresenterImlp;
import com.lannelix.fashuobao.mvp.view.SSOView;
import com.lannelix.fashuobao.ui.bar.BackBar;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.lannelix.fashuobao.util.MD5Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Login by phone and password (user/login) or by QQ/WeChat; a platform account bound to no user is
 * offered binding or registration. A login is stored as RegisterActivity stores a registration,
 * with the purchases the server returns; then home opens and the other screens close, or, when a
 * screen started this one for a result (SubjectManagerActivity, request code 20000), it gets
 * RESULT_OK back. With "from" every other screen was closed by a logout, so back goes home.
 */
public class LoginActivity extends BaseActivity implements SSOView, View.OnClickListener {
    @ViewId(R.id.titleBar)
    private BackBar titleBar;
    @ViewId(R.id.edt_userName)
    private EditText userNameInput;
    @ViewId(R.id.edt_pwd)
    private EditText passwordInput;
    @ViewId(R.id.btn_login)
    private Button loginButton;
    @ViewId(R.id.tv_register)
    private TextView registerText;
    @ViewId(R.id.tv_find_password)
    private TextView findPasswordText;
    @ViewId(R.id.btn_login_qq)
    private Button qqButton;
    @ViewId(R.id.btn_login_wechat)
    private Button weChatButton;

    /**
     * Kept from login() because the listener reads them only when the response arrives.
     */
    private String userName;
    private String password;
    private SSOPresenterImlp ssoPresenter;

    /**
     * Stores the MD5 hex of the typed password, never the plain text.
     */
    private Response.Listener<LoginResult> loginListener = new Response.Listener<LoginResult>() {
        @Override
        public void onResponse(LoginResult result) {
            onLogin(result, userName, MD5Utils.md5AndHex(password));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.screen_login_title);
        // One listener for all five views; onClick tells them apart by id.
        for (View view : new View[]{loginButton, registerText, findPasswordText, qqButton, weChatButton}) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                ActivityUtils.toActivity(getActivity(), RegisterActivity.class);
                break;
            case R.id.tv_find_password:
                ActivityUtils.toActivity(getActivity(), FindPasswordActivity.class);
                break;
            case R.id.btn_login_qq:
                getSsoPresenter().login(SHARE_MEDIA.QQ);
                break;
            case R.id.btn_login_wechat:
                getSsoPresenter().login(SHARE_MEDIA.WEIXIN);
                break;
            default:
                break;
        }
    }

    private void login() {
        // Trimmed first, so input that is only spaces counts as empty.
        userName = userNameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        // Each empty field shows its own toast and sends no request.
        if (userName.equals("")) {
            UIUtils.toast("手机号不能为空!");
        } else if (password.equals("")) {
            UIUtils.toast("密码不能为空!");
        } else {
            // Sent through the activity's request manager; loginListener receives the parsed
            // result.
            getRequestManager().call(new LoginApi(loginListener, userName, password, null, getActivity()));
        }
    }

    /**
     * Made on the first tap: its SSO model takes the activity in front when it is made.
     */
    private SSOPresenterImlp getSsoPresenter() {
        if (ssoPresenter == null) {
            ssoPresenter = new SSOPresenterImlp(this);
        }
        return ssoPresenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The platform app returns here. The result is forwarded only once the presenter exists,
        // since a result arriving before the first SSO tap does not belong to it.
        if (ssoPresenter != null) {
            ssoPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * md5Password is null for a platform login.
     */
    private void onLogin(final LoginResult result, String name, String md5Password) {
        // The session id, user id and name are written before anything else reads them: the user
        // directory, the push alias and the background work below.
        PrefStore prefStore = DataSource.getInstance().getPrefStore();
        prefStore.saveCurrentLoginUserId(result.getUserId());
        prefStore.saveSid(result.getSid());
        prefStore.saveUserName(name);
        if (md5Password != null) {
            prefStore.savePassword(md5Password);
        }
        if (result.getUserInfo() != null) {
            prefStore.saveUserNickName(result.getUserInfo().getNickname());
        }
        UserImageLocalCache.getInstance().createUserDir();
        getApp().setAlias(name);
        UIUtils.toast("登录成功!");
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                PayLogic.getInstace().addPurchases(result.getPayment());
                try {
                    // A failed merge is only logged; the login still completes.
                    UserLogic.getInstance().addUnLoginDataToCurrentLoginUser(DataSource.getInstance()
                            .getPrefStore().getCurrentSubjectId());
                } catch (Exception e) {
                    FCLog.e(this, e);
                }
                // Posted back to the main thread, because setResult, starting activities and
                // finish belong there.
                UniRuntime.getInstance().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Non-null only when this screen was started for a result, and that
                        // decides between returning RESULT_OK and going home.
                        if (getCallingActivity() != null) {
                            setResult(RESULT_OK);
                        } else {
                            ActivityUtils.toActivity(getActivity(), UniHomeActivity.class);
                            // Home is started before the broadcast, and this screen then finishes
                            // itself right after.
                            mContextDelegate.sendLocalBroadcast(new KillActivityIntent("all"));
                        }
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only the presence of "from" matters; its value is not read.
        if (getIntent().getStringExtra("from") != null) {
            ActivityUtils.toActivity(getActivity(), UniHomeActivity.class);
        }
        super.onBackPressed();
    }

    /**
     * info carries the "platform" and "uid" that BindAccountActivity binds.
     */
    @Override
    public void onUserNotExist(Bundle info) {
        // The dialog is shown through the delegate with the platform info passed along unchanged.
        mContextDelegate.showDialog(BindOrRegisterDialogFragment.class, info);
    }

    @Override
    public void onUserExist(LoginResult result) {
        // A platform login stores the account's mobile number as the user name and saves no
        // password.
        onLogin(result, result.getUserInfo().getMobile(), null);
    }

    @Override
    public void onLoginStarted(int loginType) {
    }

    @Override
    public void onCancel() {
        UIUtils.toast("已取消登录");
    }

    @Override
    public void onError(Exception exception) {
        FCLog.e(this, exception);
        UIUtils.toast("登录失败");
    }
}
