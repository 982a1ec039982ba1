/*
 * Handles the Weibo authorization callback. It parses the returned bundle into shareClass's static
 * token and saves that token, while a cancel is ignored and an error is only logged.
 */
package com.zalmevex.chedeer.share;

import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class AuthListener implements WeiboAuthListener{
	@Override
	public void onComplete(Bundle values) {
		Log.i("111","getToken");
		shareClass.mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		// Only a session-valid token is saved, but an invalid one still stays in mAccessToken.
		if(shareClass.mAccessToken.isSessionValid()){
			shareClass.writeAccessToken();
			Log.d("wb", "login1");
		}else{
			String code = values.getString("code");
		}
	}
	
	@Override
	public void onCancel() {
	}

	@Override
	public void onWeiboException(WeiboException e) {

		Log.d("wb", e.getMessage());
	}
}
