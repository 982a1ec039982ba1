package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK's request callback (com.sina.weibo.sdk.net.RequestListener).
 */
public interface RequestListener {

	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
