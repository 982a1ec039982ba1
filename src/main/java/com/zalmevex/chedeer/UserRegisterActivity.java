/*
 * Registers a new account with a phone number, a verification code and a password. Tapping the
 * code button checks the number and sends GetIdentifyCode; a successful reply stores the returned
 * IdentifyCode in Number and starts a 60-second countdown that disables the button. Tapping
 * register runs checkRegist's checks in order, and UserRegister then sends the request. A
 * successful reply hands the phone number and password back to the caller through setResult and
 * finishes.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import Validation.Password;
import Validation.Regex;

import Utils.DeviceInfoManage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

/**
 * 用户注册页
 */
public class UserRegisterActivity extends NewBaseActivity {

	private CheckBox register_ck_xieyi;

	private EditText register_et_phone_number, et_password,
			et_password_confirm, et_test_number;

	private TextView register_tv_xieyi, register_txt_xieyi;

	private Button bt_get_test_number, bt_register;

	/**
	 * Mirrors the agreement checkbox. It is set by the checkbox's change listener and by taps on
	 * register_txt_xieyi, and checkRegist requires it to be true.
	 */
	private Boolean isCheck = false;

	/**
	 * IdentifyCode from the last successful code reply. It is cleared by a failed code request or
	 * a failed registration, and UserRegister puts it in front of the typed code.
	 */
	private String Number = "";

	private String PhoneNumber = "", Password = "";
	private String codeString = "";

	private Password password = Regex.Password();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);
		SetTitle("用户注册");
		SetLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
		initView();
	}

	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);

	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		if (data.DisposeState == 3) {

			if (data.requestType.equals("GetIdentifyCode")) {
				int Success = (Integer) data.ResultData.get("Code");
				if (Success == 0) {
					m_Toast.ShowToast("验证码", "获取验证码成功");
					huoquyanzhengma();
					Number = (String) (data.ResultData.get("IdentifyCode"));
				} else {
					m_Toast.ShowErrorToast("获取验证失败", Success);
					Number = "";
				}
			} else if (data.requestType.equals("UserRegister")) {
				int Success = (Integer) data.ResultData.get("Code");
				if (Success == 0) {
					m_Toast.ShowToast(data, "注册成功");
					String Message = data.GetMessage();
					if (Message != null && !Message.trim().equals(""))
						m_Toast.ShowToast("提示", Message);

					// The values are read again from the input fields. The caller receives them
					// under the keys UserAccount and UserPassword.
					String PhoneNumber = register_et_phone_number.getText()
							.toString();
					String Password = et_password.getText().toString();
					Intent intent = new Intent();
					intent.putExtra("UserAccount", PhoneNumber);
					intent.putExtra("UserPassword", Password);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					m_Toast.ShowToast(data, "注册失败", 0);
					Number = "";
				}
			}
		}

		// Closes any loading dialog after every reply, whatever its type or state.
		m_Dialog.CloseAllDialog();
	}

	private void initView() {
		register_et_phone_number = (EditText) findViewById(R.id.register_et_phone_number);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_confirm = (EditText) findViewById(R.id.et_password_confirm);
		et_test_number = (EditText) findViewById(R.id.et_test_number);

		register_ck_xieyi = (CheckBox) findViewById(R.id.register_ck_xieyi);

		register_ck_xieyi
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						isCheck = arg1;
					}
				});
		register_txt_xieyi = (TextView) findViewById(R.id.register_txt_xieyi);
		register_txt_xieyi.setOnClickListener(this);

		register_tv_xieyi = (TextView) findViewById(R.id.register_tv_xieyi);
		register_tv_xieyi.setOnClickListener(this);

		bt_get_test_number = (Button) findViewById(R.id.bt_get_test_number);
		bt_get_test_number.setOnClickListener(this);

		bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(this);

	}

	/**
	 * The checks run in this order, and only the first failure is shown: phone format, password
	 * rule, matching confirmation, a code exactly 6 characters long, then the agreement. For
	 * example, a valid number with mismatched passwords reports the mismatch even if the agreement
	 * is unchecked.
	 */
	protected void checkRegist() {

		if (!Regex.MobileNumber().Contrast(
				register_et_phone_number.getText().toString()))
			m_Toast.ShowToast("请输入正确的手机号", 0);
		else if (!password.Contrast(et_password.getText().toString()))
			m_Toast.ShowToast("请输入密码", 0);
		else if (!et_password.getText().toString()
				.equals(et_password_confirm.getText().toString()))
			m_Toast.ShowToast("两次输入的密码不一致", 0);
		else if (et_test_number.getText().toString().length() != 6)
			m_Toast.ShowToast("验证码输入有误", 0);
		else if (!isCheck)
			m_Toast.ShowToast("请选择协议", 0);
		else
			UserRegister();
	}

	private void getVerificationCode() {
		String PhoneNumber = register_et_phone_number.getText().toString();

		if (Regex.MobileNumber().Contrast(PhoneNumber)) {
			m_Dialog.ShowDialog("获取验证码", "正在链接服务器，请稍候...");
			// The country code is fixed at 86.
			SocketTransferData data = DataRequest.GetIdentifyCode("86", PhoneNumber);
			Send(data,false);

		} else {
			String Message = Regex.MobileNumber().ContrastMessage(PhoneNumber);
			m_Toast.ShowToast(Message);
		}
	}

	/**
	 * Seconds left on the code button's countdown; huoquyanzhengma resets it to 60.
	 */
	private int daojishi = 60;

	Handler handler = new Handler();
	/**
	 * Each tick decrements daojishi. While it is above 0, the tick shows the seconds left and
	 * posts itself again; at 0 it re-enables the button. Starting from 60, the first tick shows 59
	 * and the 60th restores the label.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			daojishi--;
			if (daojishi == 0) {
				bt_get_test_number.setEnabled(true);
				bt_get_test_number.setText("获取验证码");
			} else {
				bt_get_test_number.setEnabled(false);
				bt_get_test_number.setText("剩余" + daojishi + "秒");
				handler.postDelayed(this, 1000);
			}

		}
	};

	/**
	 * Called after a successful code reply. The button stays enabled until the first tick, one
	 * second later.
	 */
	public void huoquyanzhengma() {
		daojishi = 60;
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * The identify-code argument is Number followed by the typed code; when Number is empty after
	 * a failed request, only the typed code is sent. An invalid number sends nothing and shows no
	 * message.
	 */
	private void UserRegister() {
		PhoneNumber = register_et_phone_number.getText().toString();
		codeString = et_test_number.getText().toString();
		Password = et_password.getText().toString();
		if (Regex.MobileNumber().Contrast(PhoneNumber)) {
			m_Dialog.ShowDialog("注册", "正在通讯中，请稍后...");
			SocketTransferData data = DataRequest.UserRegister("86", PhoneNumber, Number
					+ codeString, Password, "Chedeer", DeviceInfoManage
					.getVersionName(this), DeviceInfoManage.getDeviceInfo(this),
					"");
			Send(data,false);

		}

	}

	@Override
	public void onClick(View view) {
		// The superclass handles the click first, before the id switch below.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.register_txt_xieyi:
			// Tapping the agreement text toggles the checkbox. isCheck is set here directly as
			// well as through the listener.
			if (!register_ck_xieyi.isChecked()) {
				register_ck_xieyi.setChecked(true);
				isCheck = true;
			} else {
				register_ck_xieyi.setChecked(false);
				isCheck = false;
			}
			break;
		case R.id.register_tv_xieyi:
			GoTo.RegisterAgreement(this);
			break;
		case R.id.bt_get_test_number:
			getVerificationCode();
			break;
		case R.id.bt_register:
			checkRegist();
			break;
		default:
			break;
		}
	}
}
