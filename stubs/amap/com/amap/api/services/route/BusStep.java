// Stand-in for the map vendor's plan step: a walk (or none), then a ride (or none).
package com.amap.api.services.route;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusStep implements Serializable {
	private final RouteBusWalkItem walk;
	private final RouteBusLineItem busLine;

	BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
		this.walk = walk;
		this.busLine = busLine;
	}

	public RouteBusWalkItem getWalk() {
		return walk;
	}

	public RouteBusLineItem getBusLine() {
		return busLine;
	}

	/**
	 * Holds at most one line here, while AMap can list alternatives for each step.
	 */
	public List<RouteBusLineItem> getBusLines() {
		List<RouteBusLineItem> lines = new ArrayList<RouteBusLineItem>();
		if (busLine != null)
			lines.add(busLine);
		return lines;
	}
}
