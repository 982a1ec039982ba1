// Stand-in for the Baidu Map SDK's MarkerOptions.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng m_Position;
	private BitmapDescriptor m_Icon;
	private int m_ZIndex;
	private float m_AnchorX = 0.5f;
	private float m_AnchorY = 1.0f;
	private Bundle m_ExtraInfo;

	public MarkerOptions position(LatLng position) {
		m_Position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		m_Icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		m_ZIndex = zIndex;
		return this;
	}

	public MarkerOptions anchor(float anchorX, float anchorY) {
		m_AnchorX = anchorX;
		m_AnchorY = anchorY;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		m_ExtraInfo = extraInfo;
		return this;
	}

	@Override
	Marker NewOverlay(BaiduMap map) {
		return new Marker(map, m_Position, m_Icon, m_ZIndex, m_AnchorX, m_AnchorY, m_ExtraInfo);
	}
}
