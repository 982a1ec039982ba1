/*
 * Receives WeChat's reply after a share. onCreate registers the app and passes the launching
 * intent to the SDK, which calls onResp. onResp turns the result code into a ShareItem state,
 * broadcasts it and closes the activity.
 */
package com.zalmevex.chedeer.wxapi;

import CustomEnum.BroadcastTypeEnum;
import CustomEnum.ShareStateEnum;

import DataClass.BaseItem;
import DataClass.ShareItem;

import android.content.Intent;
import android.os.Bundle;

import com.zalmevex.chedeer.NewBaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends NewBaseActivity implements IWXAPIEventHandler{
	
	private IWXAPI api;   
	boolean isCallback=false;
	ShareItem shareItem=null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	    api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
	    api.registerApp("YOUR_WEIXIN_APP_ID");
	    api.handleIntent(getIntent(), this);	    
	}

	@Override
	public void onReq(BaseReq req) {
		
	}
	
	@Override	
	public void onResp(BaseResp resp) {
		ShareItem shareItem=new ShareItem();
		shareItem.set_ShareType("WX");
		
		// Any code other than success, user cancel or auth denied maps to Normal.
		switch(resp.errCode){
		case BaseResp.ErrCode.ERR_OK:
			shareItem.set_ShareState(ShareStateEnum.OK);
			break;
			case BaseResp.ErrCode.ERR_USER_CANCEL://取消
				shareItem.set_ShareState(ShareStateEnum.UserCancel);
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
				shareItem.set_ShareState(ShareStateEnum.AuthDenied);
				break;
			default:
				shareItem.set_ShareState(ShareStateEnum.Normal);
		}
		SendBroadcast(BroadcastTypeEnum.ShareListener, shareItem);
		finish();
}

	
	/**
	 * Builds an intent with the fixed action and stores the enum's value under "type". It then
	 * hands the intent to item.AddIntent before sending it.
	 */
	public void SendBroadcast(BroadcastTypeEnum type,BaseItem item){
		Intent mIntent = new Intent("com.memecultures.amazing.broadcast.networdstate");
		mIntent.putExtra("type", type.getValue());
		item.AddIntent(mIntent);
		sendBroadcast(mIntent);
	}
	
}
