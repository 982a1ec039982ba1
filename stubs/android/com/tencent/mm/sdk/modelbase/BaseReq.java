package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat Open SDK's request base class (com.tencent.mm.sdk.modelbase.BaseReq).
 */
public abstract class BaseReq {

	public String transaction;

	public abstract int getType();

	/** Whether the request is complete enough for WeChat to accept it. */
	public abstract boolean checkArgs();
}
