package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.net.Uri;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK's sign-in (com.sina.weibo.sdk.auth.WeiboAuth). The sign-in page
 * cannot be reached from here, so anthorize answers as its page does when it fails to load.
 */
public class WeiboAuth {

	private static final String OAUTH2_URL = "https://open.weibo.cn/oauth2/authorize";

	private String m_AppKey;
	private String m_RedirectUrl;
	private String m_Scope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		m_AppKey = appKey;
		m_RedirectUrl = redirectUrl;
		m_Scope = scope;
	}

	public void anthorize(WeiboAuthListener listener) {
		String url = Uri.parse(OAUTH2_URL).buildUpon()
				.appendQueryParameter("client_id", m_AppKey)
				.appendQueryParameter("redirect_uri", m_RedirectUrl)
				.appendQueryParameter("scope", m_Scope)
				.build().toString();
		listener.onWeiboException(new WeiboException("net::ERR_NAME_NOT_RESOLVED " + url));
	}
}
