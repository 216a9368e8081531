// Plain stand-in for the map vendor's location options: only the interval is used.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Hight_Accuracy
	}

	long interval = 2000;

	/**
	 * The mode is ignored here, while the AMap SDK picks its positioning sources by it.
	 */
	public void setLocationMode(AMapLocationMode mode) {
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}
}
