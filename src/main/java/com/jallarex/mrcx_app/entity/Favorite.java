/*
 * Plain holder for a saved location: ids, alias, name, type, creation time and coordinates, all
 * kept as strings with no parsing or checks. After get and set the accessor names start with a
 * lower-case letter, as in getlocationName, so callers must use that exact spelling.
 */
package com.jallarex.mrcx_app.entity;

public class Favorite {

	private String id;
	private String userId;
	private String locationAlias;
	private String locationName;
	private String locationType;
	private String createTime;
	/**
	 * Lat and Lng are text, so callers must convert them before using them as numbers.
	 */
	private String Lat;
	private String Lng;

	public String getid(){
		return this.id;
	}
	public String getuserId(){
		return this.userId;
	}
	public String getlocationAlias(){
		return this.locationAlias;
	}
	public String getlocationName(){
		return this.locationName;
	}
	public String getlocationType(){
		return this.locationType;
	}
	public String getcreateTime(){
		return this.createTime;
	}
	public String getLat(){
		return this.Lat;
	}
	public String getLng(){
		return this.Lng;
	}
	public void setid(String iD){
		this.id = iD;
	}
	public void setuserId(String userid){
		this.userId = userid;
	}
	public void setlocationAlias(String locationalias){
		this.locationAlias = locationalias;
	}
	public void setlocationName(String locationname){
		this.locationName = locationname;
	}
	public void setlocationType(String locationtype){
		this.locationType = locationtype;
	}
	public void setcreateTime(String createtime){
		this.createTime = createtime;
	}
	public void setLat(String lat){
		this.Lat = lat;
	}
	public void setLng(String lng){
		this.Lng = lng;
	}

}
