package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK's access token (com.sina.weibo.sdk.auth.Oauth2AccessToken).
 */
public class Oauth2AccessToken {

	private String m_Token = "";
	private long m_ExpiresTime = 0;

	/** Reads the token from the sign-in answer ("access_token", "expires_in" in seconds). */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(values.getString("access_token", ""));
		String expiresIn = values.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn)) {
			token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(m_Token) && m_ExpiresTime > System.currentTimeMillis();
	}

	public String getToken() {
		return m_Token;
	}

	public void setToken(String token) {
		m_Token = token;
	}

	public long getExpiresTime() {
		return m_ExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		m_ExpiresTime = expiresTime;
	}
}
