/*
 * Base class of RunLine holding a line's operator name, time text, ticket text and station count,
 * plus its own RUNLINEID. LsBasicData fills UNITNAME, BEGINENDTIME and TICKET from the
 * COMPANYNAME, RUNTIME and TICKETPRICE columns. STATIONCOUNT is stored as a string, not a number.
 */
package com.jallarex.mrcx_app.entity;

public class UnitInfo {

	private int RUNLINEID;
	private String UNITNAME;
	private String BEGINENDTIME;
	private String TICKET;
	private String STATIONCOUNT;

	public int getRUNLINEID() {
		return RUNLINEID;
	}

	public String getUNITNAME() {
		return UNITNAME;
	}

	public String getBEGINENDTIME() {
		return BEGINENDTIME;
	}

	public String getTICKET() {
		return TICKET;
	}

	public String getSTATIONCOUNT() {
		return STATIONCOUNT;
	}

	public void setRUNLINEID(int rUNLINEID) {
		RUNLINEID = rUNLINEID;
	}

	public void setUNITNAME(String uNITNAME) {
		UNITNAME = uNITNAME;
	}

	public void setBEGINENDTIME(String bEGINENDTIME) {
		BEGINENDTIME = bEGINENDTIME;
	}

	public void setTICKET(String tICKET) {
		TICKET = tICKET;
	}

	public void setSTATIONCOUNT(String sTATIONCOUNT) {
		STATIONCOUNT = sTATIONCOUNT;
	}

}
