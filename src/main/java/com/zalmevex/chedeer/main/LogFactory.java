/*
 * Every CommonLog made here carries the same tag held in TAG.
 */
package com.zalmevex.chedeer.main;

/**
 * 生成主界面各类使用的日志对象。
 */
public class LogFactory {
	private static final String TAG = "chedeer";

	public static CommonLog createLog() {
		return new CommonLog(TAG);
	}
}
