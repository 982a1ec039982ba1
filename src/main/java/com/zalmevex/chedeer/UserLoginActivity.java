/*
 * Runs the login screen: it checks the phone and password fields, then sends a Login request
 * carrying the hashed password, and it closes once the login state becomes 3. The registration and
 * password-retrieval screens are started for a result with request code 0. When either one returns
 * OK, its account and password fill the fields and Login runs at once. The server settings button
 * is shown only when Config_2.Debug is set. Any reply re-enables the login button and closes the
 * dialog.
 */
package com.zalmevex.chedeer;

import Config.Config_2;

import Utils.DeviceInfoManage;
import Utils.Tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import services.DataRequest;
import services.SocketTransferData;

public class UserLoginActivity extends NewBaseActivity {
	EditText et_phone_num;
	EditText et_password;

	private Button bt_login;
	private Button bt_set_service_info;
	private TextView bt_reg;
	private TextView bt_find_password;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		SetTitle("用户登陆");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
		initView();
	}

	private void initView() {
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);

		bt_set_service_info = (Button) findViewById(R.id.bt_set_service_info);
		bt_set_service_info.setOnClickListener(this);

		bt_reg = (TextView) findViewById(R.id.bt_reg);
		bt_reg.setOnClickListener(this);

		bt_find_password = (TextView) findViewById(R.id.bt_find_password);
		bt_find_password.setOnClickListener(this);

		et_phone_num = (EditText) findViewById(R.id.et_phone_num);

		et_password = (EditText) findViewById(R.id.et_password);

		if (Config_2.Debug) {
			bt_set_service_info.setVisibility(View.VISIBLE);
		} else {
			bt_set_service_info.setVisibility(View.GONE);
		}
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		// Only a Login reply in state 3 with a nonzero Code shows a toast here; closing the screen
		// on success happens in onChangeLoginStateEvent instead.
		if (data.DisposeState == 3 && data.requestType.equals("Login")) {
			int Success = (Integer) data.ResultData.get("Code");
			if (Success == 0) {
			} else {
				m_Toast.ShowToast(data, "登陆失败", 0);
			}
		}
		// This runs for every reply, whatever its state or type, so the button is enabled again
		// after each response.
		bt_login.setEnabled(true);
		m_Dialog.CloseDialog();
		super.onReceiveDataEvent(data);
	}

	@Override
	void onChangeConnedStateEvent(int ConnedState, Object object) {
		super.onChangeConnedStateEvent(ConnedState, object);
		// A change in connection state also re-enables the button, so a lost connection does not
		// leave it stuck disabled.
		bt_login.setEnabled(true);
	}

	@Override
	void onChangeLoginStateEvent(int LoginState) {
		if (LoginState == 3) {
			// The screen finishes before the state is passed to super.
			finish();
		}
		super.onChangeLoginStateEvent(LoginState);
	}

	void Login() {
		if (Verification()) {
			String UserAccount = et_phone_num.getText().toString();
			String UserPassword = et_password.getText().toString();
			// The typed password is replaced by the result of Tools.getMD5 before the request is
			// built, so the request carries that value rather than the typed text.
			UserPassword = Tools.getMD5(UserPassword);

			SocketTransferData data = DataRequest.Login("86",
					UserAccount, UserPassword, "Chedeer",
					DeviceInfoManage.getVersionName(this),
					DeviceInfoManage.getDeviceInfo(this));
			m_Dialog.ShowDialog("通讯", "正在登陆...");
			int r = Send(data, false);
			if (r == 0) {

			} else {

			}
			// The button is disabled only when Send returned 0; for any other result it stays
			// usable so the user can try again.
			bt_login.setEnabled(r != 0);
		}
	}

	public boolean Verification() {
		boolean flag = false;

		String UserAccount = et_phone_num.getText().toString();
		String UserPassword = et_password.getText().toString();

		// The checks use trimmed text while Login sends the untrimmed fields. The account must be
		// exactly 11 chars after trimming, and the password at least 3; the empty-string test is
		// already covered by the length test.
		if (UserAccount.trim().equals("") || UserAccount.trim().length() != 11) {
			m_Toast.ShowToast("请正确填写手机号码", 0);
		} else if (UserPassword.trim().equals("")
				|| UserPassword.trim().length() < 3) {
			m_Toast.ShowToast("请正确填写密码", 0);
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_reg:
			Intent flushPramas = new Intent(this, UserRegisterActivity.class);
			flushPramas.setAction(Intent.ACTION_VIEW);
			startActivityForResult(flushPramas, 0);
			break;
		case R.id.bt_find_password:
			Intent flushPramas1 = new Intent(this, UserRetrievePasswordActivity.class);
			flushPramas1.setAction(Intent.ACTION_VIEW);
			startActivityForResult(flushPramas1, 0);
			break;
		case R.id.bt_login:
			Login();
			break;
		case R.id.bt_set_service_info:
			Intent flushPramas2 = new Intent(this, SetServerInfoActivity.class);
			flushPramas2.setAction(Intent.ACTION_VIEW);
			// This screen is opened with startActivity, so its result never reaches
			// onActivityResult.
			startActivity(flushPramas2);
			break;
		}
		super.onClick(view);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both child screens use request code 0, so an OK result from either one fills the fields
		// and logs in. The returned password goes through the same hashing inside Login.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			String UserAccount = data.getStringExtra("UserAccount");
			String UserPassword = data.getStringExtra("UserPassword");
			et_phone_num.setText(UserAccount);
			et_password.setText(UserPassword);
			Login();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
