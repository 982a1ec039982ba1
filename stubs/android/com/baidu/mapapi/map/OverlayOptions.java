// Stand-in for the Baidu Map SDK's OverlayOptions: what BaiduMap.addOverlay builds an overlay
// from. Markers are the only overlays the app adds.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Marker NewOverlay(BaiduMap map);
}
