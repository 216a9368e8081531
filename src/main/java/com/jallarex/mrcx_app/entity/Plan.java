/*
 * Mutable holder for one trip plan: its type, a completion flag, four coordinate pairs (start,
 * end, up and down) and the names of a place, stations and a line. The coordinates are boxed
 * Double values that stay null until set. The completion flag is a primitive and starts as false.
 * No setter checks ranges, and nothing keeps the latitude and longitude of a pair consistent with
 * each other, because each half is set on its own.
 */
package com.jallarex.mrcx_app.entity;

public class Plan {

	private String PlanType;
	/**
	 * The getter for this flag never returns null, because the field is a primitive.
	 */
	private boolean PlanCompleteFlag = false;
	private Double StartLat;
	private Double StartLng;
	private Double EndLat;
	private Double EndLng;
	private Double UpLat;
	private Double UpLng;
	private Double DownLat;
	private Double DownLng;
	private String ArrivalPlace;
	private String CurStation;
	private String ArrivalStation;
	private String StartStation;
	private String EndStation;
	private String LineName;


	public String getPlanType(){return this.PlanType;}
	public boolean getPlanCompleteFlag(){return this.PlanCompleteFlag;}
	public Double getStartLat(){return this.StartLat;}
	public Double getStartLng(){return this.StartLng;}
	public Double getEndLat(){return this.EndLat;}
	public Double getEndLng(){return this.EndLng;}
	public Double getUpLat(){return this.UpLat;}
	public Double getUpLng(){return this.UpLng;}
	public Double getDownLat(){return this.DownLat;}
	public Double getDownLng(){return this.DownLng;}
	public String getArrivalPlace(){return this.ArrivalPlace;}
	public String getCurStation(){return this.CurStation;}
	public String getArrivalStation(){return this.ArrivalStation;}
	public String getStartStation(){return this.StartStation;}
	public String getEndStation(){return this.EndStation;}
	public String getLineName(){return this.LineName;}


	public void setPlanType(String PlanType){this.PlanType = PlanType;}
	/**
	 * The Boolean argument is unboxed into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setPlanCompleteFlag(Boolean PlanCompleteFlag){this.PlanCompleteFlag = PlanCompleteFlag;}
	public void setStartLat(Double StartLat){this.StartLat = StartLat;}
	public void setStartLng(Double StartLng){this.StartLng = StartLng;}
	public void setEndLat(Double EndLat){this.EndLat = EndLat;}
	public void setEndLng(Double EndLng){this.EndLng = EndLng;}
	public void setUpLat(Double UpLat){this.UpLat = UpLat;}
	public void setUpLng(Double UpLng){this.UpLng = UpLng;}
	public void setDownLat(Double DownLat){this.DownLat = DownLat;}
	public void setDownLng(Double DownLng){this.DownLng = DownLng;}
	public void setArrivalPlace(String ArrivalPlace){this.ArrivalPlace = ArrivalPlace;}
	public void setCurStation(String CurStation){this.CurStation = CurStation;}
	public void setArrivalStation(String ArrivalStation){this.ArrivalStation = ArrivalStation;}
	public void setStartStation(String StartStation){this.StartStation = StartStation;}
	public void setEndStation(String EndStation){this.EndStation = EndStation;}
	public void setLineName(String LineName){this.LineName = LineName;}

}
