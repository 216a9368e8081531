/*
 * Serializable stop with an id, a name, float coordinates and a sortLetters string. The fixed
 * serialVersionUID keeps stored objects compatible with this class.
 */
package com.jallarex.mrcx_app.entity;

import java.io.Serializable;

public class Station implements Serializable {

	private static final long serialVersionUID = 2158926123740731978L;
	private int ID;
	private String STATIONNAME;
	/**
	 * A float keeps about seven significant digits, so 114.305678 is stored as roughly 114.30568.
	 */
	private float LONGITUDE;
	private float LATITUDE;
	/**
	 * LsBasicData never sets this field, so it is null after loading.
	 */
	private String sortLetters;

	public int getID() {
		return ID;
	}

	public String getSTATIONNAME() {
		return STATIONNAME;
	}

	public float getLONGITUDE() {
		return LONGITUDE;
	}

	public float getLATITUDE() {
		return LATITUDE;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public void setSTATIONNAME(String sTATIONNAME) {
		STATIONNAME = sTATIONNAME;
	}

	public void setLONGITUDE(float lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}

	public void setLATITUDE(float lATITUDE) {
		LATITUDE = lATITUDE;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
