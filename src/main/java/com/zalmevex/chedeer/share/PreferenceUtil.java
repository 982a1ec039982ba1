/*
 * Wraps one private SharedPreferences file named share behind a static instance. Getters fall back
 * to the given default, and each saver commits its value immediately.
 */
package com.zalmevex.chedeer.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 分享功能的设置存储（新浪微博的令牌和过期时间）。
 */
public class PreferenceUtil {
	private static PreferenceUtil instance;
	private Context m_Context;
	private SharedPreferences m_SP;

	private PreferenceUtil(Context context) {
		m_Context = context.getApplicationContext();
		m_SP = m_Context.getSharedPreferences("share", Context.MODE_PRIVATE);
	}

	/**
	 * 每个应用（Application）一个实例。
	 */
	public static synchronized PreferenceUtil getInstance(Context context) {
		// The instance is rebuilt whenever the caller's application context is a different object
		// from the stored one, compared by reference.
		if (instance == null || instance.m_Context != context.getApplicationContext()) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return m_SP.getString(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return m_SP.getLong(key, defValue);
	}

	public void saveString(String key, String value) {
		m_SP.edit().putString(key, value).commit();
	}

	public void saveLong(String key, long value) {
		m_SP.edit().putLong(key, value).commit();
	}
}
