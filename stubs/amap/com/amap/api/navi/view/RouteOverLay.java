// Plain stand-in for the navigation engine's route overlay (a renderer): holds the route, draws nothing.
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;

public class RouteOverLay {
	private AMapNaviPath path;

	public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
		this.path = path;
	}

	public void setAMapNaviPath(AMapNaviPath path) {
		this.path = path;
	}

	/**
	 * Draws nothing here, while the AMap SDK draws the route line.
	 */
	public void addToMap() {
	}
}
