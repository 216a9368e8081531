// Stand-in for the map vendor's place type, written from the app's calls: one place of stubs/data.
package com.amap.api.services.core;

import java.io.Serializable;

public class PoiItem implements Serializable {
	private final String title, snippet, tel;
	private final LatLonPoint point;
	private final int distance;

	public PoiItem(String title, String snippet, String tel, LatLonPoint point, int distance) {
		this.title = title;
		this.snippet = snippet;
		this.tel = tel;
		this.point = point;
		this.distance = distance;
	}

	public String getTitle() {
		return title;
	}

	/** The address. */
	public String getSnippet() {
		return snippet;
	}

	public String getTel() {
		return tel;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	/** Metres from the search bound's centre, -1 without a bound. */
	public int getDistance() {
		return distance;
	}
}
