package com.sina.weibo.sdk.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK's asynchronous API call (com.sina.weibo.sdk.net.AsyncWeiboRunner).
 * The Weibo API cannot be reached from here, so each request fails as an unresolvable host does;
 * the answer arrives later on the main thread.
 */
public class AsyncWeiboRunner {

	public static void requestAsync(String url, WeiboParameters params, String httpMethod,
			final RequestListener listener) {
		final String message = "Unable to resolve host \"" + Uri.parse(url).getHost()
				+ "\": No address associated with hostname";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onWeiboException(new WeiboException(message));
			}
		});
	}
}
