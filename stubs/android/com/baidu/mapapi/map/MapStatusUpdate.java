// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of the map's centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final LatLng m_Target;

	MapStatusUpdate(LatLng target) {
		m_Target = target;
	}

	MapStatus ApplyTo(MapStatus status) {
		return new MapStatus(m_Target, status.zoom, status.overlook);
	}
}
