// Plain stand-in for the map vendor's location source: what the map asks for its own location.
package com.amap.api.maps;

import com.amap.api.location.AMapLocation;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(AMapLocation location);
	}
}
