// Stand-in for the map vendor's cloud bus route planning: plans over the lines and stops of stubs/data.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StubCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import citydata.CityData;

/**
 * Offers bus planning only, while the real class also has drive and walk searches, so
 * onDriveRouteSearched and onWalkRouteSearched are never called here.
 */
public class RouteSearch {
	/** Metres one walks at most to or from a stop. */
	private static final double NEAR = 2000;
	private final Context context;
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
		this.context = context;
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Plans at once on the calling thread and only defers the callback, while the real search runs
	 * the query on the vendor's service away from the caller.
	 */
	public void calculateBusRouteAsyn(BusRouteQuery query) {
		final OnRouteSearchListener l = listener;
		final int code = StubCall.code(context);
		final BusRouteResult result = code == 0 ? new BusRouteResult(plan(query.fromAndTo.from, query.fromAndTo.to)) : null;
		StubCall.post(() -> l.onBusRouteSearched(result, code));
	}

	private static final class Ride {
		final CityData.RunLine r;
		final int a, b;

		Ride(CityData.RunLine r, int a, int b) {
			this.r = r;
			this.a = a;
			this.b = b;
		}
	}

	/**
	 * One line, or two changing at a stop they share (only when neither goes there alone), from a stop
	 * near the start to one near the end; the least walking per line or pair; direct plans first.
	 */
	private static List<BusPath> plan(LatLonPoint from, LatLonPoint to) {
		List<CityData.RunLine> runs = CityData.get().runLines;
		Map<String, Ride[]> best = new LinkedHashMap<String, Ride[]>();
		for (CityData.RunLine r : runs)
			for (int a = 0; a < r.stops.size(); a++)
				for (int b = a + 1; b < r.stops.size(); b++)
					if (dist(from, r.stops.get(a)) <= NEAR && dist(to, r.stops.get(b)) <= NEAR)
						offer(best, r.name, from, to, new Ride(r, a, b));
		Set<String> direct = new HashSet<String>(best.keySet());
		for (CityData.RunLine r : runs)
			for (int a = 0; a < r.stops.size(); a++) {
				if (direct.contains(r.name) || dist(from, r.stops.get(a)) > NEAR)
					continue;
				for (int k = a + 1; k < r.stops.size(); k++)
					for (CityData.RunLine s : runs) {
						int m = s.indexOf(r.stops.get(k).name);
						if (m < 0 || s.name.equals(r.name) || direct.contains(s.name))
							continue;
						for (int b = m + 1; b < s.stops.size(); b++)
							if (dist(to, s.stops.get(b)) <= NEAR)
								offer(best, r.name + "," + s.name, from, to, new Ride(r, a, k), new Ride(s, m, b));
					}
			}
		List<Ride[]> plans = new ArrayList<Ride[]>(best.values());
		plans.sort(Comparator.comparingInt((Ride[] p) -> p.length).thenComparingDouble(p -> walk(from, to, p)));
		List<BusPath> paths = new ArrayList<BusPath>();
		for (Ride[] p : plans)
			paths.add(path(from, to, p));
		return paths;
	}

	private static void offer(Map<String, Ride[]> best, String key, LatLonPoint from, LatLonPoint to, Ride... rides) {
		Ride[] old = best.get(key);
		if (old == null || walk(from, to, rides) < walk(from, to, old))
			best.put(key, rides);
	}

	private static double walk(LatLonPoint from, LatLonPoint to, Ride[] rides) {
		Ride f = rides[0], l = rides[rides.length - 1];
		return dist(from, f.r.stops.get(f.a)) + dist(to, l.r.stops.get(l.b));
	}

	private static double dist(LatLonPoint p, CityData.Station s) {
		return CityData.distance(p.getLatitude(), p.getLongitude(), s.lat, s.lng);
	}

	/** Step 0: the walk to the first stop and the first ride; then one step a ride; last: the walk to the end. */
	private static BusPath path(LatLonPoint from, LatLonPoint to, Ride[] rides) {
		List<BusStep> steps = new ArrayList<BusStep>();
		float metres = 0;
		LatLonPoint stop = null;
		for (Ride ride : rides) {
			List<CityData.Station> s = ride.r.stops;
			for (int i = ride.a; i < ride.b; i++)
				metres += CityData.distance(s.get(i).lat, s.get(i).lng, s.get(i + 1).lat, s.get(i + 1).lng);
			LatLonPoint up = new LatLonPoint(s.get(ride.a).lat, s.get(ride.a).lng);
			stop = new LatLonPoint(s.get(ride.b).lat, s.get(ride.b).lng);
			steps.add(new BusStep(steps.isEmpty() ? walk(from, up, s.get(ride.a).name) : null, new RouteBusLineItem(
					ride.r.name + "(" + s.get(0).name + "--" + s.get(s.size() - 1).name + ")", time(ride.r.first), time(ride.r.last),
					ride.b - ride.a, new BusStationItem(s.get(ride.a).name, up), new BusStationItem(s.get(ride.b).name, stop))));
		}
		steps.add(new BusStep(walk(stop, to, "目的地"), null));
		return new BusPath(steps, metres);
	}

	/** Three steps: half the way north or south, all of it east or west, the rest north or south. */
	private static RouteBusWalkItem walk(LatLonPoint a, LatLonPoint b, String to) {
		String ns = b.getLatitude() >= a.getLatitude() ? "向北" : "向南", ew = b.getLongitude() >= a.getLongitude() ? "向东" : "向西";
		LatLonPoint p = new LatLonPoint((a.getLatitude() + b.getLatitude()) / 2, a.getLongitude());
		LatLonPoint q = new LatLonPoint(p.getLatitude(), b.getLongitude());
		return new RouteBusWalkItem(new ArrayList<WalkStep>(Arrays.asList(step(ns, a, p, ""), step(ew, p, q, ""), step(ns, q, b, "到达" + to))));
	}

	private static WalkStep step(String way, LatLonPoint a, LatLonPoint b, String end) {
		int m = (int) Math.round(CityData.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude()));
		return new WalkStep(way + "步行" + m + "米" + end, m, new ArrayList<LatLonPoint>(Arrays.asList(a, b)));
	}

	/** "HH:mm" as a Date whose toString shows it at characters 11 to 15. */
	private static Date time(String hhmm) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(1970, Calendar.JANUARY, 1, Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(3)));
		return c.getTime();
	}

	public static class FromAndTo {
		final LatLonPoint from, to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class BusRouteQuery {
		final FromAndTo fromAndTo;

		/** Mode, city and night flag are not read: one city, day lines only. */
		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}
}
