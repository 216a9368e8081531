/*
 * A Station tied to a place on a line. STATIONID is kept apart from the inherited ID, which
 * LsBasicData leaves at 0.
 */
package com.jallarex.mrcx_app.entity;

public class RunlineStation extends Station{
	
	private int RUNLINEID;
	private int STATIONID;
    private int SORTID;
    public int getRUNLINEID() {
		return RUNLINEID;
	}
	public int getSTATIONID() {
		return STATIONID;
	}
	public int getSORTID() {
		return SORTID;
	}
	public void setRUNLINEID(int rUNLINEID) {
		RUNLINEID = rUNLINEID;
	}
	public void setSTATIONID(int sTATIONID) {
		STATIONID = sTATIONID;
	}
	public void setSORTID(int sORTID) {
		SORTID = sORTID;
	}
	

}
