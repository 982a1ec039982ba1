package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat Open SDK's text message object (com.tencent.mm.sdk.modelmsg.WXTextObject).
 */
public class WXTextObject {

	public String text;
}
