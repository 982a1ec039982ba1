// Stand-in for the Baidu Map SDK's RoutePlanSearch. No route service exists here, so a driving
// search answers as one that cannot be reached does: a NETWORK_ERROR result, handed to the
// listener on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {
	private final Handler m_Handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener m_Listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		m_Listener = listener;
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		m_Handler.post(new Runnable() {
			public void run() {
				DrivingRouteResult result = new DrivingRouteResult();
				result.error = SearchResult.ERRORNO.NETWORK_ERROR;
				m_Listener.onGetDrivingRouteResult(result);
			}
		});
	}
}
