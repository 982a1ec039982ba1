/*
 * Answers whether the device has a usable network by reading the active NetworkInfo from the
 * system ConnectivityManager on each call; a null result, meaning no active network, counts as not
 * connected.
 */
package Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态查询
 */
public class NetworkTools {
	ConnectivityManager m_ConnectivityManager = null;

	public NetworkTools(Context context) {
		m_ConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public NetworkInfo getActiveNetworkInfo() {
		return m_ConnectivityManager.getActiveNetworkInfo();
	}

	public boolean isNetworkConnected() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isWifiConnected() {
		NetworkInfo info = getActiveNetworkInfo();
		// Wi-Fi must also be the connected active network, so a connected mobile link returns
		// false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
