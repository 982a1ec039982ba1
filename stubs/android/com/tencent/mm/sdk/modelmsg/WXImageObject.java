package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat Open SDK's image message object (com.tencent.mm.sdk.modelmsg.WXImageObject).
 */
public class WXImageObject {

	public String imagePath;

	public void setImagePath(String path) {
		imagePath = path;
	}
}
