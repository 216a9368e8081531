// Stand-in for the map vendor's cloud reverse geocoding: the address of the nearest place of stubs/data.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.StubCall;

import citydata.CityData;

public class GeocodeSearch {
	public static final String AMAP = "amap";
	private final Context context;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike the vendor's online query, answers from the nearest local city-data place, failing
	 * only when no network is connected.
	 */
	public void getFromLocationAsyn(RegeocodeQuery query) {
		final OnGeocodeSearchListener l = listener;
		final int code = StubCall.code(context);
		RegeocodeResult result = null;
		if (code == 0) {
			CityData d = CityData.get();
			CityData.Place p = d.nearestPlace(query.point.getLatitude(), query.point.getLongitude());
			result = new RegeocodeResult(new RegeocodeAddress(d.province + d.city + p.district + p.township + p.name, p.township));
		}
		final RegeocodeResult r = result;
		StubCall.post(() -> l.onRegeocodeSearched(r, code));
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
