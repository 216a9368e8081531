/*
 * Holds a map area as a list of LatLng points, an integer shape type and a radius, all boxed and
 * null until set, with plain getters and setters.
 */
package com.jallarex.mrcx_app.entity;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class AreaSharp {
	private List<LatLng> posLst;
	private Integer shptype;
	private Double redius;

	public List<LatLng> getPosLst() {
		return posLst;
	}

	public void setPosLst(List<LatLng> posLst) {
		this.posLst = posLst;
	}

	public Integer getShptype() {
		return shptype;
	}

	public void setShptype(Integer shptype) {
		this.shptype = shptype;
	}

	public Double getRedius() {
		return redius;
	}

	public void setRedius(Double redius) {
		this.redius = redius;
	}

}
