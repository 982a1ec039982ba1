/*
 * Shows a screen for editing the stored server host and port. On creation it fills both fields
 * from UserLoginInfo. The OK button writes both values back, calls
 * bindService.Transfer.Disconnect() when either differs from what was loaded, and then closes the
 * screen. The action bar uses a custom layout, and SetTitle writes into that layout's title view.
 */
package com.zalmevex.chedeer;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import services.UserLoginInfo;

public class SetServerInfoActivity extends BaseActivity {
	public ActionBar m_actionBar;
	private ImageView mLeftIcon;
	private ImageView mRightIcon;

	private TextView mTitleTextView;
	
	EditText txt_Host;
	EditText txt_Port;
	
	Button bt_OK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_set_server_info);

		initView();

	}

	public void initView() {
		this.initActionBar();
		// This must follow initActionBar, because SetTitle does nothing until mTitleTextView has
		// been found there.
		this.SetTitle("设置服务器地址端口");

		txt_Host = (EditText)findViewById(R.id.txt_host);
		txt_Port = (EditText)findViewById(R.id.txt_port);
		String oldIpString = UserLoginInfo.ServiceIP(this);
		txt_Host.setText(oldIpString);
		// The loaded port is kept in a final variable so that the click listener can compare the
		// edited text against it.
		final int port = UserLoginInfo.ServicePort(this);
		// A stored port of zero or below leaves the field blank rather than showing a value such
		// as -1.
		if(port>0) txt_Port.setText(String.valueOf(port));
		bt_OK = (Button)findViewById(R.id.bt_OK);
		bt_OK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty port field is stored as -1 to mark it unset; a port that is no int is
				// refused before anything is stored.
				int newPort = -1;
				try {
					if(!txt_Port.getText().toString().equals(""))
						newPort = Integer.parseInt(txt_Port.getText().toString());
				} catch (NumberFormatException e) {
					m_Toast.ShowToast("端口格式错误");
					return;
				}
				UserLoginInfo.SetServiceIP(SetServerInfoActivity.this, txt_Host.getText().toString());
				UserLoginInfo.SetServicePort(SetServerInfoActivity.this, newPort);
				// Reconnect only when host or port actually changed
				if(!txt_Port.getText().toString().equals(String.valueOf(port)) ||
						!txt_Host.getText().toString().equals(oldIpString)	)
					bindService.Transfer.Disconnect();
				finish();
			}
		});
	}

	@Override
	public void GoBack(View v) {
		finish();
	}

	private void initActionBar() {
		m_actionBar = this.getActionBar();
		if (m_actionBar != null) {
			m_actionBar.setCustomView(R.layout.actionbar_activity_layout);// 自定义Actionbar
			m_actionBar.setDisplayShowCustomEnabled(true);
			m_actionBar.setDisplayShowHomeEnabled(false);
			mTitleTextView = (TextView) findViewById(R.id.tv_title);
		}
	}

	@Override
	public void SetTitle(String title) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(title);
		}
	}
}
