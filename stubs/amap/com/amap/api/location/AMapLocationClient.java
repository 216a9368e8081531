// Plain stand-in for the map vendor's location client (a device): reports the platform GPS fix every interval.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private long interval = 2000;
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			// Only the GPS provider's last known fix is read, so unlike the AMap SDK there is no
			// network or Wi-Fi positioning.
			Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (listener != null)
				listener.onLocationChanged(fix == null ? new AMapLocation(12, "没有GPS定位结果")
						: new AMapLocation(fix.getLatitude(), fix.getLongitude()));
			handler.postDelayed(this, interval);
		}
	};

	public AMapLocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		interval = option.interval;
	}

	public void startLocation() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stopLocation() {
		handler.removeCallbacks(report);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}
}
