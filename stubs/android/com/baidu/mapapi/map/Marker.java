// Stand-in for the Baidu Map SDK's Marker: a marker that BaiduMap keeps and MapView draws.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private final BaiduMap m_Map;
	private final LatLng m_Position;
	final BitmapDescriptor m_Icon;
	final int m_ZIndex;
	final float m_AnchorX;
	final float m_AnchorY;
	private final Bundle m_ExtraInfo;

	Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, int zIndex, float anchorX, float anchorY, Bundle extraInfo) {
		m_Map = map;
		m_Position = position;
		m_Icon = icon;
		m_ZIndex = zIndex;
		m_AnchorX = anchorX;
		m_AnchorY = anchorY;
		m_ExtraInfo = extraInfo;
	}

	public LatLng getPosition() {
		return m_Position;
	}

	public Bundle getExtraInfo() {
		return m_ExtraInfo;
	}

	public void remove() {
		m_Map.RemoveMarker(this);
	}
}
