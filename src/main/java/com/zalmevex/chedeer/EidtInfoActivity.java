/*
 * Lets the user edit one personal-info field picked by the "Type" intent extra (Truename,
 * Nickname, Sex, Email or PhoneNum), prefilled from the "Value" extra. onCreate reads both extras,
 * initView binds the shared views, and SetType shows only the section for that type. Pressing OK
 * checks the entry against the starting value and sends a ModifyPersonalInfo request. When a
 * successful reply reaches onReceiveDataEvent, the activity hands the type and new value back to
 * its caller with RESULT_OK and closes. For a phone number, a verification-code request can also
 * be sent from the same screen.
 */
package com.zalmevex.chedeer;

import Validation.Email;
import Validation.Regex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import services.DataRequest;
import services.SocketTransferData;

public class EidtInfoActivity extends NewBaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Field type taken from the intent. Every later branch compares against its exact spelling, so
	 * a type outside the five known names shows no editing section and is ignored on OK.
	 */
	String _Type = "";
	/**
	 * Starting value of the field. Submitting is refused while the entry still equals it.
	 */
	String _Vale = "";
	/**
	 * Email validator, used only when the type is Email.
	 */
	Email email = Regex.Email();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eidt_info);
		_Type = this.getIntent().getStringExtra("Type");
		// Without a Type extra there is nothing to edit, so the activity closes before any view
		// lookup or listener setup.
		if (_Type == null) {
			this.finish();
		} else {
			_Vale = this.getIntent().getStringExtra("Value");
			initView();
			// The left button only goes back and sets no result, so the caller sees no changed
			// value.
			this.SetLeftButtonOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EidtInfoActivity.this.GoBack(v);
				}

			});
		}
	}

	LinearLayout edit_ll_Sex;
	LinearLayout edit_ll_Name;
	LinearLayout edit_ll_Email;
	LinearLayout edit_ll_PhoneNumber;

	Button edit_bt_ok;
	RadioButton radio_nan;
	RadioButton radio_nv;
	RadioButton radio_weishezhi;
	RadioGroup edit_et_Sex;
	EditText edit_et_NickName;
	EditText edit_et_Email;
	EditText edit_et_PhoneNumber;
	EditText edit_et_countrycode;
	Button edit_bt_code;

	/**
	 * Binds the views every type shares. Type-specific inputs are looked up later in SetType, so
	 * the ones for other types stay null.
	 */
	void initView() {
		edit_ll_Sex = (LinearLayout) this.findViewById(R.id.edit_ll_Sex);
		edit_ll_Name = (LinearLayout) this.findViewById(R.id.edit_ll_Name);
		edit_ll_Email = (LinearLayout) this.findViewById(R.id.edit_ll_Email);
		edit_ll_PhoneNumber = (LinearLayout) this
				.findViewById(R.id.edit_ll_PhoneNumber);
		edit_bt_ok = (Button) this.findViewById(R.id.edit_bt_ok);

		edit_et_countrycode = (EditText) this
				.findViewById(R.id.edit_countrycode);
		edit_bt_code = (Button) this.findViewById(R.id.edit_getcheckcode);

		edit_bt_ok.setOnClickListener(this);
		edit_bt_code.setOnClickListener(this);
		// Must run after the section layouts are bound, because SetType changes their visibility.
		SetType(_Type);
	}

	/**
	 * Each branch sets the title, shows its section and the OK button, and fills the input from
	 * _Vale. Truename and Nickname share the edit_et_Name box and differ only in title and hint.
	 */
	public void SetType(String type) {
		_Type = type;
		if (_Type.equals("Truename")) {
			SetTitle("编辑真实姓名");
			edit_ll_Name.setVisibility(View.VISIBLE);
			edit_bt_ok.setVisibility(View.VISIBLE);
			edit_et_NickName = (EditText) this.findViewById(R.id.edit_et_Name);
			edit_et_NickName.setHint("真实姓名");
			edit_et_NickName.setText(_Vale);
		} else if (_Type.equals("Nickname")) {
			SetTitle("编辑昵称");
			edit_ll_Name.setVisibility(View.VISIBLE);
			edit_bt_ok.setVisibility(View.VISIBLE);
			edit_et_NickName = (EditText) this.findViewById(R.id.edit_et_Name);
			edit_et_NickName.setHint("昵称");
			edit_et_NickName.setText(_Vale);
		} else if (_Type.equals("Sex")) {
			SetTitle("编辑性别");
			edit_ll_Sex.setVisibility(View.VISIBLE);
			edit_bt_ok.setVisibility(View.VISIBLE);
			edit_et_Sex = (RadioGroup) this.findViewById(R.id.edit_et_Sex);

			radio_nan = (RadioButton) this.findViewById(R.id.radio_nan);
			radio_nv = (RadioButton) this.findViewById(R.id.radio_nv);
			radio_weishezhi = (RadioButton) this.findViewById(R.id.radio_nv);
			// "男" checks radio_nan and "女" checks radio_nv. Any other value, including an empty
			// string, checks radio_weishezhi.
			if (_Vale.equals("男")) {
				edit_et_Sex.check(R.id.radio_nan);
			} else if (_Vale.equals("女")) {
				edit_et_Sex.check(R.id.radio_nv);
			} else {
				edit_et_Sex.check(R.id.radio_weishezhi);
			}
			// The listener is attached after the initial check(), so the preset selection does not
			// trigger onCheckedChanged.
			edit_et_Sex.setOnCheckedChangeListener(this);
		} else if (_Type.equals("Email")) {
			SetTitle("编辑邮箱");
			edit_ll_Email.setVisibility(View.VISIBLE);
			edit_bt_ok.setVisibility(View.VISIBLE);

			edit_et_Email = (EditText) this.findViewById(R.id.edit_et_Email);
			edit_et_Email.setHint("邮箱格式:user@163.com");
			edit_et_Email.setText(_Vale);
		} else if (_Type.equals("PhoneNum")) {
			SetTitle("绑定手机");
			edit_ll_PhoneNumber.setVisibility(View.VISIBLE);
			edit_bt_ok.setVisibility(View.VISIBLE);
			edit_et_PhoneNumber = (EditText) this
					.findViewById(R.id.edit_et_PhoneNumber);
			edit_et_PhoneNumber.setText(_Vale);
		}
	}

	String sex;

	/**
	 * Stores the label of the selected button in the sex field. The OK and reply handlers instead
	 * derive the value from the checked button id.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int radioButtonId = group.getCheckedRadioButtonId();
		RadioButton rbtn = (RadioButton) findViewById(radioButtonId);
		sex = rbtn.getText().toString();
	}

	/**
	 * onClick ensures the country code and phone number are non-empty before calling this. The
	 * reply comes back to onReceiveDataEvent with requestType GetIdentifyCode.
	 */
	private void getVerificationCode() {

		String countrycodeString = edit_et_countrycode.getText().toString();
		String PhoneNumber = edit_et_PhoneNumber.getText().toString();
		SocketTransferData data = DataRequest.GetIdentifyCode(countrycodeString,
				PhoneNumber);
		Send(data, false);

	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		// Only replies with DisposeState 3 are handled. Their ResultData "Code" is 0 on success
		// and otherwise shown as an error code. requestType separates save replies from
		// verification-code replies.
		if (data.DisposeState == 3) {
			int Success = (Integer) data.ResultData.get("Code");
			if (data.requestType.equals("ChangePersonalInfo")) {
				if (Success == 0) {
					m_Toast.ShowToast("修改成功");
					// The result carries Type plus the value read back from the input. PhoneNum
					// matches no branch here, so its result carries only Type.
					Intent intent = new Intent();
					intent.putExtra("Type", _Type);
					if (_Type.equals("Truename")) {
						intent.putExtra("Value", edit_et_NickName.getText()
								.toString());
					} else if (_Type.equals("Email")) {
						intent.putExtra("Value",
								edit_et_Email.getText().toString());
					} else if (_Type.equals("Nickname")) {
						intent.putExtra("Value", edit_et_NickName.getText()
								.toString());
					} else if (_Type.equals("Sex")) {
						String sex = "";
						// Maps the checked id back to stored text: radio_nan gives "男", radio_nv
						// gives "女", and radio_weishezhi gives an empty string. This is the
						// reverse of SetType's preset mapping.
						switch (edit_et_Sex.getCheckedRadioButtonId()) {
						case R.id.radio_nan:
							sex = "男";
							break;
						case R.id.radio_nv:
							sex = "女";
							break;
						case R.id.radio_weishezhi:
							sex = "";
							break;
						}
						intent.putExtra("Value", sex);
					}

					setResult(RESULT_OK, intent);
					this.finish();
				} else {

					m_Toast.ShowErrorToast("修改失败", Success);
				}
			} else if (data.requestType.equals("GetIdentifyCode")) {
				if (Success == 0) {
					m_Toast.ShowToast("验证码发送成功");
				} else {
					m_Toast.ShowErrorToast("获取验证失败", Success);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.edit_getcheckcode:
			// Both inputs must be filled before a code is requested. The first empty one shows its
			// prompt and stops the request.
			if (edit_et_countrycode.getText().toString().equals("")) {
				m_Toast.ShowToast("请输入国家地区代码");
				break;
			}
			if (edit_et_PhoneNumber.getText().toString().equals("")) {
				m_Toast.ShowToast("请输入要更换的手机号码");
				break;
			}
			getVerificationCode();
			break;
		case R.id.edit_bt_ok:
			// Every type first refuses an unchanged entry. Email also has to pass the validator.
			// The save result arrives later in onReceiveDataEvent.
			if (_Type.equals("Email")) {
				if (_Vale.equals(edit_et_Email.getText().toString())) {
					m_Toast.ShowToast("修改信息", "没有任何修改,不能提交！");
					break;
				}
				// If Contrast rejects the address, the toast shows the validator's own message for
				// that input.
				if (!email.Contrast(edit_et_Email.getText().toString())) {

					m_Toast.ShowToast(email.ContrastMessage(edit_et_Email
							.getText().toString()));
					break;
				}
				SocketTransferData data = DataRequest.ModifyPersonalInfo(_Type,
						edit_et_Email.getText().toString());
				// A nonzero return from Send is shown at once as an error code. A zero return
				// means the outcome comes later in onReceiveDataEvent.
				int succ = Send(data, true);
				if (succ != 0)
					m_Toast.ShowErrorToast("修改信息", succ);

			} else if (_Type.equals("PhoneNum")) {
				if (_Vale.equals(edit_et_PhoneNumber.getText().toString())) {
					m_Toast.ShowToast("修改信息", "没有任何修改,不能提交！");
					break;
				}
				SocketTransferData data = DataRequest.ModifyPersonalInfo(
						_Type, edit_et_PhoneNumber.getText().toString());
				int succ = Send(data, true);
				if (succ != 0)
					m_Toast.ShowErrorToast("修改信息", succ);

			} else if (_Type.equals("Truename")) {
				if (_Vale.equals(edit_et_NickName.getText().toString())) {
					m_Toast.ShowToast("修改信息", "没有任何修改,不能提交！");
					break;
				}
				SocketTransferData data = DataRequest.ModifyPersonalInfo(_Type,
						edit_et_NickName.getText().toString());
				int succ = Send(data, true);
				if (succ != 0)
					m_Toast.ShowErrorToast("修改信息", succ);

			} else if (_Type.equals("Nickname")) {
				if (_Vale.equals(edit_et_NickName.getText().toString())) {
					m_Toast.ShowToast("修改信息", "没有任何修改,不能提交！");
					break;
				}
				SocketTransferData data = DataRequest.ModifyPersonalInfo(_Type,
						edit_et_NickName.getText().toString());
				int succ = Send(data, true);
				if (succ != 0)
					m_Toast.ShowErrorToast("修改信息", succ);

			} else if (_Type.equals("Sex")) {
				// Uses the same id-to-text mapping as the reply handler. For example, if _Vale is
				// "女" and radio_nv is still checked, sex becomes "女", equals _Vale, and the submit
				// is refused.
				String sex = "";
				switch (edit_et_Sex.getCheckedRadioButtonId()) {
				case R.id.radio_nan:
					sex = "男";
					break;
				case R.id.radio_nv:
					sex = "女";
					break;
				case R.id.radio_weishezhi:
					sex = "";
					break;
				}
				if (_Vale.equals(sex)) {
					m_Toast.ShowToast("修改信息", "没有任何修改,不能提交！");
					break;
				}
				SocketTransferData data = DataRequest.ModifyPersonalInfo(_Type,
						sex);
				int succ = Send(data, true);
				if (succ != 0)
					m_Toast.ShowErrorToast("修改信息", succ);

			}
		}
	}
}
