/*
 * Holds one planned trip: an id, start and end station names, a line plan string, a position
 * number, and start and end coordinates. The accessors store and return values without checks. The
 * numeric fields default to 0 and the strings to null until set.
 */
package com.jallarex.mrcx_app.entity;

public class TravelPlan {
	private String ID;
	private String STARTSTATIONNAME;
	private String ENDSTATIONNAME;
	/**
	 * Kept as a single string; nothing here parses it.
	 */
	private String LINEPLAN;
	private int POSITION;
	/**
	 * These pair with ENDLONGITUDE and ENDLATITUDE. All four are doubles, unlike the float
	 * coordinates in Station.
	 */
	private double STALONGITUDE;
	private double STALATITUDE;
	private double ENDLONGITUDE;
	private double ENDLATITUDE;

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getSTARTSTATIONNAME() {
		return STARTSTATIONNAME;
	}
	public void setSTARTSTATIONNAME(String sTARTSTATIONNAME) {
		STARTSTATIONNAME = sTARTSTATIONNAME;
	}
	public String getENDSTATIONNAME() {
		return ENDSTATIONNAME;
	}
	public void setENDSTATIONNAME(String eNDSTATIONNAME) {
		ENDSTATIONNAME = eNDSTATIONNAME;
	}
	public String getLINEPLAN() {
		return LINEPLAN;
	}
	public void setLINEPLAN(String lINEPLAN) {
		LINEPLAN = lINEPLAN;
	}
	public int getPOSITION() {
		return POSITION;
	}
	public void setPOSITION(int pOSITION) {
		POSITION = pOSITION;
	}
	public double getSTALONGITUDE() {
		return STALONGITUDE;
	}
	public void setSTALONGITUDE(double sTALONGITUDE) {
		STALONGITUDE = sTALONGITUDE;
	}
	public double getSTALATITUDE() {
		return STALATITUDE;
	}
	public void setSTALATITUDE(double sTALATITUDE) {
		STALATITUDE = sTALATITUDE;
	}
	public double getENDLONGITUDE() {
		return ENDLONGITUDE;
	}
	public void setENDLONGITUDE(double eNDLONGITUDE) {
		ENDLONGITUDE = eNDLONGITUDE;
	}
	public double getENDLATITUDE() {
		return ENDLATITUDE;
	}
	public void setENDLATITUDE(double eNDLATITUDE) {
		ENDLATITUDE = eNDLATITUDE;
	}

}
