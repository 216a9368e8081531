/*
 * Serializable bus line record: id, line number, begin and end stations, a favourite marker and a
 * used flag. It also inherits the ticket, time, operator and station-count fields of UnitInfo.
 * LsBasicData fills it from server rows.
 */
package com.jallarex.mrcx_app.entity;

import java.io.Serializable;

public class RunLine extends UnitInfo implements Serializable {

    private static final long serialVersionUID = -7482997345846637486L;
    /**
     * Kept separate from the RUNLINEID inherited from UnitInfo, which LsBasicData leaves at 0.
     */
    private int ID;
    private String LINENO;
    private String BEGINSTATION;
    private String ENDSTATION;
    /**
     * LsBasicData never sets FAVORITE, so it is null after loading.
     */
    private String FAVORITE;
    /**
     * Stored as text; LsBasicData always sets it to "1".
     */
    private String ISUSED;

    public int getID() {
        return ID;
    }

    public String getLINENO() {
        return LINENO;
    }

    public String getBEGINSTATION() {
        return BEGINSTATION;
    }

    public String getENDSTATION() {
        return ENDSTATION;
    }

    public String getFAVORITE() {
        return FAVORITE;
    }

    public String getISUSED() {
        return ISUSED;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public void setLINENO(String lINENO) {
        LINENO = lINENO;
    }

    public void setBEGINSTATION(String bEGINSTATION) {
        BEGINSTATION = bEGINSTATION;
    }

    public void setENDSTATION(String eNDSTATION) {
        ENDSTATION = eNDSTATION;
    }

    public void setFAVORITE(String fAVORITE) {
        FAVORITE = fAVORITE;
    }

    public void setISUSED(String iSUSED) {
        ISUSED = iSUSED;
    }

}
