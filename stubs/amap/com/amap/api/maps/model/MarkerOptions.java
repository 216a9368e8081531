// Plain stand-in for the map vendor's marker options: a point and its title.
package com.amap.api.maps.model;

public class MarkerOptions {
	public final LatLng position;
	public final String title;

	public MarkerOptions(LatLng position, String title) {
		this.position = position;
		this.title = title;
	}
}
