/*
 * Welcome screen: once the service binds, it calls the service's gotoMain with this activity and
 * 3000. The connection state override does nothing, so connection changes are ignored here.
 */
package com.zalmevex.chedeer;

import android.os.Bundle;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class WelcomeActivity extends	NewBaseActivity{
	boolean isGo = true;//是否跳转
	boolean isLoadData = false;//是否加载数据
    int n=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_welcome);
		super.onCreate(savedInstanceState);
	}
	@Override
	void onServiceBindSucceedEvent(MainService service) {
		m_ServiceManage.bindService.gotoMain(this, 3000);
		super.onServiceBindSucceedEvent(service);
	}
	@Override
	void onChangeConnedStateEvent(int ConnedState,Object object) {

	}
	void LoadData() {
		SocketTransferData data = DataRequest.GetSupportedBusinessType();
		 this.Send(data, false);
	}
	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
	}
}
