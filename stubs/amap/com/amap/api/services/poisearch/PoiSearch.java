// Stand-in for the map vendor's cloud place search: searches the places and bus stops of stubs/data.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StubCall;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import citydata.CityData;

public class PoiSearch {
	private final Context context;
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	/** Reads the query (page included) now; the result comes later on the main thread. */
	public void searchPOIAsyn() {
		final OnPoiSearchListener l = listener;
		final int code = StubCall.code(context);
		final PoiResult result = code == 0 ? search() : null;
		StubCall.post(() -> l.onPoiSearched(result, code));
	}

	private PoiResult search() {
		CityData d = CityData.get();
		ArrayList<PoiItem> all = new ArrayList<PoiItem>();
		for (CityData.Place p : d.places)
			add(all, p.name, p.type, p.address, p.tel, p.lat, p.lng);
		for (CityData.Station s : d.stations) {
			String lines = "";
			for (CityData.RunLine r : d.runLines)
				if (r.up && r.indexOf(s.name) >= 0)
					lines += (lines.isEmpty() ? "" : ";") + r.name;
			add(all, s.name + "(公交站)", "公交车站", lines, "", s.lat, s.lng);
		}
		// Unsorted results keep the data set's order, places before stops, rather than the AMap
		// service's ranking.
		if (bound != null && bound.sortByDistance)
			all.sort(Comparator.comparingInt(PoiItem::getDistance));
		int from = Math.min(query.pageNum * query.pageSize, all.size());
		return new PoiResult(query, new ArrayList<PoiItem>(all.subList(from, Math.min(from + query.pageSize, all.size()))),
				(all.size() + query.pageSize - 1) / query.pageSize);
	}

	private void add(List<PoiItem> out, String name, String type, String address, String tel, double lat, double lng) {
		// The keyword is a plain substring of the name or address and the type must match exactly,
		// unlike the AMap service with its own matching and '|'-separated type lists.
		if (!name.contains(query.keyword) && !address.contains(query.keyword) || !query.type.isEmpty() && !query.type.equals(type))
			return;
		int distance = -1;
		if (bound != null) {
			distance = (int) Math.round(CityData.distance(bound.center.getLatitude(), bound.center.getLongitude(), lat, lng));
			if (distance > bound.radius)
				return;
		}
		out.add(new PoiItem(name, address, tel, new LatLonPoint(lat, lng), distance));
	}

	public static class Query {
		final String keyword, type;
		int pageSize = 20, pageNum;

		/** The city is not read: the data set holds one city. */
		public Query(String keyword, String type, String city) {
			this.keyword = keyword == null ? "" : keyword;
			this.type = type == null ? "" : type;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = Math.max(1, pageSize);
		}

		/** Pages count from 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;
		final boolean sortByDistance;

		public SearchBound(LatLonPoint center, int radius, boolean sortByDistance) {
			this.center = center;
			this.radius = radius;
			this.sortByDistance = sortByDistance;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}
}
