// Plain stand-in for the map vendor's place overlay (a renderer): nothing is drawn.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiOverlay {
	public PoiOverlay(AMap map, List<PoiItem> items) {
	}

	/**
	 * Adds nothing here, while the AMap SDK's overlay adds a marker for each place.
	 */
	public void addToMap() {
	}

	public void removeFromMap() {
	}

	public void zoomToSpan() {
	}
}
