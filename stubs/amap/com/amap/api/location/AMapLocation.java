// Plain stand-in for the map vendor's location fix: a position and the nearest place of stubs/data, or an error.
package com.amap.api.location;

import citydata.CityData;

public class AMapLocation {
	private final int errorCode;
	private final String errorInfo, poiName;
	private final double latitude, longitude;

	AMapLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		errorCode = 0;
		errorInfo = "success";
		CityData.Place place = CityData.get().nearestPlace(latitude, longitude);
		poiName = place == null ? "" : place.name;
	}

	AMapLocation(int errorCode, String errorInfo) {
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
		poiName = "";
		latitude = longitude = 0;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getPoiName() {
		return poiName;
	}
}
