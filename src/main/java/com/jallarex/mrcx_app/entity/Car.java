/*
 * Serializable bus record built by LsBasicData.ListForCar. It adds an id, plate number, nearest
 * station, distance, speed and a count to the position fields it inherits from GPSPoint. Setters
 * store values without checks. ListForCar never sets nextStationID, begindistance or the station
 * coordinates, so they keep their default of null or 0. The fixed serialVersionUID lets Java
 * serialization treat stored Car objects as compatible with this class.
 */
package com.jallarex.mrcx_app.entity;

import java.io.Serializable;

public class Car extends GPSPoint implements Serializable {
	private String carID;
	private String stationID;
	private String nextStationID;
	private double begindistance;
	/**
	 * Filled from the distance column as a whole number.
	 */
	private int distance;
	private int speed;
	/**
	 * The station coordinates are ints, unlike the float coordinates held by Station.
	 */
	private int stationLatitude;
	private int stationLongitude;
    private String stationName;
    private String carNumber;
    /**
     * Filled from the dis_num column.
     */
    private int disCount;

	private static final long serialVersionUID = 4359763831678111903L;

	@SuppressWarnings("boxing")
	public String getCarID() {
		return carID;
	}

	@SuppressWarnings("boxing")
	public String getStationID() {
		return stationID;
	}

	public String getNextStationID() {
		return nextStationID;
	}

	@SuppressWarnings("boxing")
	public double getBegindistance() {
		return begindistance;
	}

	@SuppressWarnings("boxing")
	public int getDistance() {
		return distance;
	}

	@SuppressWarnings("boxing")
	public int getSpeed() {
		return speed;
	}

	public int getStationLatitude() {
		return stationLatitude;
	}

	/**
	 * Returns stationLongitude, the value stored by setStationLongitude.
	 */
	public int getSiteLongitude() {
		return stationLongitude;
	}

	@SuppressWarnings("boxing")
	public void setCarID(String carID) {
		this.carID = carID;
	}

	@SuppressWarnings("boxing")
	public void setStationID(String stationID) {
		this.stationID = stationID;
	}

	public void setNextStationID(String nextStationID) {
		this.nextStationID = nextStationID;
	}

	@SuppressWarnings("boxing")
	public void setBegindistance(double begindistance) {
		this.begindistance = begindistance;
	}

	@SuppressWarnings("boxing")
	public void setDistance(int distance) {
		this.distance = distance;
	}

	@SuppressWarnings("boxing")
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setStationLatitude(int stationLatitude) {
		this.stationLatitude = stationLatitude;
	}

	public void setStationLongitude(int stationLongitude) {
		this.stationLongitude = stationLongitude;
	}

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public int getDisCount() {
        return disCount;
    }

    public void setDisCount(int disCount) {
        this.disCount = disCount;
    }
}
