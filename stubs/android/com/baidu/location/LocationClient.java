// Stand-in for the Baidu Location SDK's LocationClient (the device's position): on start() it
// reports the Android LocationManager's last known location to its listeners on the main thread,
// asking the network and GPS providers in the option's priority order (GPS only with setOpenGps).
// With a scan span of 1000 ms or more it reports again at that interval until stop(); with a
// shorter or no span it reports once, as the SDK does. While there is no last known location it
// reports nothing. With address type "all" the address comes from android.location.Geocoder.
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context m_Context;
	private final Handler m_Handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> m_Listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption m_Option = new LocationClientOption();
	private boolean m_Started;

	private final Runnable m_Report = new Runnable() {
		public void run() {
			BDLocation location = Locate();
			if (location != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(m_Listeners))
					listener.onReceiveLocation(location);
			}
			if (m_Started && m_Option.m_ScanSpan >= 1000)
				m_Handler.postDelayed(this, m_Option.m_ScanSpan);
		}
	};

	public LocationClient(Context context) {
		m_Context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		m_Listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		m_Option = option;
	}

	public void start() {
		m_Started = true;
		m_Handler.removeCallbacks(m_Report);
		m_Handler.post(m_Report);
	}

	public void stop() {
		m_Started = false;
		m_Handler.removeCallbacks(m_Report);
	}

	private BDLocation Locate() {
		LocationManager manager = (LocationManager) m_Context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = new ArrayList<String>();
		providers.add(LocationManager.NETWORK_PROVIDER);
		if (m_Option.m_OpenGps)
			providers.add(m_Option.m_Priority == LocationClientOption.NetWorkFirst ? 1 : 0, LocationManager.GPS_PROVIDER);
		for (String provider : providers) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null)
				return new BDLocation(location, "all".equals(m_Option.m_AddrType) ? FindAddress(location) : null);
		}
		return null;
	}

	private Address FindAddress(Location location) {
		try {
			List<Address> list = new Geocoder(m_Context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			return list == null || list.isEmpty() ? null : list.get(0);
		} catch (IOException e) {
			return null;
		}
	}
}
