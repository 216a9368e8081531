// Plain stand-in for the navigation engine's guidance view (a renderer): a blank map view.
package com.amap.api.navi;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps.MapView;

public class AMapNaviView extends MapView {
	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing here, while the AMap SDK's navi view pauses its drawing.
	 */
	public void onPause() {
	}
}
