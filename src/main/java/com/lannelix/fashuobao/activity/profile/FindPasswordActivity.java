/*
 * Password reset form that takes a phone number as user name, a verification code and a new
 * password. The countdown button asks the server for a code (type 2) and starts counting only once
 * the code response arrives. The modify button checks the fields in order and sends
 * FindPasswordApi; on success it shows a toast and closes. applyTheme recolours the background and
 * labels through the theme plugin.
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
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.api.FindPasswordApi;
import com.lannelix.fashuobao.api.GetVerificationCode;
import com.lannelix.fashuobao.data.VerificationCode;
import com.lannelix.fashuobao.data.api.FindPasswordResult;
import com.lannelix.fashuobao.ui.CountDownButton;

public class FindPasswordActivity extends BaseActivity {
	@ViewId(R.id.edt_userName)
	private EditText userNameInput;
	@ViewId(R.id.edt_new_pwd)
	private EditText newPasswordInput;
	@ViewId(R.id.edt_ver_code)
	private EditText verCodeInput;
	@ViewId(R.id.btn_modify_password)
	private Button modifyPasswordButton;
	@ViewId(R.id.btn_count_down)
    private CountDownButton countDownButton;
	@ViewId(R.id.tv_tips)
    private TextView tipsView;
	@ViewId(R.id.lLayout_content)
	private LinearLayout contentLayout;
	@ViewId(R.id.lable_phone)
	private TextView phoneLabel;
	@ViewId(R.id.lable_ver_code)
	private TextView verCodeLabel;
	@ViewId(R.id.lable_new_password)
	private TextView newPasswordLabel;
	
	/**
	 * Caches overwritten by each getter call; the getters always read the current field text.
	 */
	private String userName, verCode, newPassword;
	
    /**
     * Shows the seconds left while counting and the retry text when done; attached to the button
     * in bindListeners.
     */
    private CountDownButton.CountDownDelegate countDownDelegate = new CountDownButton.CountDownDelegate() {
        @Override
        public void onCountDown(int curCount) {
            countDownButton.setText(curCount + "秒");
        }

        @Override
        public void onCountDownonFinished() {
            countDownButton.setText("重新获取");
        }
    };

	private Response.Listener<VerificationCode> verCodeListener = new Response.Listener<VerificationCode>() {
		@Override
		public void onResponse(VerificationCode result) {
			handleVerCode(result);
		}

		private void handleVerCode(VerificationCode result) {
			// The countdown starts only after a code response, so a failed request leaves the
			// button ready to press again.
			countDownButton.countDown();
			FCLog.d(this, "vcode received");
		}
	};

	private Response.Listener<FindPasswordResult> findPasswordListener = new Response.Listener<FindPasswordResult>() {
		@Override
		public void onResponse(FindPasswordResult result) {
			handleResult(result);
		}

		private void handleResult(FindPasswordResult result) {
			UIUtils.toast ("修改成功!");
			finish();
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restoreState(savedInstanceState);
		bindListeners();
	}

	private String getUserName() {
		// Trimmed, so surrounding spaces never reach the request.
		userName = userNameInput.getText().toString().trim();
		return userName;
	}
	
	private String getVerCode() {
		// Text of only spaces counts as empty; any other text is returned as typed, without
		// trimming.
		if(!verCodeInput.getText().toString().trim().equals("")) {
			verCode = verCodeInput.getText().toString();
		} else {
			verCode = "";
		}
		return verCode;
	}
	
	private String getNewPassword() {
		newPassword = newPasswordInput.getText().toString().trim();
		return newPassword;
	}

	private void bindListeners() {
		countDownButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!getUserName().equals("")){
					// Passes type 2 with the user name; GetCodeActivity requests with type 1.
					getRequestManager().call(new GetVerificationCode(verCodeListener, getUserName(), 2, errorListener, getActivity()));
				} else {
					UIUtils.toast ("手机号不能为空!");
				}
			}
		});
		
		countDownDelegate.delegate(countDownButton);
		
		modifyPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: user name, code, empty password, then length at least 6.
				// Only the first failure gets a toast. Example: name and code filled, password
				// "abc12" (5 chars) gives the length toast and no request.
				if(!getUserName().equals("")){
					if(!"".equals(getVerCode())){
						if(!getNewPassword().equals("")){
							if(getNewPassword().length() >= 6){
								// The constructor takes password, code and user name in that
								// order.
								getRequestManager().call(new FindPasswordApi(findPasswordListener, errorListener, getActivity(), getNewPassword(), getVerCode(), getUserName()));							
							} else {
								UIUtils.toast ("密码长度不能小于6位");
							}
						} else {
							UIUtils.toast ("密码不能为空!");
						}
					} else {
						UIUtils.toast ("验证码不能为空!");
					}
				} else {
					UIUtils.toast ("用户名不能为空!");
				}
			}
		});
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		// Colours are applied through the theme plugin rather than fixed in the layout.
		getThemePlugin().applyBackgroundColor(contentLayout, R.color.bg_main_container);
		getThemePlugin().applyTextColor(tipsView, R.color.main_text_color);
		getThemePlugin().applyTextColor(newPasswordLabel, R.color.main_text_color);
		getThemePlugin().applyTextColor(phoneLabel, R.color.main_text_color);
		getThemePlugin().applyTextColor(verCodeLabel, R.color.main_text_color);
	}
	
	private void restoreState(Bundle savedInstanceState) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_find_password;
	}

}
