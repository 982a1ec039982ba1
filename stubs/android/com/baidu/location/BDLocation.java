// Stand-in for the Baidu Location SDK's BDLocation: a position fix from the Android
// LocationManager, with the address fields an android.location.Geocoder found for it (null when
// none was found or none was asked for).
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.location.Address;
import android.location.Location;

public class BDLocation {
	private final Location m_Location;
	private final Address m_Address;

	BDLocation(Location location, Address address) {
		m_Location = location;
		m_Address = address;
	}

	public double getLatitude() {
		return m_Location.getLatitude();
	}

	public double getLongitude() {
		return m_Location.getLongitude();
	}

	public float getRadius() {
		return m_Location.getAccuracy();
	}

	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(m_Location.getTime()));
	}

	public String getAddrStr() {
		return m_Address == null || m_Address.getMaxAddressLineIndex() < 0 ? null : m_Address.getAddressLine(0);
	}

	public String getProvince() {
		return m_Address == null ? null : m_Address.getAdminArea();
	}

	public String getCity() {
		return m_Address == null ? null : m_Address.getLocality();
	}

	public String getDistrict() {
		return m_Address == null ? null : m_Address.getSubLocality();
	}

	public String getStreet() {
		return m_Address == null ? null : m_Address.getThoroughfare();
	}
}
