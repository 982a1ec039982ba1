// Stand-in for the Baidu Map SDK's SupportMapFragment: a support-v4 Fragment whose view is a
// MapView built from the options given to newInstance. getBaiduMap is null until the view exists.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private BaiduMapOptions m_Options = new BaiduMapOptions();
	private MapView m_MapView;

	public static SupportMapFragment newInstance(BaiduMapOptions options) {
		SupportMapFragment fragment = new SupportMapFragment();
		fragment.m_Options = options;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_MapView = new MapView(getActivity(), m_Options);
		return m_MapView;
	}

	public BaiduMap getBaiduMap() {
		return m_MapView == null ? null : m_MapView.getMap();
	}

	@Override
	public void onResume() {
		super.onResume();
		m_MapView.onResume();
	}

	@Override
	public void onPause() {
		m_MapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		m_MapView.onDestroy();
		super.onDestroyView();
	}
}
