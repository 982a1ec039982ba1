// Stand-in for the Baidu Map SDK's GeoCodeResult (address to position). The app only receives it
// in its listener and never asks for a forward geocode.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
