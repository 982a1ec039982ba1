// Stand-in for the Baidu Map SDK's MyLocationData: the user's position as the map draws it.
package com.baidu.mapapi.map;

public class MyLocationData {
	public final double latitude;
	public final double longitude;
	public final float accuracy;
	public final float direction;

	MyLocationData(double latitude, double longitude, float accuracy, float direction) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.direction = direction;
	}

	public static class Builder {
		private double m_Latitude;
		private double m_Longitude;
		private float m_Accuracy;
		private float m_Direction;

		public Builder latitude(double latitude) {
			m_Latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			m_Longitude = longitude;
			return this;
		}

		public Builder accuracy(float accuracy) {
			m_Accuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			m_Direction = direction;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(m_Latitude, m_Longitude, m_Accuracy, m_Direction);
		}
	}
}
