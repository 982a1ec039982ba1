// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult: the address found for a position.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	String m_Address;

	public String getAddress() {
		return m_Address;
	}
}
