// Stand-in for the Baidu Map SDK's GeoCoder: a reverse geocode is answered by
// android.location.Geocoder (with the context SDKInitializer recorded) and handed to the listener
// on the main thread: NO_ERROR with the first address line, RESULT_NOT_FOUND when the geocoder
// knows no address there, NETWORK_ERROR when it cannot be reached.
package com.baidu.mapapi.search.geocode;

import java.io.IOException;
import java.util.List;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private final Handler m_Handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener m_Listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		m_Listener = listener;
	}

	public void reverseGeoCode(final ReverseGeoCodeOption option) {
		m_Handler.post(new Runnable() {
			public void run() {
				ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				try {
					List<Address> list = new Geocoder(SDKInitializer.getContext()).getFromLocation(
							option.m_Location.latitude, option.m_Location.longitude, 1);
					if (list == null || list.isEmpty() || list.get(0).getMaxAddressLineIndex() < 0) {
						result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					} else {
						result.error = SearchResult.ERRORNO.NO_ERROR;
						result.m_Address = list.get(0).getAddressLine(0);
					}
				} catch (IOException e) {
					result.error = SearchResult.ERRORNO.NETWORK_ERROR;
				}
				// Without a listener the answer goes nowhere.
				if (m_Listener != null)
					m_Listener.onGetReverseGeoCodeResult(result);
			}
		});
	}
}
