/*
 * Lets a user reset a password by phone number: one button asks the server for a verification
 * code, and the other validates the form and submits the reset. Replies arrive through
 * onReceiveDataEvent and are told apart by requestType. A successful code reply stores the
 * returned IdentifyCode in Number and starts a countdown on the code button. A successful reset
 * hands the typed phone number and password back to the caller as the activity result and
 * finishes. Number is shared between the code reply and the reset request, which puts it in front
 * of the typed code.
 */
package com.zalmevex.chedeer;

import Validation.Password;
import Validation.Regex;

import Utils.DeviceInfoManage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

/**
 * 修改密码页面
 *
 */
public class UserRetrievePasswordActivity extends NewBaseActivity {

	private EditText register_et_phone_number, et_password, et_password_confirm, et_test_number;
	private Button bt_get_test_number, bt_register;

	/**
	 * Holds the IdentifyCode from the last successful code reply. Either kind of failure reply
	 * clears it to empty.
	 */
	private String Number ="";
	private String PhoneNumber = "";
	private String Password = "";
	private String codeString = "";

	/**
	 * Built once and reused by checkRegist for the password rule, while the phone rule is fetched
	 * from Regex on each check.
	 */
	private Password password = Regex.Password();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_retrieve_password);

		SetTitle("重设密码");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
		initView();
	}

	@Override
	void onServiceBindSucceedEvent(MainService MainService) {
		super.onServiceBindSucceedEvent(MainService);
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		if (data.DisposeState == 3) { // 3为结果返回类型
			if (data.requestType.equals("GetIdentifyCode")) {
				// Code is read as an Integer; 0 means success, and any other value is passed to
				// the error toast.
				int Success = (Integer) data.ResultData.get("Code");
				if (Success == 0) {
					m_Toast.ShowToast("验证码", "获取验证码成功");
					huoquyanzhengma();
					Number = (String) data.ResultData.get("IdentifyCode");
				} else {
					m_Toast.ShowErrorToast("获取验证失败", Success);
					Number = "";
				}
			} else if (data.requestType.equals("UserRegister")) {
				int Success = (Integer) data.ResultData.get("Code");
				if (Success == 0) {
					m_Toast.ShowToast(data, "重设成功");
					String Message = data.GetMessage();
					if (Message != null&&!Message.trim().equals("")) {
						m_Toast.ShowToast("提示", Message);
					}
					// These locals re-read the inputs when the reply arrives rather than using the
					// PhoneNumber and Password fields captured at send time, so the caller gets
					// whatever the fields hold now.
					String PhoneNumber = register_et_phone_number.getText().toString();
					String Password = et_password.getText().toString();
					Intent intent = new Intent();
					intent.putExtra("UserAccount", PhoneNumber);
					intent.putExtra("UserPassword", Password);
					// The caller that started this activity for a result receives the account and
					// password under these extra keys.
					setResult(RESULT_OK, intent);
					finish();
				}else {
					m_Toast.ShowToast(data, "重设失败", 0);
					Number = "";
				}
			}
		}
		// Runs for every data event, including other request types and non-result states, so any
		// reply closes the waiting dialog.
		m_Dialog.CloseAllDialog();
	}

	private void initView() {
		register_et_phone_number = (EditText) findViewById(R.id.register_et_phone_number);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_confirm = (EditText) findViewById(R.id.et_password_confirm);
		et_test_number = (EditText) findViewById(R.id.et_test_number);
		bt_get_test_number = (Button) findViewById(R.id.bt_get_test_number);
		// The activity itself is the listener; onClick dispatches by view id.
		bt_get_test_number.setOnClickListener(this);
		bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(this);
	}

	/**
	 * Checks run in order and stop at the first failure with one toast: phone format, password
	 * rule, matching confirmation, then a code of exactly six characters. Only when all pass is
	 * the reset sent.
	 */
	protected void checkRegist() {
		if (!Regex.MobileNumber().Contrast(register_et_phone_number.getText().toString())) {
			m_Toast.ShowToast("请输入正确的手机号", 0);
		}else if(!password.Contrast(et_password.getText().toString())){
			m_Toast.ShowToast("请输入密码", 0);
		}else if(!et_password.getText().toString().equals(et_password_confirm.getText().toString())){
			m_Toast.ShowToast("两次输入的密码不一致", 0);
		}else if(et_test_number.getText().toString().length()!=6){
			m_Toast.ShowToast("验证码输入有误", 0);
		}else{
			UserRegister();//提交重设
		}
	}

	// 获取手机验证码的方法
	private void getVerificationCode() {
		String PhoneNumber = register_et_phone_number.getText().toString();
		if (Regex.MobileNumber().Contrast(PhoneNumber)) {// 手机号码符合规范
			m_Dialog.ShowDialog("获取验证码", "正在链接服务器，请稍候...");
			SocketTransferData data = DataRequest.GetIdentifyCode("86", PhoneNumber);
			Send(data, false);
		} else {
			// For an invalid number the rule's own ContrastMessage supplies the toast text.
			String Message = Regex.MobileNumber().ContrastMessage(PhoneNumber);
			m_Toast.ShowToast(Message);
		}
	}

	// 验证码倒计时
	private int daojishi = 60;
	Handler handler = new Handler();

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Decrements before testing, so from 60 the button shows 59 after the first second and
			// is re-enabled on the tick that reaches 0, sixty seconds after start. It reposts
			// itself only while the count is above zero.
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

	// 启动验证码倒计时
	public void huoquyanzhengma() {
		daojishi = 60;
		// The first tick comes one second after this call, so the button stays enabled and
		// unchanged for that first second.
		handler.postDelayed(runnable, 1000);
	}

	// 提交重设密码请求
	private void UserRegister() {
		SocketTransferData data;
		PhoneNumber = register_et_phone_number.getText().toString();
		codeString = et_test_number.getText().toString();
		Password = et_password.getText().toString();
		// If the number fails this check, nothing is sent and no message is shown.
		if (Regex.MobileNumber().Contrast(PhoneNumber)) {
			m_Dialog.ShowDialog("重设密码", "正在通讯中，请稍后...");
			// The code sent is the stored Number followed by the typed code, so stored "AB" and
			// typed "123456" become "AB123456". The reply comes back under the request type
			// UserRegister.
			data = DataRequest.UserRegister("86", PhoneNumber, Number + codeString, Password,
					"Chedeer", DeviceInfoManage.getVersionName(this), DeviceInfoManage.getDeviceInfo(this), "");
			Send(data, false);
		}
	}

	@Override
	public void onClick(final View view) {
		// The base class sees every click first; ids other than the two buttons fall through to
		// default.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.bt_get_test_number:// 获取验证码
			getVerificationCode();
			break;
		case R.id.bt_register:// 提交重设
			checkRegist();
			break;
		default:
			break;
		}
	}
}
