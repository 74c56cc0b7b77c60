/*
 * Second registration step: it receives the user name and a code from the launching intent and
 * shows the user name under the tip text. The countdown starts at once, and tapping it requests a
 * new code (type 1) that replaces `verCode`. Submit parses the typed code as an int and forwards
 * it with the user name to SetPwdActivity. `verCode` is saved and restored across activity
 * recreation.
 */
package com.lannelix.fashuobao.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.api.GetVerificationCode;
import com.lannelix.fashuobao.data.VerificationCode;
import com.lannelix.fashuobao.ui.CountDownButton;
import com.lannelix.fashuobao.util.ActivityUtils;

public class GetCodeActivity extends BaseActivity {
	
	@ViewId(R.id.submit)
    private Button submitButton;
	@ViewId(R.id.count_down_btn)
    private CountDownButton countDownButton;
	@ViewId(R.id.tv_tips)
    private TextView tipsView;
	@ViewId(R.id.inputCode)
    private EditText codeInput;

	/**
	 * Last code from the intent or the server; the typed code is not compared with it here.
	 */
	private int verCode;
	private String userName;
	
	private Response.Listener<VerificationCode> verCodeListener = new Response.Listener<VerificationCode>() {
		@Override
		public void onResponse(VerificationCode result) {
			onVerCodeLoaded(result);
		}
		
		private void onVerCodeLoaded(VerificationCode result){
			verCode = result.getvCode();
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
		readArguments(savedInstanceState);
		// Counting starts as soon as the screen opens, not after a request sent from here.
		countDownButton.countDown();
		initViews();
	}
	
	private void readArguments(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		// A saved value wins over the intent extra, so a code fetched again survives recreation.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("vcode")) {
			verCode = savedInstanceState.getInt("vcode");
		} else {
			verCode = bundle.getInt("vcode");
		}
		userName = bundle.getString("userName");
	}
	
	private void initViews(){
		// Adds a line with the user name below the layout's tip text.
		tipsView.setText(tipsView.getText().toString() + "\n" + userName);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int code;
				try {
					// Empty or non-numeric input throws and shows a toast. Leading zeros are lost:
					// "0123" becomes 123 and is forwarded as "123".
					code = Integer.parseInt(codeInput.getText().toString());
				} catch (NumberFormatException e) {
					UIUtils.toast("验证码错误，请重新输入");
					return;
				}
				verifyCode(code);
			}
		});
		countDownButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A successful response only replaces verCode; the error listener does nothing.
				getRequestManager().call(new GetVerificationCode(verCodeListener, userName, 1, errorListener, getActivity()));
			}
		});
	}
	
	// The server checks the typed code when the account is registered (SetPwdActivity sends it),
	// so the code is passed on rather than compared here.
	private void verifyCode(int code){
		Bundle bundle = new Bundle();
		bundle.putString("userName", userName);
		bundle.putString("vcode", String.valueOf(code));
		ActivityUtils.toActivity(getActivity(), SetPwdActivity.class, bundle);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored by readArguments in the next onCreate.
		outState.putInt("vcode", verCode);	
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_get_code;
	}

}
