package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat Open SDK's API (com.tencent.mm.sdk.openapi.IWXAPI) together with the
 * WeChat client it talks to. Like the client, it answers a share request by starting the app's
 * .wxapi.WXEntryActivity with the response in the intent; handleIntent reads it back.
 */
public class IWXAPI {

	// 本替身所代表的微信客户端支持的API版本（支持朋友圈）
	private static final int SUPPORT_API = 0x21020001;

	private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	private Context m_Context;
	private String m_AppID = null;

	IWXAPI(Context context) {
		m_Context = context;
	}

	public boolean registerApp(String appId) {
		m_AppID = appId;
		return true;
	}

	public boolean isWXAppInstalled() {
		return true;
	}

	public int getWXAppSupportAPI() {
		return SUPPORT_API;
	}

	/**
	 * WeChat refuses requests from an app that has not registered or whose message is incomplete;
	 * otherwise it sends the message and answers ERR_OK.
	 */
	public boolean sendReq(BaseReq req) {
		if (m_AppID == null || !req.checkArgs()) {
			return false;
		}
		String pkg = m_Context.getPackageName();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
		intent.putExtra(EXTRA_COMMAND_TYPE, req.getType());
		intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		if (!(m_Context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		m_Context.startActivity(intent);
		return true;
	}

	/** Hands a response carried by the intent to the handler; false when the intent holds none. */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
		handler.onResp(resp);
		return true;
	}
}
