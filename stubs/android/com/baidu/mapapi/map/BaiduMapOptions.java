// Stand-in for the Baidu Map SDK's BaiduMapOptions: how a MapView starts.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	MapStatus m_MapStatus = new MapStatus.Builder().build();
	boolean m_CompassEnabled = true;
	boolean m_ZoomControlsEnabled = true;

	public BaiduMapOptions mapStatus(MapStatus status) {
		m_MapStatus = status;
		return this;
	}

	public BaiduMapOptions compassEnabled(boolean enabled) {
		m_CompassEnabled = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		m_ZoomControlsEnabled = enabled;
		return this;
	}
}
