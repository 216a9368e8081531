// Stand-in for the map vendor's walk instruction: text, metres, and the path (its last point ends it).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.List;

public class WalkStep implements Serializable {
	private final String instruction;
	private final float distance;
	private final List<LatLonPoint> polyline;

	/**
	 * Real steps also give road, orientation, action and duration.
	 */
	WalkStep(String instruction, float distance, List<LatLonPoint> polyline) {
		this.instruction = instruction;
		this.distance = distance;
		this.polyline = polyline;
	}

	public String getInstruction() {
		return instruction;
	}

	public float getDistance() {
		return distance;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
