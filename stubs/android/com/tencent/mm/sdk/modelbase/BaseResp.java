package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat Open SDK's response class (com.tencent.mm.sdk.modelbase.BaseResp):
 * the result WeChat hands back to the app's WXEntryActivity.
 */
public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
