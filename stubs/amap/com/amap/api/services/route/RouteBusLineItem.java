// Stand-in for the map vendor's ride of a plan step: one run of a stubs/data line between two stops.
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;

import java.io.Serializable;
import java.util.Date;

public class RouteBusLineItem implements Serializable {
	private final String busLineName;
	private final Date firstBusTime, lastBusTime;
	private final int passStationNum;
	private final BusStationItem departure, arrival;

	/**
	 * Carries only these fields; the real item also lists the stations passed.
	 */
	RouteBusLineItem(String busLineName, Date firstBusTime, Date lastBusTime, int passStationNum,
			BusStationItem departure, BusStationItem arrival) {
		this.busLineName = busLineName;
		this.firstBusTime = firstBusTime;
		this.lastBusTime = lastBusTime;
		this.passStationNum = passStationNum;
		this.departure = departure;
		this.arrival = arrival;
	}

	/** "name(first stop--last stop)" of the run ridden. */
	public String getBusLineName() {
		return busLineName;
	}

	public Date getFirstBusTime() {
		return firstBusTime;
	}

	public Date getLastBusTime() {
		return lastBusTime;
	}

	/** Stops ridden: departure to arrival. */
	public int getPassStationNum() {
		return passStationNum;
	}

	public BusStationItem getDepartureBusStation() {
		return departure;
	}

	public BusStationItem getArrivalBusStation() {
		return arrival;
	}
}
