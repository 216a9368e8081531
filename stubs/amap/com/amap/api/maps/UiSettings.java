// Plain stand-in for the map vendor's map controls settings: nothing is drawn.
package com.amap.api.maps;

public class UiSettings {
	/**
	 * No button is shown here, while the AMap SDK adds a locate button.
	 */
	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
