/*
 * Runs a single screen that holds a login form and a registration form, switching between them by
 * hiding one ScrollView and showing the other. Text watchers and checkbox listeners copy input
 * into fields, and checklogin and checkRegist use those fields to enable or disable the submit
 * buttons. Login, verification-code and register requests go out through Send, and onReceiveData
 * sends each reply down a branch chosen by its requestType. An optional licence plate is entered
 * one character per box through a pop-up picker. handleMessage receives the picker's messages and
 * moves the highlight from box to box.
 */
package com.zalmevex.chedeer;

import Config.Config_2;

import CustomClass.GoTo;

import CustomControls.Input_popwindow;

import Validation.Password;
import Validation.Regex;

import DataClass.Province;

import Utils.DateTimeConversion;
import Utils.DeviceInfoManage;
import Utils.Tools;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

/**
 * Implements Handler.Callback so the plate pop-up, which is given this activity as its callback,
 * can report picks through handleMessage.
 */
public class RegistAndLoginActivity extends BaseActivity implements Handler.Callback {

	private Button mLoginButton;
	private Button mRsgistButton;
	private Button btn_finish;
	private Button bt_Login;

	private TextView login_tv_zhaohuimima;

	private Button bt_set_service_info;

	private Button btn_ok;
	/** 国家代码 */
	private EditText tv_country_code;
	/** 手机号 */
	private EditText et_phone_number;
	private EditText et_password;
	private EditText et_double_password;
	private EditText et_security_code;
	String CountryCode = "86";

	/** 登陆账号 */
	private EditText tv_UserAccount;

	/** 登陆密码 */
	private EditText tv_UserPassword;

	/** 是否同意协议 */
	private CheckBox register_ck_xieyi;
	/** 点Text也能改变checkbox的状态 */
	private TextView register_txt_xieyi;
	private TextView register_tv_message;
	private TextView register_tv_xieyi;
	private Boolean isCheck = false;

	private Button bt_security_code;

	private ScrollView mLoginLayout;

	private ScrollView mRegistLayout;

	/**
	 * Holds the province list, the seven plate text views and the pop-up, all created in onCreate
	 * and initView.
	 */
	private thisElements mElements;

	/**
	 * Password rule validator; its Contrast result drives the message colour and the
	 * register-button check.
	 */
	Password password = Regex.Password();

	/**
	 * Identify code from the last successful GetIdentifyCode reply; it is reset to empty when a
	 * fetch or a registration fails. UserRegister sends it in front of the typed code.
	 */
	String Number = "";

	/** 手机号码 */
	String PhoneNumber = "";
	/** 密码 */
	String Password = "";

	/** 密码2 */
	String DoublePassword = "";

	/** 验证码 */
	String codeString = "";

	/**
	 * 倒计时的秒数
	 */
	private int daojishi = 60;
	/**
	 * Posts the countdown runnable on the main thread, so it may touch the button directly.
	 */
	Handler handler = new Handler();
	/**
	 * Each run takes one second off the counter. Starting from 60, the button shows 剩余59秒 down to
	 * 剩余1秒, then on the 60th run it is re-enabled and not posted again.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			daojishi--;
			// 做一些倒计时操作
			if (daojishi == 0) {
				bt_security_code.setEnabled(true);
				bt_security_code.setText("获取验证码");
			} else {
				bt_security_code.setEnabled(false);
				bt_security_code.setText("剩余" + daojishi + "秒");
				handler.postDelayed(this, 1000);
			}

		}
	};

	/**
	 * The province list must exist before initView, because initView hands it to the pop-up
	 * constructor.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_and_login);
		mElements = new thisElements();
		mElements.mProvinces = mElements.getprovincevalues();
		initView();
	}

	/**
	 * Binds every view and listener once. The registration listeners call checkRegist, which uses
	 * btn_ok, and btn_ok is only assigned at the end of this method.
	 */
	void initView() {
		mElements.mTextViews = new ArrayList<TextView>();
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputa));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputb));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputc));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputd));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inpute));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputf));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputg));

		// Builds the plate pop-up up front, starting at index 0 (the province step); setSelecttext
		// rebuilds it if handleMessage has cleared it.
		mElements.mPopwindow = new Input_popwindow(RegistAndLoginActivity.this,
				this, 0, mElements.mProvinces);
		// Each plate box gets a Bundle tag holding its index under "id", so one click handler can
		// open the picker at that box.
		for (int i = 0; i < mElements.mTextViews.size(); i++) {
			Bundle mBundle = new Bundle();
			mBundle.putInt("id", i);
			mElements.mTextViews.get(i).setTag(mBundle);
			mElements.mTextViews.get(i).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							setSelecttext(((Bundle) v.getTag()).getInt("id"), 0);
						}
					});
		}

		mLoginLayout = (ScrollView) findViewById(R.id.lyt_login);
		mRegistLayout = (ScrollView) findViewById(R.id.lyt_regist);

		mLoginButton = (Button) findViewById(R.id.btn_login);
		mLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only acts when the login form is hidden, so a second tap on the same tab changes
				// nothing.
				if (View.GONE == mLoginLayout.getVisibility()) {
					mRegistLayout.setVisibility(View.GONE);
					mLoginLayout.setVisibility(View.VISIBLE);

				}
			}
		});

		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mRsgistButton = (Button) findViewById(R.id.btn_reg);
		mRsgistButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (View.GONE == mRegistLayout.getVisibility()) {
					mLoginLayout.setVisibility(View.GONE);
					mRegistLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		tv_UserAccount = (EditText) findViewById(R.id.txt_account);
		tv_UserAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				checklogin();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		tv_UserPassword = (EditText) findViewById(R.id.txt_password);
		tv_UserPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				checklogin();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		bt_Login = (Button) findViewById(R.id.login_bt_ok);
		bt_Login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Disabled at once so repeated taps cannot send duplicate login requests; any
				// reply runs checklogin, which enables it again while both fields are filled.
				bt_Login.setEnabled(false);
				login();
			}
		});

		login_tv_zhaohuimima = (TextView) findViewById(R.id.login_tv_zhaohuimima);
		login_tv_zhaohuimima.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent(RegistAndLoginActivity.this,
						RegisterActivity.class);
				// Type 1 opens RegisterActivity in its password-recovery mode, going by the link's
				// label.
				myIntent.putExtra("Type", 1);
				myIntent.setAction("android.intent.action.VIEW");
				startActivity(myIntent);

			}
		});

		bt_set_service_info = (Button) findViewById(R.id.bt_set_service_info);
		bt_set_service_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent(RegistAndLoginActivity.this,
						SetServerInfoActivity.class);
				myIntent.setAction("android.intent.action.VIEW");
				startActivity(myIntent);

			}
		});

		// The server-settings button is shown only when Config_2.Debug is set.
		if (Config_2.Debug)
			bt_set_service_info.setVisibility(View.VISIBLE);
		else
			bt_set_service_info.setVisibility(View.GONE);

		// 注册
		tv_country_code = (EditText) findViewById(R.id.register_tv_country_code);

		register_tv_message = (TextView) findViewById(R.id.register_tv_message);

		et_phone_number = (EditText) findViewById(R.id.register_et_phone_number);
		et_phone_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Keeps a copy in PhoneNumber because checkRegist reads the fields rather than the
				// views.
				PhoneNumber = arg0.toString();
				checkRegist();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		et_security_code = (EditText) findViewById(R.id.register_et_security_code);
		et_security_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				codeString = arg0.toString();
				checkRegist();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		bt_security_code = (Button) findViewById(R.id.register_bt_security_code);
		bt_security_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getVerificationCode();
			}
		});

		et_password = (EditText) findViewById(R.id.register_et_password);
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				Password = arg0.toString();
				// An empty field shows the rule's general error text; otherwise ContrastMessage
				// gives feedback for the text typed so far.
				if (arg0.toString().equals(""))
					register_tv_message.setText(password.getM_ErrorMessage());
				else
					register_tv_message.setText(password
							.ContrastMessage(arg0.toString()));

				// Green when the password meets the rule, red otherwise.
				if (password.Contrast(arg0.toString()))
					register_tv_message.setTextColor(0xFF00FF00);// 绿色
				else
					register_tv_message.setTextColor(0xFFFF0000);// 红色

				checkRegist();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}

		});

		et_double_password = (EditText) findViewById(R.id.register_et_double_password);
		et_double_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				DoublePassword = arg0.toString();
				// This message overwrites whatever the password field last showed, so a match
				// clears the text entirely.
				if (arg0.toString().equals(Password))// 如果两次密码一致
				{
					register_tv_message.setText("");// 清空文字提示
				} else {
					register_tv_message.setText("确认密码不正确");
					register_tv_message.setTextColor(0xFFFF0000);// 红色
				}
				checkRegist();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		register_txt_xieyi = (TextView) findViewById(R.id.register_txt_xieyi);
		register_txt_xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Tapping the text next to the box flips the box. setChecked also fires the box's
				// own listener, which sets isCheck and calls checkRegist again.
				if (!register_ck_xieyi.isChecked()) {
					register_ck_xieyi.setChecked(true);
					isCheck = true;
					checkRegist();
				} else {
					register_ck_xieyi.setChecked(false);
					isCheck = false;
					checkRegist();
				}
			}
		});

		// The box's listener keeps isCheck in step with the box, so checkRegist reads the latest
		// state.
		register_ck_xieyi = (CheckBox) findViewById(R.id.register_ck_xieyi);
		register_ck_xieyi
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						isCheck = arg1;
						checkRegist();
					}
				});

		register_tv_xieyi = (TextView) findViewById(R.id.register_tv_xieyi);
		// 协议文字加下划线
		register_tv_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		register_tv_xieyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GoTo.RegisterAgreement(RegistAndLoginActivity.this);
			}
		});

		btn_ok = (Button) findViewById(R.id.register_btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Disabled before sending so the form cannot be sent twice. The register reply
				// enables it again, and a failed reply then disables it until the input changes.
				btn_ok.setEnabled(false);
				UserRegister();
			}
		});
	}

	/**
	 * Opens the plate picker at box select: the box is highlighted, the pop-up is made if needed
	 * and loaded with the right content, then shown at the bottom of acn_mview. opentype is not
	 * read here.
	 */
	protected void setSelecttext(int select, int opentype) {
		setSelecttextview(select);

		// handleMessage sets the pop-up to null after the last box is filled, so a later tap has
		// to build it again.
		if (mElements.mPopwindow == null) {
			mElements.mPopwindow = new Input_popwindow(
					RegistAndLoginActivity.this, this, select,
					mElements.mProvinces);
		}

		switch (select) {
		case 0:
			// Moves provinces with a higher tag to the front (a descending selection sort).
			// getprovincevalues gives every entry tag 0, so nothing is swapped until some tag
			// rises above 0.
			for (int i = 0; i < mElements.mProvinces.size(); i++) {
				for (int j = i; j < mElements.mProvinces.size(); j++) {
					if (mElements.mProvinces.get(j).tag > mElements.mProvinces
							.get(i).tag) {
						Province temp = new Province(
								mElements.mProvinces.get(i).name,
								mElements.mProvinces.get(i).tag);
						mElements.mProvinces.set(i, mElements.mProvinces.get(j));
						mElements.mProvinces.set(j, temp);
						Log.v("tag", mElements.mProvinces.get(j) + "");
					}
				}
			}
			mElements.mPopwindow.changeContent(select, mElements.mProvinces);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			mElements.mPopwindow.changeContent(select, null);
			break;

		default:
			break;
		}

		// Shown on every call, whatever select is.
		mElements.mPopwindow.showAtLocation((View) findViewById(R.id.acn_mview),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Marks exactly one box as current by background colour and records choice or unchoice in each
	 * box's tag Bundle. A select outside 0 to 6 marks every box unchoice.
	 */
	private void setSelecttextview(int select) {
		for (int i = 0; i < mElements.mTextViews.size(); i++) {
			if (i == select) {

				mElements.mTextViews.get(i).setBackgroundResource(
						R.color.tools_bg);

				// The new Bundle is replaced by the box's existing tag, so the "id" key set in
				// initView is kept alongside "tag".
				Bundle mBundle = new Bundle();
				mBundle = (Bundle) mElements.mTextViews.get(i).getTag();
				mBundle.putString("tag", "choice");
				mElements.mTextViews.get(i).setTag(mBundle);

			} else {

				mElements.mTextViews.get(i).setBackgroundResource(
						R.color.linearlayout_color_bg);

				Bundle mBundle = new Bundle();
				mBundle = (Bundle) mElements.mTextViews.get(i).getTag();
				mBundle.putString("tag", "unchoice");
				mElements.mTextViews.get(i).setTag(mBundle);
			}
		}
	}

	/**
	 * 注册
	 */
	protected void UserRegister() {

		// A plate is optional, but if entered it must fill all seven boxes; see
		// GetPlateNumberTrue.
		if (GetPlateNumberTrue() == false) {
			ShowDialog("提示", "请正确填写车牌号");
			return;
		}

		String PlateNumber = GetPlateNumber();

		PhoneNumber = et_phone_number.getText().toString();
		codeString = et_security_code.getText().toString();
		Password = et_password.getText().toString();

		// Country code, phone, Number followed by the typed code, password, app name, version,
		// device info and plate are sent together. The waiting dialog stays open until
		// onReceiveData closes it.
		if (Regex.MobileNumber().Contrast(PhoneNumber)) {
			ShowDialog("注册", "正在通讯中，请稍后...");

			// If every plate box is blank, GetPlateNumber returns "", so an empty plate is sent.
			SocketTransferData data = DataRequest.UserRegister(tv_country_code.getText().toString(),
					PhoneNumber, Number + codeString, Password,
					"Chedeer", DeviceInfoManage.getVersionName(this),
					DeviceInfoManage.getDeviceInfo(this),
					PlateNumber);
			Send(data, false);

		} else {
			String Message = Regex.MobileNumber().ContrastMessage(PhoneNumber);
			m_Toast.ShowToast(Message);
		}
	}

	/**
	 * Checks the total length of all boxes combined. For example, 陕A12345 gives 7 and passes, all
	 * boxes empty gives 0 and passes, and 陕A1 gives 3 and fails.
	 */
	private boolean GetPlateNumberTrue() {
		String PlateNumber = "";

		for (int n = 0; n < mElements.mTextViews.size(); n++) {
			String str = mElements.mTextViews.get(n).getText().toString();
			PlateNumber = PlateNumber + str;
		}

		int i = PlateNumber.length();
		if (i == 7 || i == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Joins the boxes in order, but returns "" as soon as any box is empty, so a half-filled plate
	 * gives no partial value.
	 */
	private String GetPlateNumber() {
		String PlateNumber = "";
		for (int n = 0; n < mElements.mTextViews.size(); n++) {
			String str = mElements.mTextViews.get(n).getText().toString();
			if (str.equals("")) {
				// 车牌号不合乎规则
				return "";
			}
			PlateNumber = PlateNumber + str;
		}
		return PlateNumber;
	}

	/**
	 * Builds 无牌 plus the time formatted as HHmm plus one random character from getNum. At 09:05
	 * with the pick C this gives 无牌0905C, seven characters, which SetPlateNumber spreads over the
	 * seven boxes.
	 */
	public String CreateTempPlateNumber() {
		String _PlateNumber = "无牌";
		Date date = new Date();
		_PlateNumber += DateTimeConversion.DateToString(date, "HHmm");
		_PlateNumber += getNum();
		return _PlateNumber;
	}

	/**
	 * Puts character n into box n and drops any character beyond the last box; boxes past the
	 * string's end keep their old text.
	 */
	public void SetPlateNumber(String PlateNumber) {
		for (int n = 0; n < PlateNumber.length(); n++) {
			if (mElements.mTextViews.size() > n)
				mElements.mTextViews.get(n).setText(
						PlateNumber.subSequence(n, n + 1));
		}
	}

	/**
	 * Picks one of the 36 entries in lettervalues, ten digits and then letters.
	 */
	private String getNum() {
		List<String> lettervalues = new ArrayList<String>();

		lettervalues.add("0");
		lettervalues.add("1");
		lettervalues.add("2");
		lettervalues.add("3");
		lettervalues.add("4");
		lettervalues.add("5");
		lettervalues.add("6");
		lettervalues.add("7");
		lettervalues.add("8");
		lettervalues.add("9");

		lettervalues.add("A");
		lettervalues.add("B");
		lettervalues.add("C");
		lettervalues.add("D");
		lettervalues.add("E");
		lettervalues.add("F");
		lettervalues.add("G");
		lettervalues.add("H");
		lettervalues.add("I");
		lettervalues.add("G");
		lettervalues.add("K");
		lettervalues.add("L");
		lettervalues.add("M");
		lettervalues.add("N");
		lettervalues.add("O");
		lettervalues.add("P");
		lettervalues.add("Q");
		lettervalues.add("R");
		lettervalues.add("S");
		lettervalues.add("T");
		lettervalues.add("U");
		lettervalues.add("V");
		lettervalues.add("W");
		lettervalues.add("X");
		lettervalues.add("Y");
		lettervalues.add("Z");
		// The random value is scaled to 0..999999, cut to an int, and taken modulo the list size.
		// For example, 0.123456 gives 123456, and 123456 % 36 = 12, which picks C.
		int n = ((int) (Math.random() * 1000000)) % lettervalues.size();

		return lettervalues.get(n);
	}

	/**
	 * 检查注册按钮是否可以点击
	 */
	protected void checkRegist() {
		// The register button turns on only when every check passes, in this order: the agreement
		// is checked, the phone matches the mobile pattern, the password meets the rule, the two
		// passwords are equal, and the typed code is exactly 6 characters. The first failing check
		// disables the button and returns.
		if (!isCheck) {
			btn_ok.setEnabled(false);
			return;
		}
		if (!Regex.MobileNumber().Contrast(PhoneNumber)) {
			btn_ok.setEnabled(false);
			return;
		}
		if (!password.Contrast(Password)) {
			btn_ok.setEnabled(false);
			return;
		}
		if (!Password.equals(DoublePassword)) {
			btn_ok.setEnabled(false);
			return;
		}
		if (codeString.length() != 6) {
			btn_ok.setEnabled(false);
			return;
		}
		btn_ok.setEnabled(true);
	}

	/**
	 * 获取验证码
	 */
	protected void getVerificationCode() {
		// Reads the views directly; this local PhoneNumber hides the field of the same name.
		String countrycodeString = tv_country_code.getText().toString();
		String PhoneNumber = et_phone_number.getText().toString();
		if (Regex.MobileNumber().Contrast(PhoneNumber)) {
			ShowDialog("获取验证码", "正在链接服务器，请稍候...");
			SocketTransferData data = DataRequest.GetIdentifyCode(
					countrycodeString, PhoneNumber);
			Send(data, false);
		} else {
			String Message = Regex.MobileNumber().ContrastMessage(PhoneNumber);
			m_Toast.ShowToast(Message);
		}
	}

	/**
	 * Restarts the countdown from 60, with the first tick one second later; it is called only
	 * after a successful GetIdentifyCode reply.
	 */
	public void huoquyanzhengma() {
		daojishi = 60;
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * 检查登陆按钮是否可以点击
	 */
	protected void checklogin() {
		// The login button is enabled only when both the account and the password are non-empty.
		String UserAccount = tv_UserAccount.getText().toString();
		String UserPassword = tv_UserPassword.getText().toString();
		if (UserAccount.equals("")) {
			bt_Login.setEnabled(false);
		} else {
			if (UserPassword.equals("")) {
				bt_Login.setEnabled(false);
			} else {
				bt_Login.setEnabled(true);
			}
		}
	}

	/**
	 * 登陆
	 */
	protected void login() {
		// The password is sent as its MD5 from Tools.getMD5, and the country code is always 86
		// here, not the value in the registration form.
		ShowDialog("登陆", "正在验证账号...");

		// 取出输入框中的内容
		String AccountString = tv_UserAccount.getText().toString();
		String Password = tv_UserPassword.getText().toString();
		// 把密码转换成MD5
		Password = Tools.getMD5(Password);

		SocketTransferData data = DataRequest.Login("86", AccountString,
				Password, "Chedeer",
				DeviceInfoManage.getVersionName(this),
				DeviceInfoManage.getDeviceInfo(this));
		Send(data, false);
	}

	@Override
	void onServiceBindSucceed(MainService service) {
		super.onServiceBindSucceed(service);
	}

	@Override
	void onReceiveData(SocketTransferData data) {
		CloseDialog();
		checklogin();
		// Only replies with DisposeState 3 are handled here; any other reply just closes the
		// dialog, runs checklogin and goes on to the base class.
		if (data.DisposeState == 3) {
			if (data.requestType.equals("Login")) {
				// A Code of 0 means success in each of the three branches; any other code is shown
				// through ShowErrorToast or ShowToast.
				int Success = (Integer) data.ResultData.get("Code");
				if (Success == 0)// 登陆成功;
				{
					// A successful login closes this screen.
					finish();
				} else {
					btn_ok.setEnabled(true);
					m_Toast.ShowErrorToast("登陆失败", Success);
				}

			} else if (data.requestType.equals("GetIdentifyCode"))// 获取验证码
			{
				int Success = (Integer) data.ResultData.get("Code");
				if (Success == 0) {
					CloseDialog();
					m_Toast.ShowToast("验证码", "获取验证码成功");
					huoquyanzhengma();
					// Stores the server's IdentifyCode so UserRegister can send it in front of the
					// typed code.
					Number = (String) data.ResultData.get("IdentifyCode");
					checkRegist();
				} else {
					m_Toast.ShowErrorToast("获取验证失败", Success);
					Number = "";
					checkRegist();

					CloseDialog();
				}
			} else if (data.requestType.equals("UserRegister")) {
				int Success = (Integer) data.ResultData.get("Code");

				// Enabled first, then disabled again in the failure branch. On success it stays
				// enabled while the automatic login runs.
				btn_ok.setEnabled(true);

				if (Success == 0) {
					CloseDialog();
					m_Toast.ShowToast(data, "注册成功");
					String Message = data.GetMessage();
					if (Message != null && !Message.trim().equals("")) {
						m_Toast.ShowToast("提示", Message);
					}
					// Copies the registered phone and password into the login form and logs in at
					// once. Setting that text also fires the login watchers, which run checklogin.
					String PhoneNumber = et_phone_number.getText().toString();
					String Password = et_password.getText().toString();
					tv_UserAccount.setText(PhoneNumber);
					tv_UserPassword.setText(Password);
					login();
				} else {
					m_Toast.ShowToast(data, "注册失败");
					// Clears Number, so a new code must be fetched before registering again.
					btn_ok.setEnabled(false);
					Number = "";
					CloseDialog();
				}

			}
		}
		super.onReceiveData(data);
	}

	@Override
	void onChangeConnedState(int ConnedState, Object object) {
		super.onChangeConnedState(ConnedState, object);
	}

	@Override
	void onChangeLoginState(int LoginState) {
		// 3 closes the screen, 2 swaps to a "logging in" dialog, and 0 shows a failure toast;
		// other states go straight to the base class.
		if (LoginState == 3) {
			finish();
		} else if (LoginState == 2) {
			CloseDialog();
			ShowDialog("登陆", "正在登陆中...");
		} else if (LoginState == 0) {
			m_Toast.ShowToast("登陆", "登陆失败");
			CloseDialog();
		}
		super.onChangeLoginState(LoginState);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// what -1 closes the picker, -2 fills the boxes with a temporary plate, and 0 reports a
		// pick, with arg1 the box index and obj the chosen text.
		switch (msg.what) {
		case -1:
			mElements.mPopwindow.dismiss();
			break;
		// Dismisses the pop-up but keeps it, unlike the last-box case, which sets it to null.
		case -2:
			SetPlateNumber(CreateTempPlateNumber());
			mElements.mPopwindow.dismiss();
			break;
		// Writes the pick into box arg1, then moves to box arg1 + 1 with content for that box.
		case 0:
			mElements.mTextViews.get(msg.arg1).setText(msg.obj.toString());
			// Moves on to the next box; box 0's pick re-sorts the provinces before passing them on
			// with the next index.
			switch (msg.arg1) {
			case 0:
				for (int i = 0; i < mElements.mProvinces.size(); i++) {
					for (int j = i; j < mElements.mProvinces.size(); j++) {
						if (mElements.mProvinces.get(j).tag > mElements.mProvinces
								.get(i).tag) {
							Province temp = new Province(
									mElements.mProvinces.get(i).name,
									mElements.mProvinces.get(i).tag);
							mElements.mProvinces.set(i,
									mElements.mProvinces.get(j));
							mElements.mProvinces.set(j, temp);
							Log.v("tag", mElements.mProvinces.get(j) + "");
						}
					}
				}
				mElements.mPopwindow.changeContent(msg.arg1 + 1,
						mElements.mProvinces);
				setSelecttextview(msg.arg1 + 1);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				mElements.mPopwindow.changeContent(msg.arg1 + 1, null);
				setSelecttextview(msg.arg1 + 1);
				break;
			// Box 6 is the last one, so the picker closes and its highlight is cleared; setting
			// the pop-up to null makes setSelecttext build a new one next time.
			case 6:
				mElements.mPopwindow.dismiss();
				mElements.mPopwindow = null;
				mElements.mTextViews.get(mElements.mTextViews.size() - 1)
						.setBackgroundResource(R.color.linearlayout_color_bg);
				break;
			default:
				break;
			}
			// Shows the pop-up again if it is hidden, for every box except the last.
			if (msg.arg1 != 6 && mElements.mPopwindow != null
					&& !mElements.mPopwindow.isShowing()) {
				mElements.mPopwindow.showAtLocation(
						(View) findViewById(R.id.acn_mview), Gravity.BOTTOM, 0, 0);
			}
			break;

		default:
			break;
		}
		// Returning false marks the message as not consumed.
		return false;
	}

	/**
	 * Groups the plate picker's state; the province list and text views are shared by
	 * setSelecttext and handleMessage.
	 */
	private class thisElements {
		private List<Province> mProvinces;
		private List<TextView> mTextViews;
		private Button acn_cartypea;
		private Button acn_cartypeb;
		private EditText acn_carprice;
		private Input_popwindow mPopwindow;
		private int type;

		private List<String> getNumbervalues() {
			List<String> numbervalues = new ArrayList<String>();
			numbervalues.add("0");
			numbervalues.add("1");
			numbervalues.add("2");
			numbervalues.add("3");
			numbervalues.add("4");
			numbervalues.add("5");
			numbervalues.add("6");
			numbervalues.add("7");
			numbervalues.add("8");
			numbervalues.add("9");
			return numbervalues;
		}

		private List<String> getLettervalues() {
			List<String> lettervalues = new ArrayList<String>();
			lettervalues.add("A");
			lettervalues.add("B");
			lettervalues.add("C");
			lettervalues.add("D");
			lettervalues.add("E");
			lettervalues.add("F");
			lettervalues.add("G");
			lettervalues.add("H");
			lettervalues.add("I");
			lettervalues.add("G");
			lettervalues.add("K");
			lettervalues.add("L");
			lettervalues.add("M");
			lettervalues.add("N");
			lettervalues.add("O");
			lettervalues.add("P");
			lettervalues.add("Q");
			lettervalues.add("R");
			lettervalues.add("S");
			lettervalues.add("T");
			lettervalues.add("U");
			lettervalues.add("V");
			lettervalues.add("W");
			lettervalues.add("X");
			lettervalues.add("Y");
			lettervalues.add("Z");
			return lettervalues;
		}

		/**
		 * Returns 31 province abbreviations, each with tag 0, in a fixed order that the tag sort
		 * in setSelecttext and handleMessage leaves as it is while all tags stay equal.
		 */
		private List<Province> getprovincevalues() {
			List<Province> province = new ArrayList<Province>();
			province.add(new Province("陕", 0));
			province.add(new Province("京", 0));
			province.add(new Province("津", 0));
			province.add(new Province("沪", 0));
			province.add(new Province("渝", 0));
			province.add(new Province("冀", 0));
			province.add(new Province("晋", 0));
			province.add(new Province("蒙", 0));
			province.add(new Province("辽", 0));
			province.add(new Province("吉", 0));
			province.add(new Province("黑", 0));
			province.add(new Province("苏", 0));
			province.add(new Province("浙", 0));
			province.add(new Province("皖", 0));
			province.add(new Province("闽", 0));
			province.add(new Province("赣", 0));
			province.add(new Province("鲁", 0));
			province.add(new Province("豫", 0));
			province.add(new Province("鄂", 0));
			province.add(new Province("湘", 0));
			province.add(new Province("粤", 0));
			province.add(new Province("桂", 0));
			province.add(new Province("琼", 0));
			province.add(new Province("川", 0));
			province.add(new Province("贵", 0));
			province.add(new Province("云", 0));
			province.add(new Province("藏", 0));
			province.add(new Province("甘", 0));
			province.add(new Province("青", 0));
			province.add(new Province("宁", 0));
			province.add(new Province("新", 0));
			return province;
		}
	}
}
