/*
 * Lets the user dial a phone number or save it as a new contact. Number and name arrive as intent
 * extras and prefill two fields. Each button acts only when a number came in that way.
 */
package com.zalmevex.chedeer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class CallUpActivity extends NewBaseActivity {
	EditText et_phone;//电话号码
	EditText et_name;//名称
	Button bt_call_up;//拨打电话
	Button bt_new_Contact;//添加联系人
	/**
	 * Set only from the "PhoneNumber" intent extra; while it stays null, both buttons do nothing.
	 */
	String phoneNumber = null;
	String name = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_up);
		initView();
		SetTitle("打电话");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
		phoneNumber = getIntent().getStringExtra("PhoneNumber");
		if (phoneNumber != null) {
			et_phone.setText(phoneNumber);
		}
		name = getIntent().getStringExtra("Name");
		if (name != null) {
			et_name.setText(name);
		}else {
			// Falls back to an empty string so later code never sees a null name.
			name="";
		}
	}

	public void initView(){
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_name = (EditText) findViewById(R.id.et_name);
		bt_call_up = (Button) findViewById(R.id.bt_call_up);
		bt_call_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The guard checks the number passed in, but the call dials whatever the phone
				// field holds now, so edits to that field are honoured.
				if (phoneNumber != null) {
					// ACTION_CALL dials directly without the dialer screen; "tel:" plus the field
					// text forms the URI.
					Intent intent =  new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + (et_phone.getText()))); 
					startActivity(intent); 
				}
			}
		});
		bt_new_Contact  = (Button) findViewById(R.id.bt_new_Contact);
		bt_new_Contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (phoneNumber != null) {//添加联系人
					// If startActivity throws, for example because permissions are refused, the
					// user gets a toast instead of a crash.
					try {
						Uri insertUri = ContactsContract.Contacts.CONTENT_URI;
						Intent intent = new Intent(Intent.ACTION_INSERT, insertUri);
						intent.putExtra("name",et_name.getText()); 
						intent.putExtra("phone", phoneNumber);
						startActivity(intent); 
					} catch (Exception e) {
						m_Toast.ShowToast("加入到通讯录失败，请检查权限设置！");
					}
				}
			}
		});
	}

}
