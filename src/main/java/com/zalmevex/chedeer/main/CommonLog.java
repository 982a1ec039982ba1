/*
 * Sends each message through LogTool.e under the one tag passed to the constructor.
 */
package com.zalmevex.chedeer.main;

import Utils.LogTool;

/**
 * 带固定标签的日志，与 LogTool 一样只在调试时输出。
 */
public class CommonLog {
	private String m_Tag;

	public CommonLog(String tag) {
		m_Tag = tag;
	}

	public void e(String msg) {
		LogTool.e(m_Tag, msg);
	}
}
