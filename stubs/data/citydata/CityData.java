package citydata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads stubs/data/city.txt, the small made-up data set of one city that the search stand-ins and
 * the replacement server share. Not part of the app: stand-in support only.
 */
public final class CityData {

	public static final class Station {
		public final int id;
		public final String name;
		public final double lat, lng;

		Station(int id, String name, double lat, double lng) {
			this.id = id;
			this.name = name;
			this.lat = lat;
			this.lng = lng;
		}
	}

	/** One direction of a line: the up run, or the down run with the stops reversed. */
	public static final class RunLine {
		public final int id;
		public final String name, first, last, company;
		public final boolean up;
		public final List<Station> stops;

		RunLine(int id, String name, boolean up, String first, String last, String company, List<Station> stops) {
			this.id = id;
			this.name = name;
			this.up = up;
			this.first = first;
			this.last = last;
			this.company = company;
			this.stops = Collections.unmodifiableList(stops);
		}

		public int indexOf(String stationName) {
			for (int i = 0; i < stops.size(); i++)
				if (stops.get(i).name.equals(stationName))
					return i;
			return -1;
		}
	}

	public static final class Car {
		public final String busId, plate;
		public final RunLine line;
		public final int start;

		Car(String busId, String plate, RunLine line, int start) {
			this.busId = busId;
			this.plate = plate;
			this.line = line;
			this.start = start;
		}
	}

	public static final class Place {
		public final String name, type, district, township, address, tel;
		public final double lat, lng;

		Place(String[] f) {
			name = f[1];
			type = f[2];
			district = f[3];
			township = f[4];
			address = f[5];
			lat = Double.parseDouble(f[6]);
			lng = Double.parseDouble(f[7]);
			tel = f.length > 8 ? f[8] : "";
		}
	}

	public String province, city;
	public final List<Station> stations = new ArrayList<Station>();
	/** Every run of every line, up run first. */
	public final List<RunLine> runLines = new ArrayList<RunLine>();
	public final List<Car> cars = new ArrayList<Car>();
	public final List<String> types = new ArrayList<String>();
	public final List<Place> places = new ArrayList<Place>();

	private static CityData instance;

	public static synchronized CityData get() {
		if (instance == null)
			instance = new CityData();
		return instance;
	}

	private CityData() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				CityData.class.getResourceAsStream("/city.txt"), StandardCharsets.UTF_8))) {
			String row;
			while ((row = in.readLine()) != null) {
				if (row.isEmpty() || row.startsWith("#"))
					continue;
				String[] f = row.split("\t");
				switch (f[0]) {
				case "city":
					province = f[1];
					city = f[2];
					break;
				case "station":
					stations.add(new Station(Integer.parseInt(f[1]), f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4])));
					break;
				case "line":
					List<Station> up = new ArrayList<Station>();
					for (String id : f[7].split(","))
						up.add(station(Integer.parseInt(id)));
					List<Station> down = new ArrayList<Station>(up);
					Collections.reverse(down);
					runLines.add(new RunLine(Integer.parseInt(f[2]), f[1], true, f[4], f[5], f[6], up));
					runLines.add(new RunLine(Integer.parseInt(f[3]), f[1], false, f[4], f[5], f[6], down));
					break;
				case "car":
					cars.add(new Car(f[1], f[2], runLine(Integer.parseInt(f[3])), Integer.parseInt(f[4])));
					break;
				case "type":
					types.add(f[1]);
					break;
				case "place":
					places.add(new Place(f));
					break;
				default:
					throw new IllegalStateException("city.txt: " + row);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public Station station(int id) {
		for (Station s : stations)
			if (s.id == id)
				return s;
		return null;
	}

	public RunLine runLine(int id) {
		for (RunLine r : runLines)
			if (r.id == id)
				return r;
		return null;
	}

	public Station nearestStation(double lat, double lng) {
		Station best = null;
		for (Station s : stations)
			if (best == null || distance(lat, lng, s.lat, s.lng) < distance(lat, lng, best.lat, best.lng))
				best = s;
		return best;
	}

	public Place nearestPlace(double lat, double lng) {
		Place best = null;
		for (Place p : places)
			if (best == null || distance(lat, lng, p.lat, p.lng) < distance(lat, lng, best.lat, best.lng))
				best = p;
		return best;
	}

	/** Metres between two points on a sphere of the earth's radius. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.toRadians(lat1 - lat2), b = Math.toRadians(lng1 - lng2);
		double h = Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(h));
	}
}
