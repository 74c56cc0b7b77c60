/*
 * Registers a new account by phone number. The countdown button asks the server for a verification
 * code. The submit button checks the phone number and code, then hands the passwords to a template
 * that checks them and sends a RegisterApi request. Both requests report back to listener fields.
 * The success listener saves the session, runs the data merge on a single-thread pool, and then
 * posts navigation to the home screen. Fields such as phoneNumber, password, verCode and
 * inviteCode are written in onClick and read later by the template, the listener and
 * saveLoginInfo.
 */
package com.lannelix.fashuobao.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.intent.KillActivityIntent;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.activity.portal.UniHomeActivity;
import com.lannelix.fashuobao.api.GetVerificationCode;
import com.lannelix.fashuobao.api.RegisterApi;
import com.lannelix.fashuobao.data.VerificationCode;
import com.lannelix.fashuobao.data.api.RegisterResult;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.UserImageLocalCache;
import com.lannelix.fashuobao.logic.UserLogic;
import com.lannelix.fashuobao.template.RegisterTemplate;
import com.lannelix.fashuobao.ui.CountDownButton;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.lannelix.fashuobao.util.MD5Utils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener
{
    @ViewId(R.id.ll_container)
    private LinearLayout llContainer;

    @ViewId(R.id.tv_tips)
    private TextView tvTips;

    @ViewId(R.id.edt_userName)
    private EditText edtUserName;

    @ViewId(R.id.edt_ver_code)
    private EditText edtVerCode;

    @ViewId(R.id.edt_pwd1)
    private EditText edtPwd1;

    @ViewId(R.id.edt_pwd2)
    private EditText edtPwd2;

    @ViewId(R.id.edt_invite)
    private EditText edtInvite;

    @ViewId(R.id.btn_count_down)
    private CountDownButton btnCountDown;

    @ViewId(R.id.submit)
    private Button btnSubmit;

    /**
     * Refreshed by readPhoneNumber on every click; saveLoginInfo, setAlias and invokeApi read this
     * copy rather than the text field.
     */
    private String phoneNumber;
    /**
     * Plain text taken in onClick; saveLoginInfo hashes this outer field, not the template's own
     * copy of the password.
     */
    private String password;
    private String passwordConfirm;
    private String verCode;
    private String inviteCode;

    /**
     * Holds the last registration request built by invokeApi and is replaced on every submit that
     * reaches it.
     */
    public RegisterApi regApi;

    /**
     * Sets the labels of btnCountDown once initListeners attaches it: each tick shows the seconds
     * left, such as "60秒", and the finish shows the retry text.
     */
    private CountDownButton.CountDownDelegate countDownDelegate = new CountDownButton.CountDownDelegate()
    {
        @Override
        public void onCountDown(int time)
        {
            btnCountDown.setText(time + "秒");
        }

        @Override
        public void onCountDownonFinished()
        {
            btnCountDown.setText("重新获取");
        }

    };

    /**
     * The countdown starts only after the server answers, so a failed code request never starts
     * it.
     */
    private Response.Listener<VerificationCode> verCodeListener = new Response.Listener<VerificationCode>()
    {
        @Override
        public void onResponse(VerificationCode result)
        {
            handleVerCode(result);
        }

        public void handleVerCode(VerificationCode result)
        {
            btnCountDown.countDown();
            FCLog.d(this, "vcode received");
        }
    };

    /**
     * Success path of registration; the order matters because addUnLoginData runs only after
     * saveLoginInfo has stored the new user id and sid.
     */
    private Response.Listener<RegisterResult> registerListener = new Response.Listener<RegisterResult>()
    {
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
            // The merge runs off the calling thread. Navigation, the kill broadcast and finish are
            // posted through UniRuntime after it ends, even if it threw, because addUnLoginData
            // catches every exception.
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
    /**
     * Shared by the code request and the registration request, and only logs the error text.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            FCLog.d("error",error.toString());
        }
    };



    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_register_paper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initListeners();

    }

    /**
     * Both buttons use this activity as their listener, and onClick tells them apart by view id.
     */
    private void initListeners()
    {
        btnCountDown.setOnClickListener(this);
        countDownDelegate.delegate(btnCountDown);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {

            case R.id.btn_count_down:
                // readPhoneNumber trims, so a number made only of spaces counts as empty and no
                // request is sent.
                if (readPhoneNumber().equals("")) {
                    UIUtils.toast("手机号不能为空!");
                }else {
                    // readPhoneNumber runs again here and re-reads the field after the empty
                    // check.
                    getRequestManager().call(
                            new GetVerificationCode(verCodeListener,
                                    readPhoneNumber(), 1,errorListener,getActivity()));
                }

                break;
            case R.id.submit:
                password = edtPwd1.getText().toString().trim();
                passwordConfirm = edtPwd2.getText().toString().trim();
                verCode = edtVerCode.getText().toString().trim();
                // The invite code is kept untrimmed, unlike the other inputs.
                inviteCode = edtInvite.getText().toString();

                // Checks run in order and stop at the first failure: empty phone, then fewer than
                // 11 characters (for example "13800" gives the length toast), then an empty code.
                // The length test uses the phoneNumber that readPhoneNumber has just stored, and
                // the passwords are checked afterwards by verifyPwd.
                if (readPhoneNumber().equals("")) {
                    Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                }else if (phoneNumber.length() < 11) {
                    Toast.makeText(getActivity(), "手机号长度不正确", Toast.LENGTH_SHORT).show();
                }else if ("".equals(verCode)) {
                    Toast.makeText( getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                }else {
                    new SetPwdRegisterTemplate(password,passwordConfirm).register();
                }
                break;

        }
    }

    @Override
    public void applyTheme()
    {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(llContainer,R.color.bg_circular);
        getThemePlugin().applyTextColor(edtUserName,R.drawable.text_color_normal);
        getThemePlugin().applyTextColor(edtVerCode,R.drawable.text_color_normal);
        getThemePlugin().applyTextColor(edtPwd1,R.drawable.text_color_normal);
        getThemePlugin().applyTextColor(edtPwd2,R.drawable.text_color_normal);
        getThemePlugin().applyTextColor(edtInvite,R.drawable.text_color_normal);
        getThemePlugin().applyTextColor(tvTips,R.color.main_text_color);
    }
    /**
     * Persists the new session in the preference store; the password is saved as the MD5 hex of
     * the outer password field rather than as typed.
     */
    private void saveLoginInfo(int userId, String sid) {
        DataSource.getInstance().getPrefStore().saveCurrentLoginUserId(userId);
        DataSource.getInstance().getPrefStore().saveSid(sid);
        DataSource.getInstance().getPrefStore().saveUserName(phoneNumber);
        getDatasource().getPrefStore().savePassword(MD5Utils.md5AndHex(password));
    }
    private void createUserDir() {
        UserImageLocalCache.getInstance().createUserDir();
    }
    private void setAlias() {
        getApp().setAlias(phoneNumber);
    }

    /**
     * Any exception from the merge is printed and swallowed, so the navigation posted after it
     * still runs.
     */
    private void addUnLoginData() {
        try {
            UserLogic.getInstance().addUnLoginDataToCurrentLoginUser(DataSource.getInstance()
                    .getPrefStore().getCurrentSubjectId());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private String readPhoneNumber() {
        phoneNumber = edtUserName.getText().toString().trim();
        return phoneNumber;
    }
    /**
     * Supplies the password rules and the request to RegisterTemplate, and keeps its own copies of
     * the two passwords taken at submit time.
     */
    public class SetPwdRegisterTemplate extends RegisterTemplate{
        private String password;
        private String confirmPassword;

        public SetPwdRegisterTemplate(String password, String confirmPassword) {
            this.password = password;
            this.confirmPassword = confirmPassword;
        }
        @Override
        protected boolean verifyPwd() {
            // Accepts 6 to 20 characters: 5 fails, 6 and 20 pass, and 21 fails. A length failure
            // is reported before any mismatch.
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
            // Reads phoneNumber, verCode and inviteCode from the fields set in onClick; "android"
            // and the empty string fill the slots that SetPwdActivity fills with the platform and
            // uid from its intent.
            regApi = new RegisterApi(registerListener,
                    phoneNumber, password, verCode,inviteCode, "android", "", errorListener,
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
