package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

/**
 * Stand-in for the Weibo SDK's request parameters (com.sina.weibo.sdk.net.WeiboParameters).
 */
public class WeiboParameters {

	private LinkedHashMap<String, Object> m_Params = new LinkedHashMap<String, Object>();

	public void put(String key, Object value) {
		m_Params.put(key, value);
	}
}
