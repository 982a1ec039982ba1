/*
 * Lets a logged-in user change their password. As the new password is typed, the Password
 * validator's message is shown in green if Contrast accepts it, red if not. The submit button
 * checks the inputs in order, opens a progress dialog and sends the request. The ChangePassword
 * response then closes the dialog. A Code of 0 ends the screen; any other code goes to the error
 * toast. Any connection state other than 2 also closes the dialog.
 */
package com.zalmevex.chedeer;

import Validation.Password;
import Validation.Regex;

import Utils.Tools;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import services.DataRequest;
import services.SocketTransferData;

public class ChangePasswordActivity extends BaseActivity {
	TextView changePassword_tv_message;
	EditText et_old_password;// 原始密码
	EditText et_password;// 新密码
	EditText et_double_password;// 重复新密码
	Button bt_ok;// 提交
	/**
	 * A single validator from Regex.Password, used both for live feedback and for the submit
	 * check.
	 */
	Password password = Regex.Password();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		SetTitle("修改密码");
		initView();
	}

	public void initView() {

		changePassword_tv_message = (TextView) findViewById(R.id.changePassword_tv_message);
		et_old_password = (EditText) findViewById(R.id.changePassword_et_Old_Password);
		et_password = (EditText) findViewById(R.id.changePassword_et_Password);
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// For empty input the validator's general error message is shown; otherwise its
				// message for the typed text.
				if (arg0.toString().equals(""))
					changePassword_tv_message.setText(password.getM_ErrorMessage());
				else
					changePassword_tv_message.setText(password.ContrastMessage(arg0.toString()));
				if (password.Contrast(arg0.toString())) {

					changePassword_tv_message.setTextColor(Color.GREEN);
				} else {

					changePassword_tv_message.setTextColor(Color.RED);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		et_double_password = (EditText) findViewById(R.id.changePassword_et_double_Password);
		bt_ok = (Button) findViewById(R.id.changePassword_bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The checks run in order and stop at the first failure, so only one toast appears
				// per tap.
				if (et_old_password.getText().toString().equals(""))
					m_Toast.ShowToast("修改密码", "原始密码不能为空");
				else if (!password.Contrast(et_password.getText().toString()))
					m_Toast.ShowToast(password.ContrastMessage(et_password.getText().toString()));
				else if (et_password.getText().toString().equals(""))
					m_Toast.ShowToast("修改密码", "新密码不能为空");
				else if (!et_password.getText().toString().equals(et_double_password.getText().toString()))
					m_Toast.ShowToast("修改密码", "两次密码不相同");
				else {
					ShowDialog("提示", "正在通讯...");
					// Only the old password goes through Tools.getMD5 before being passed to
					// DataRequest.ChangePassword.
					String Password1 = Tools.getMD5(et_old_password.getText().toString());
					SocketTransferData data = DataRequest.ChangePassword(Password1, et_password.getText().toString());
					Send(data, true);
				}
			}
		});
	}

	@Override
	void onReceiveData(SocketTransferData data) {
		if (data.DisposeState == 3) {
			if (data.requestType.equals("ChangePassword")) {
				// Casts straight to Integer, so the response must carry an integer "Code" or this
				// line throws.
				int Success = (Integer) data.ResultData.get("Code");
				if (Success == 0)// 修改是否成功
				{
					CloseDialog();
					m_Toast.ShowToast("修改密码", "密码修改成功");
					// Closes the screen only on success; on failure the user stays to retry.
					finish();
				} else {
					m_Toast.ShowErrorToast("修改密码", Success);
					CloseDialog();
				}
			}
		}
		super.onReceiveData(data);
	}

	@Override
	void onChangeConnedState(int ConnedState, Object object) {
		super.onChangeConnedState(ConnedState, object);
		// Closes the progress dialog when the connection leaves state 2, so the dialog does not
		// stay open without a response.
		if (ConnedState != 2) {
			CloseDialog();
		}
	}

}
