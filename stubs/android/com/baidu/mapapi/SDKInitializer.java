// Stand-in for the Baidu Map SDK's SDKInitializer: it records the application context that the
// other map stand-ins (bitmap descriptors, the geocoder) work with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context m_Context;

	public static void initialize(Context context) {
		m_Context = context;
	}

	public static Context getContext() {
		return m_Context;
	}
}
