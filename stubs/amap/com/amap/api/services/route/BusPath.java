// Stand-in for the map vendor's bus plan: its steps and the metres ridden.
package com.amap.api.services.route;

import java.io.Serializable;
import java.util.List;

public class BusPath implements Serializable {
	private final List<BusStep> steps;
	private final float busDistance;

	/**
	 * Only the steps and the metres ridden, with no cost or duration.
	 */
	BusPath(List<BusStep> steps, float busDistance) {
		this.steps = steps;
		this.busDistance = busDistance;
	}

	public List<BusStep> getSteps() {
		return steps;
	}

	public float getBusDistance() {
		return busDistance;
	}
}
