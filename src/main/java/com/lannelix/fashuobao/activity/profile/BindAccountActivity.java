/*
 * Binds an account from another sign-in platform to a user name and an optional phone number. The
 * platform name and uid come as extras of the launching intent. The bind button checks that the
 * trimmed user name is not empty, then sends a BindPlatformApi request through the request
 * manager. A positive result shows a toast and closes the screen half a second later; errors go to
 * a listener that does nothing.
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
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.api.BindPlatformApi;
import com.lannelix.fashuobao.data.api.IntegerResult;

public class BindAccountActivity extends BaseActivity {

	@ViewId(R.id.lLayout_content)
	private LinearLayout contentLayout;
	@ViewId(R.id.edt_userName)
	private EditText userNameEdit;
	@ViewId(R.id.edt_repeat_phone)
	private EditText phoneEdit;
	@ViewId(R.id.btn_modify_password)
	private Button bindButton;
	@ViewId(R.id.lable_phone)
	private TextView phoneLabel;
	@ViewId(R.id.lable_ver_code)
	private TextView verCodeLabel;
	private String userName;
	private String phone;
	/**
	 * A result of 0 or below gets no feedback. Only a positive result schedules the toast and
	 * finish, 500 ms later, through UniRuntime.
	 */
	private Response.Listener<IntegerResult> bindListener = new Response.Listener<IntegerResult>(){
		@Override
		public void onResponse(IntegerResult response) {
			onBindResult(response);
		}

		public void onBindResult(IntegerResult result){
			if (result.getResult() > 0) {
				UniRuntime.getInstance().postRunnableDelayed(new Runnable() {
					@Override
					public void run() {
						UIUtils.toast("绑定成功,请重新登录!");
						finish();
					}
				},500);
			}
		}
	};
	private Response.ErrorListener errorListener = new Response.ErrorListener(){

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};
	public BindAccountActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData(savedInstanceState);
		initListeners();

	}

	private void initData(Bundle savedInstanceState) {

	}

	/**
	 * Re-reads and stores the trimmed field on each call, so the value matches the box at the
	 * moment of the call.
	 */
	private String getUserName() {
		userName = userNameEdit.getText().toString().trim();
		return userName;
	}

	/**
	 * Returns the untrimmed text when the trimmed text is not empty, otherwise an empty string.
	 * bindAccount trims it again before sending, so "  123 " is sent as "123".
	 */
	private String getPhone() {
		if (!phoneEdit.getText().toString().trim().equals("")) {
			phone = phoneEdit.getText().toString();
		} else {
			phone = "";
		}
		return phone;
	}

	private void initListeners() {
		bindButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!getUserName().equals("")) {
					bindAccount();
				} else {
					UIUtils.toast("用户名不能为空!");
				}

			}
		});
	}

	private void bindAccount() {
		// Platform and uid come from the extras put on the intent by whichever screen started this
		// one.
		Bundle bundle = this.getIntent().getExtras();
		String platform = bundle.getString("platform");
		String uid = bundle.getString("uid");
		if (getUserName().length() == 0) {
			UIUtils.toast("手机号不能为空");
			return;
		}
		// The user name is read from the field again here, so the request carries the current
		// text.
		getRequestManager().call(new BindPlatformApi(platform, uid, getUserName(), getPhone().trim(), bindListener, errorListener, getActivity()));
	}

	@Override
	public void applyTheme() {

		super.applyTheme();
		getThemePlugin().applyBackgroundColor(contentLayout,
				R.color.bg_main_container);
		getThemePlugin().applyTextColor(phoneLabel, R.color.main_text_color);
		getThemePlugin().applyTextColor(verCodeLabel, R.color.main_text_color);

	}

	@Override
	protected int getLayoutId() {

		return R.layout.activity_bind_account;
	}

}
