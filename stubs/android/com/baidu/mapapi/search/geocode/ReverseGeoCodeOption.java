// Stand-in for the Baidu Map SDK's ReverseGeoCodeOption: the position to find the address of.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng m_Location;

	public ReverseGeoCodeOption location(LatLng location) {
		m_Location = location;
		return this;
	}
}
