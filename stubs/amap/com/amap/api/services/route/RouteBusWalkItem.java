// Stand-in for the map vendor's walk of a plan step.
package com.amap.api.services.route;

import java.io.Serializable;
import java.util.List;

public class RouteBusWalkItem implements Serializable {
	private final List<WalkStep> steps;

	/**
	 * Holds only the steps; the real item also gives distance and duration.
	 */
	RouteBusWalkItem(List<WalkStep> steps) {
		this.steps = steps;
	}

	public List<WalkStep> getSteps() {
		return steps;
	}
}
