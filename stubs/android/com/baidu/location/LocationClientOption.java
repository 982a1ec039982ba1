// Stand-in for the Baidu Location SDK's LocationClientOption: which providers LocationClient asks
// and in what order, whether it looks up the address, and how often it reports.
package com.baidu.location;

public class LocationClientOption {
	public static final int GpsFirst = 1;
	public static final int NetWorkFirst = 2;

	boolean m_OpenGps;
	// The positions are reported as the LocationManager gives them, whatever coordinate type is
	// asked for.
	String m_CoorType = "gcj02";
	int m_Priority = NetWorkFirst;
	String m_AddrType = "";
	int m_ScanSpan;

	public void setOpenGps(boolean openGps) {
		m_OpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		m_CoorType = coorType;
	}

	public void setPriority(int priority) {
		m_Priority = priority;
	}

	public void setAddrType(String addrType) {
		m_AddrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		m_ScanSpan = scanSpan;
	}
}
