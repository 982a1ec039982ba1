// Stand-in for the Baidu Map SDK's MapStatus: where the map looks (centre, zoom, overlook).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final LatLng target;
	public final float zoom;
	public final float overlook;

	MapStatus(LatLng target, float zoom, float overlook) {
		this.target = target;
		this.zoom = zoom;
		this.overlook = overlook;
	}

	public static class Builder {
		/**
		 * Unlike the SDK's Builder, this one has no target setter, so the centre is always (0, 0).
		 */
		private LatLng m_Target = new LatLng(0, 0);
		private float m_Zoom = 12;
		private float m_Overlook = 0;

		public Builder overlook(float overlook) {
			m_Overlook = overlook;
			return this;
		}

		public Builder zoom(float zoom) {
			m_Zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(m_Target, m_Zoom, m_Overlook);
		}
	}
}
