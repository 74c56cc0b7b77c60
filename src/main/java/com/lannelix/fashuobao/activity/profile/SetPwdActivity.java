/*
 * Completes a sign-up by letting the user set a password, plus an optional invite code, for a user
 * name passed in through the launching intent. The intent also supplies platform, uid and vcode,
 * and invokeApi forwards these with the password in a RegisterApi request. On success the listener
 * saves the session and merges local data on a single-thread pool. It then posts navigation to the
 * home screen, a kill broadcast and finish. userName and password are fields written in onCreate
 * and the submit click, and read later by saveLoginInfo and setAlias.
 */
package com.lannelix.fashuobao.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.intent.KillActivityIntent;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.activity.portal.UniHomeActivity;
import com.lannelix.fashuobao.api.RegisterApi;
import com.lannelix.fashuobao.data.api.RegisterResult;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.UserImageLocalCache;
import com.lannelix.fashuobao.logic.UserLogic;
import com.lannelix.fashuobao.template.RegisterTemplate;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.lannelix.fashuobao.util.MD5Utils;

public class SetPwdActivity extends BaseActivity {
    @ViewId(R.id.tv_user_name)
    private TextView tvUserName;
    
    @ViewId(R.id.edt_pwd1)
    private EditText edtPwd1;

    @ViewId(R.id.edt_pwd2)
    private EditText edtPwd2;
    
    @ViewId(R.id.submit)
    private Button btnSubmit;

    @ViewId(R.id.id_ll_username)
    private LinearLayout llUserName;

    @ViewId(R.id.id_ll_pwd1)
    private LinearLayout llPwd1;

    @ViewId(R.id.id_ll_pwd2)
    private LinearLayout llPwd2;

    @ViewId(R.id.edt_invite)
    private EditText edtInvite;

    /**
     * Set once from the "userName" extra in loadArguments; it is shown in tvUserName and sent as
     * the account name.
     */
    private String userName;

    private String password;
    private String passwordConfirm;
    
    public RegisterApi regApi;
    
    /**
     * Same sequence as registration: session data is saved before addUnLoginData runs on the pool,
     * and the screen changes only after that task ends.
     */
    private Response.Listener<RegisterResult> registerListener = new Response.Listener<RegisterResult>() {
        @Override
        public void onResponse(RegisterResult result)
        {
            handleRegisterResult(result);
        }
        public void handleRegisterResult(RegisterResult result)
        {
            saveLoginInfo(result.getUserId(), result.getSid());
            createUserDir();
            setAlias();

            UIUtils.toast("注册成功!");
            mContextDelegate.execTaskInSingleThreadPool(new Runnable()
            {
                @Override
                public void run()
                {
                    addUnLoginData();
                    UniRuntime.getInstance().postRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ActivityUtils.toActivity(getActivity(),
                                    UniHomeActivity.class);
                            mContextDelegate
                                    .sendLocalBroadcast(new KillActivityIntent(
                                            "all"));
                            finish();
                        }
                    });
                }
            });
                
            
        }
        
        
    };
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {


        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // loadArguments must run before initViews, which puts userName into tvUserName.
        loadArguments(savedInstanceState);
        initViews();
    }

    private void loadArguments(Bundle savedInstanceState) {
        // savedInstanceState is not read; the name always comes from the launching intent.
        Bundle bundle = getIntent().getExtras();
        userName = bundle.getString("userName");
    }

    private void initViews() {
        tvUserName.setText(userName);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passwords are taken as typed, without trimming, so spaces count towards the 6 to
                // 20 length.
                password = edtPwd1.getText().toString();
                passwordConfirm = edtPwd2.getText().toString();
                // A new template is built on every click from the values just read. The outer
                // password field is set first so saveLoginInfo can hash it after success.
                new SetPwdRegisterTemplate(password, passwordConfirm).register();
            }
        });
    }

    private void addUnLoginData() {
        try {
            UserLogic.getInstance().addUnLoginDataToCurrentLoginUser(DataSource.getInstance()
                    .getPrefStore().getCurrentSubjectId());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Stores the user id, sid, user name and the MD5 hex of the password in the preference store.
     */
    private void saveLoginInfo(int userId, String sid) {
        DataSource.getInstance().getPrefStore().saveCurrentLoginUserId(userId);
        DataSource.getInstance().getPrefStore().saveSid(sid);
        DataSource.getInstance().getPrefStore().saveUserName(userName);
        getDatasource().getPrefStore().savePassword(MD5Utils.md5AndHex(password));
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_set_pwd;
    }

    @Override
    public void applyTheme()
    {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(llUserName,R.color.bg_circular);
        getThemePlugin().applyBackgroundColor(llPwd1,R.color.bg_circular);
        getThemePlugin().applyBackgroundColor(llPwd2,R.color.bg_circular);
        
    }
    private void createUserDir() {
        UserImageLocalCache.getInstance().createUserDir();
    }
    private void setAlias() {
        getApp().setAlias(userName);
    }
    public class SetPwdRegisterTemplate extends RegisterTemplate {
        private String password;
        private String confirmPassword;

        public SetPwdRegisterTemplate(String password, String confirmPassword) {
            this.password = password;
            this.confirmPassword = confirmPassword;
        }
        @Override
        protected boolean verifyPwd() {
            // Same rule as RegisterActivity: 6 to 20 characters, so "abc12" (5) fails. A length
            // failure is reported before a mismatch.
            if (password.length() > 5 && password.length() <21) {
            } else {
                UIUtils.toast("密码长度应该为6-20");
                return false;
            }
            if (!password.equals(confirmPassword)) {
                UIUtils.toast("两次输入密码不同");
                return false;
            }
            return true;
        }

        @Override
        protected void invokeApi() {
            // Each extra is read from the launching intent at submit time; a missing platform or
            // uid gives null, while vcode falls back to an empty string.
            String platform = getIntent().getExtras().getString("platform");
            String uid = getIntent().getExtras().getString("uid");
            // The code typed on GetCodeActivity; a platform sign-up has none.
            String vcode = getIntent().getExtras().getString("vcode", "");
            // The invite code is read from its field at request time, untrimmed.
            regApi = new RegisterApi(registerListener,
                    userName, password, vcode,edtInvite.getText().toString(), platform, uid, errorListener,
                    getActivity());
            getRequestManager().call(regApi);
        }

        @Override
        protected String getPwd1() {
            return password;
        }

        @Override
        protected String getPwd2() {
            return confirmPassword;
        }
    }

}
