package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat Open SDK's web page message object
 * (com.tencent.mm.sdk.modelmsg.WXWebpageObject).
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	@Override
	public boolean checkArgs() {
		// WeChat takes a link of 1 to 10240 characters.
		return webpageUrl != null && webpageUrl.length() > 0 && webpageUrl.length() <= 10240;
	}
}
