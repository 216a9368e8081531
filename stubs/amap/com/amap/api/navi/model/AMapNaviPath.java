// Plain stand-in for the navigation engine's route: a straight line from start to end.
package com.amap.api.navi.model;

public class AMapNaviPath {
	private final NaviLatLng start, end;

	/**
	 * Only the end points are kept, while the AMap SDK's path carries the route's coordinates,
	 * length and time.
	 */
	public AMapNaviPath(NaviLatLng start, NaviLatLng end) {
		this.start = start;
		this.end = end;
	}
}
