/*
 * Shows a merchant's name, address, star rating and phone number, fetched from the server once the
 * background service is bound, and lets the user send an authentication request for that merchant.
 * Both replies arrive in onReceiveData and are told apart by requestType. Any failure to load
 * swaps the content for the base reload screen, whose button calls onReload to fetch the merchant
 * again.
 */
package com.zalmevex.chedeer;

import DataClass.MerchantItem;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class AuthNetMemberActivity extends BaseActivity{
	Button bt_OK;
	TextView text_name;
	TextView text_address;
	TextView info_phonenumber_text;
	RatingBar ratingBar_pinglun;
	
	MerchantItem m_MerchantItem = null;
	String m_MerchantID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_net_member);
		SetTitle("认证网络店铺");
		
		m_MerchantID = this.getIntent().getStringExtra("GarageID");
	}
	
	@Override
	void onServiceBindSucceed(MainService service) {
		super.onServiceBindSucceed(service);
		
		// The merchant id comes from the GarageID extra read in onCreate; with no id or no service
		// there is nothing to load.
		if (m_MerchantID == null || service == null) {
			Layout_Reload("商户不存在");
		}
		else {
			initView();
			
			int r = LoadMerchantData();
			if (r != 0) {
				Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
			}
		}
	}

	@Override
	void onReceiveData(SocketTransferData data) {
		super.onReceiveData(data);
		if (data.requestType.equals("Chedeer.GetGarageInfo")) {
			if (data.DisposeState == 3) {
				int Success = data.GetCode();

				if (Success == 0) {
					// On DisposeState 3 and code 0 the result map becomes the merchant item; a
					// nonzero code is shown as the error text looked up from its hex form.
					m_MerchantItem = new MerchantItem(data.ResultData);
					SetData();
				}
				else {
					Layout_Reload(GetErrorString(Success));
				}
			}
			else {
				Layout_Reload("");
			}
		}
		else if (data.requestType.equals("Chedeer.AuthNetMember")) {
			int Success = data.GetCode();

			if (Success == 0) {
				m_Toast.ShowToast(data, "认证成功");
				
				this.finish();
			}
			else {
				m_Toast.ShowToast(data);
			}
		}
	}
	
	@Override
	void onChangeConnedState(int ConnedState, Object object) {
		super.onChangeConnedState(ConnedState, object);
		// The base method has already toggled the connection banner; any state other than 2 also
		// replaces the page with the reload screen.
		if (ConnedState != 2) {
			Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
		}
	}
	
	@Override
	void onReload() {
		int r = LoadMerchantData();
		if (r != 0) {
			Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
		}
	}
	
	private int LoadMerchantData() {
		// Returns -1 without sending when the id is null or empty, otherwise the code from Send,
		// where 0 means the request went out.
		if (m_MerchantID != null && m_MerchantID.equals("") == false) {
			SocketTransferData data = DataRequest.GetMerchantInfo(m_MerchantID);
			return Send(data, false);
		}
		
		return -1;
	}
	
	private int LoadAuthNetMember() {
		if (m_MerchantID.equals("") == false) {
			SocketTransferData data = DataRequest.AuthNetMember(m_MerchantID);
			return Send(data, false);
		}
		
		return -1;
	}
	
	public void initView() {
		// The layout is inflated again because Layout_Reload may have replaced the content view,
		// so the view fields are rebound on each call.
		setContentView(R.layout.activity_auth_net_member);
		text_name=(TextView) findViewById(R.id.text_name);
		text_address=(TextView) findViewById(R.id.text_address);
		ratingBar_pinglun=(RatingBar)findViewById(R.id.ratingBar_pinglun);
		info_phonenumber_text=(TextView)findViewById(R.id.info_phonenumber_text);
		bt_OK= (Button) findViewById(R.id.bt_OK);
		bt_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_MerchantID != null) {
					initView();
					
					int r = LoadAuthNetMember();
					if (r != 0) {
						m_Toast.ShowToast("认证失败");
					}
				}
				else {
					Layout_Reload("商户不存在");
				}
			}
		});
	}
	
	//更新数据
	public void SetData(){
		// The layout is rebuilt before it is filled, so the merchant data shows even when the
		// reload or loading screen was on display.
		if (m_MerchantItem != null) {
			initView();
			text_name.setText(m_MerchantItem.get_Name());
			text_address.setText(m_MerchantItem.get_Address());
			ratingBar_pinglun.setRating((float) m_MerchantItem.get_Stars());
			info_phonenumber_text.setText(m_MerchantItem.get_PhoneNum().getPhone());
		}
	} 
}
