// Stand-in for the Baidu Map SDK's BaiduMap: the map's state (markers, the user's position, the
// map status) and its listeners. MapView draws that state. There is no touch-driven map here, so
// a run or test fires the listeners with performMarkerClick, performLongClick and
// performMapClick, and reads the markers with getMarkers.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView m_View;
	final ArrayList<Marker> m_Markers = new ArrayList<Marker>();
	MapStatus m_MapStatus;
	final UiSettings m_UiSettings = new UiSettings();
	boolean m_MyLocationEnabled;
	MyLocationData m_MyLocationData;
	MyLocationConfiguration m_MyLocationConfiguration;
	private OnMarkerClickListener m_OnMarkerClickListener;
	private OnMapLongClickListener m_OnMapLongClickListener;
	private OnMapClickListener m_OnMapClickListener;

	BaiduMap(MapView view, BaiduMapOptions options) {
		m_View = view;
		m_MapStatus = options.m_MapStatus;
		m_UiSettings.m_CompassEnabled = options.m_CompassEnabled;
	}

	public UiSettings getUiSettings() {
		return m_UiSettings;
	}

	// This map draws no buildings.
	public boolean isBuildingsEnabled() {
		return false;
	}

	public void setMyLocationEnabled(boolean enabled) {
		m_MyLocationEnabled = enabled;
		m_View.invalidate();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		m_MyLocationConfiguration = configuration;
		m_View.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		m_MyLocationData = data;
		m_View.invalidate();
	}

	public MyLocationData getLocationData() {
		return m_MyLocationData;
	}

	/**
	 * The new status takes effect at once, so a reader sees it straight away; the SDK animates the
	 * change.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		m_MapStatus = update.ApplyTo(m_MapStatus);
		m_View.invalidate();
	}

	public MapStatus getMapStatus() {
		return m_MapStatus;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.NewOverlay(this);
		m_Markers.add(marker);
		m_View.invalidate();
		return marker;
	}

	void RemoveMarker(Marker marker) {
		m_Markers.remove(marker);
		m_View.invalidate();
	}

	public void clear() {
		m_Markers.clear();
		m_View.invalidate();
	}

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(m_Markers);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		m_OnMarkerClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		m_OnMapLongClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		m_OnMapClickListener = listener;
	}

	// A tap on a marker: returns whether the listener consumed it (false without a listener).
	public boolean performMarkerClick(Marker marker) {
		return m_OnMarkerClickListener != null && m_OnMarkerClickListener.onMarkerClick(marker);
	}

	public void performLongClick(LatLng point) {
		if (m_OnMapLongClickListener != null)
			m_OnMapLongClickListener.onMapLongClick(point);
	}

	public void performMapClick(LatLng point) {
		if (m_OnMapClickListener != null)
			m_OnMapClickListener.onMapClick(point);
	}
}
