// Stand-in for the Baidu Map SDK's MapPoi: a point of interest tapped on the map. This map draws
// no points of interest, so none is ever handed to OnMapClickListener.onMapPoiClick.
package com.baidu.mapapi.map;

public class MapPoi {
}
