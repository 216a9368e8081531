// Plain stand-in for the map vendor's camera position: where the map is centred.
package com.amap.api.maps.model;

public class CameraPosition {
	public final LatLng target;

	/**
	 * Only the target is kept, while the AMap SDK's position also holds zoom, tilt and bearing.
	 */
	public CameraPosition(LatLng target) {
		this.target = target;
	}

	@Override
	public String toString() {
		return "target=" + target.latitude + "," + target.longitude;
	}
}
