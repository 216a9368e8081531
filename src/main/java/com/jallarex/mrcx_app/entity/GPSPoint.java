/*
 * 可序列化的经纬度值对象，两个float字段各有getter和setter，可以放进Bundle或Intent在页面之间传递。
 */
package com.jallarex.mrcx_app.entity;

import java.io.Serializable;

/**
 * 经纬度坐标点
 */
public class GPSPoint implements Serializable {
	/**
	 * 固定serialVersionUID，字段不变时先前序列化的数据仍能读回。
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * float只有约7位有效数字；在经度113附近相邻两个float相差约7.6e-6度，约0.8米。
	 */
	private float latitude;
	private float longitude;

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
}
