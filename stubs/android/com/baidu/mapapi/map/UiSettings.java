// Stand-in for the Baidu Map SDK's UiSettings: the map's gesture and compass switches.
package com.baidu.mapapi.map;

public class UiSettings {
	boolean m_CompassEnabled;
	boolean m_ZoomGesturesEnabled = true;

	public void setCompassEnabled(boolean enabled) {
		m_CompassEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		m_ZoomGesturesEnabled = enabled;
	}
}
