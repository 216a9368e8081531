// Plain stand-in for the map vendor's map: keeps the camera and the markers (MapView draws them plainly) and feeds its location source.
package com.amap.api.maps;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	/** The markers added, drawn plainly by MapView. */
	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final UiSettings uiSettings = new UiSettings();
	private LocationSource source;
	private OnCameraChangeListener cameraListener;
	/** Moves the camera to each location the source gives. */
	private final LocationSource.OnLocationChangedListener myLocation = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			CameraPosition position = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()));
			if (cameraListener != null) {
				cameraListener.onCameraChange(position);
				cameraListener.onCameraChangeFinish(position);
			}
		}
	};

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		this.source = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (source != null && enabled)
			source.activate(myLocation);
		else if (source != null)
			source.deactivate();
	}

	/**
	 * The type is ignored in this stub, while the AMap SDK uses it for how the location dot
	 * follows and rotates.
	 */
	public void setMyLocationType(int type) {
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	/**
	 * Returns nothing here, unlike the AMap SDK, whose addMarker returns a Marker.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void clear() {
		markers.clear();
	}
}
