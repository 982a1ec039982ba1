/*
 * Runs the login screen, which needs a non-empty account and password before it does anything. On
 * a login click the password is turned into an MD5 hash with Tools.getMD5, packed by
 * DataRequest.Login with the app version and device info, and sent through BaseActivity's Send
 * while a progress dialog shows. Both text links open RegisterActivity with request code 0. When
 * it returns RESULT_OK, the returned account and password are put into the fields and login runs
 * at once. Later progress comes back through onChangeLoginState and onReceiveData, which swap or
 * close the dialog, or finish the screen.
 */
package com.zalmevex.chedeer;

import Config.Config_2;

import Utils.DeviceInfoManage;
import Utils.Tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import services.DataRequest;
import services.SocketTransferData;

public class LoginActivity extends BaseActivity{
	RelativeLayout rl_main; 
	private Button bt_Login;  
	private Button bt_Reg; 
	/**
	 * Starts as "86" and is replaced by the CountryCode extra each time RegisterActivity returns
	 * RESULT_OK.
	 */
	String CountryCode = "86";

	private Button bt_set_service_info; 

	private TextView login_tv_zhaohuimima;
    
    private TextView tv_UserAccount;
	private TextView tv_UserPassword;
	private ImageView imageView1;
	private ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		    findView();
		    AddListener();      

	}

	public void findView(){
		bt_Login = (Button) findViewById(R.id.bt_login);
		bt_Reg = (Button) findViewById(R.id.bt_reg);		
		bt_set_service_info = (Button) findViewById(R.id.bt_set_service_info);
		tv_UserAccount = (TextView) findViewById(R.id.txt_account);
		tv_UserPassword = (TextView) findViewById(R.id.txt_password);
		login_tv_zhaohuimima = (TextView) findViewById(R.id.login_tv_zhaohuimima);
		
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView = (ImageView) findViewById(R.id.imageView);
		
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		
		// The server-settings button can only be reached when Config_2.Debug is true. GONE removes
		// it from the layout, not just from view.
		if(Config_2.Debug)
			bt_set_service_info.setVisibility(View.VISIBLE);
		else
			bt_set_service_info.setVisibility(View.GONE);
	}

	public void AddListener(){  
		bt_Login.setOnClickListener( new View.OnClickListener()
        {
           public void onClick(View view)
           {
        	   // Nothing is sent and no dialog appears unless both fields have text.
        	   if(Verification()){
        	   		login();    
        	   }	
           }
        });
 
		bt_Reg.setOnClickListener(  new View.OnClickListener()
   	    {
   	        public void onClick(View view)
   	        {
   	            Intent activityintent = new Intent(LoginActivity.this, RegisterActivity.class);
   	            activityintent.setAction("android.intent.action.VIEW"); 
   	            startActivityForResult(activityintent, 0);
   	        }
   	    }
   	);
		
		login_tv_zhaohuimima.setOnClickListener(  new View.OnClickListener()
	    {
	        public void onClick(View view)
	        {
	            Intent activityintent = new Intent(LoginActivity.this, RegisterActivity.class);
	            // This launch differs from bt_Reg's only by the Type extra of 1. Both use request
	            // code 0, so onActivityResult treats the two results the same way.
	            activityintent.putExtra("Type", 1 );
	            activityintent.setAction("android.intent.action.VIEW"); 
	            startActivityForResult(activityintent, 0);
	        }
	    }
		);
		
		bt_set_service_info.setOnClickListener(  new View.OnClickListener()
	    {
	        public void onClick(View view)
	        {
	            Intent activityintent = new Intent(LoginActivity.this, SetServerInfoActivity.class);
	            activityintent.setAction("android.intent.action.VIEW"); 
	            startActivity(activityintent);
	        }
	    }
		);		

	}

	/**
	 * Returns true only when neither field is empty. Whitespace counts as text, so a password of "
	 * " passes.
	 */
	public boolean Verification(){
		String UserAccount = tv_UserAccount.getText().toString();
		String UserPassword = tv_UserPassword.getText().toString();
		if(!UserAccount.equals("") && !UserPassword.equals("")){
			return true;
		}else{
			return false;
		}
	}
	
	
	private void login(){
		tv_UserAccount = (TextView) findViewById(R.id.txt_account);
		
		ShowDialog("登陆", "正在验证账号...");
		String AccountString = tv_UserAccount.getText().toString();
		String Password = tv_UserPassword.getText().toString();

		//对密码做MD5
		Password = Tools.getMD5( Password );
		
		SocketTransferData data = DataRequest.Login("86", AccountString, Password, "Chedeer", DeviceInfoManage.getVersionName(this), DeviceInfoManage.getDeviceInfo(this));
		Send(data,false);
		

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Extras are read only for RESULT_OK on request 0. Any other result goes straight to
		// super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				String UserAccount = data.getStringExtra("UserAccount");
				String UserPassword = data.getStringExtra("UserPassword");
				CountryCode = data.getStringExtra("CountryCode");

				tv_UserAccount.setText(UserAccount);
				tv_UserPassword.setText(UserPassword);
				
				// Logs in with the returned values without a second click.
				login();
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}


 
	@Override
	void onBoradcastReceiver(Intent intent) {
		super.onBoradcastReceiver(intent);
	}
	
	@Override
	void onChangeLoginState(int LoginState) {

		// Code 3 closes the screen. Code 2 replaces the verifying dialog with the logging-in one.
		// Code 0 shows a failure toast and closes the dialog. Any other value only reaches super.
		if(LoginState == 3){ 
			finish();
		}else if(LoginState== 2){			
			CloseDialog();
			ShowDialog("登陆", "正在登陆中...");
		}else if(LoginState== 0){			
			m_Toast.ShowToast("登陆", "登陆失败！");
			CloseDialog();
		}
		
		super.onChangeLoginState(LoginState);
	}

	
	
	@Override
	void onReceiveData(SocketTransferData data) {
		// Only finished replies (DisposeState 3) to a Login request are checked. A Code of 0
		// leaves the dialog open, so onChangeLoginState can move it on.
		if(data.DisposeState == 3){

			if(data.requestType.equals("Login")){
				int Success = (Integer) data.ResultData.get("Code");
				if(Success != 0){
					m_Toast.ShowToast(data, "登陆失败");
					CloseDialog();
				}
			}
			
		}
	
		super.onReceiveData(data);
	}
	
	
}
