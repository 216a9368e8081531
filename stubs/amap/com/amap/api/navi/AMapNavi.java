// Plain stand-in for the map vendor's navigation engine (a device): a straight walk guided by the platform GPS fixes.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import citydata.CityData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
	/** Metres from the end point that count as arrived. */
	private static final int ARRIVED = 20;
	private static AMapNavi instance;
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<AMapNaviListener>();
	private volatile AMapNaviPath path;
	private volatile NaviLatLng end;
	private final LocationListener gps = new LocationListener() {
		@Override
		public void onLocationChanged(Location fix) {
			NaviLatLng here = new NaviLatLng(fix.getLatitude(), fix.getLongitude());
			// The distance runs straight to the end point, while the AMap engine measures it along
			// the planned road route.
			int left = (int) CityData.distance(here.getLatitude(), here.getLongitude(), end.getLatitude(), end.getLongitude());
			for (AMapNaviListener l : listeners) {
				l.onLocationChange(new AMapNaviLocation(here));
				l.onGetNavigationText(1, left <= ARRIVED ? "到达目的地附近，本次导航结束" : "距离目的地还有" + left + "米");
			}
			if (left <= ARRIVED) {
				stopNavi();
				for (AMapNaviListener l : listeners)
					l.onArriveDestination();
			}
		}
	};

	private AMapNavi(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null)
			instance = new AMapNavi(context.getApplicationContext());
		return instance;
	}

	public void addAMapNaviListener(AMapNaviListener listener) {
		listeners.add(listener);
	}

	/**
	 * This and the broadcast mode and timeout setters are ignored in this stub, while the AMap
	 * engine applies them.
	 */
	public void setEmulatorNaviSpeed(int speed) {
	}

	public void setBroadcastMode(int mode) {
	}

	public void setConnectionTimeout(int millis) {
	}

	public void setSoTimeout(int millis) {
	}

	/** A straight route; it fails when a point is unknown (0,0). The result comes later on the main thread. */
	public boolean calculateWalkRoute(final NaviLatLng from, final NaviLatLng to) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				boolean known = known(from) && known(to);
				path = known ? new AMapNaviPath(from, to) : null;
				end = to;
				for (AMapNaviListener l : listeners)
					if (known)
						l.onCalculateRouteSuccess();
					else
						l.onCalculateRouteFailure(1);
			}
		});
		return true;
	}

	private static boolean known(NaviLatLng p) {
		return p != null && (p.getLatitude() != 0 || p.getLongitude() != 0);
	}

	public AMapNaviPath getNaviPath() {
		return path;
	}

	/** Follows the platform GPS fixes until stopped or arrived. */
	public void startNavi(final int mode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (path == null)
					return;
				// GPS fixes are followed whatever the mode, so unlike the AMap engine no emulated
				// drive is ever run.
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gps, Looper.getMainLooper());
				for (AMapNaviListener l : listeners)
					l.onStartNavi(mode);
			}
		});
	}

	public void stopNavi() {
		manager.removeUpdates(gps);
	}

	public void destroy() {
		stopNavi();
		path = null;
		listeners.clear();
		synchronized (AMapNavi.class) {
			if (instance == this)
				instance = null;
		}
	}
}
