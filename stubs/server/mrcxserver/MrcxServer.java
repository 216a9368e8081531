// Stand-in for the app's own server (MyApplication.ipAndPort): the /mrcx and /public_travel endpoints over stubs/data, on 127.0.0.1.
package mrcxserver;

import citydata.CityData;
import citydata.CityData.Car;
import citydata.CityData.RunLine;
import citydata.CityData.Station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public final class MrcxServer {
	static final String F1 = "{\"resultCode\":\"0\",\"resultMessage\":\"失败\"}", F2 = "[{\"result\":\"0\"}]";
	static final String APK_PATH = "/mrcx/download/mrcx_jallarex_app.apk";

	/** VERSIONCODE that version/query announces; null makes it answer the failure body. */
	public static volatile String version = "1.0";
	/** Cars move one stop per period; setSteps(n) puts them n stops past their start, from now on. */
	public static volatile long periodMillis = 60000;
	/** Metres around the boarding stop that isInUpStationArea counts as inside. */
	public static volatile double stationRadius = 100;
	public static final List<Map<String, Object>> locations = new ArrayList<Map<String, Object>>();

	private static HttpServer server;
	private static long epoch, stepsOffset;
	private static final CityData city = CityData.get();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Map<String, String> userIds = new HashMap<String, String>();
	private static final Map<String, List<Map<String, Object>>> contacts = new HashMap<String, List<Map<String, Object>>>();
	private static final Random random = new Random();
	private static int nextId = 1;

	/** Starts the server once, on the port of -Dmrcx.ipAndPort (host:port). */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		String setting = System.getProperty("mrcx.ipAndPort", "127.0.0.1:18888");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(setting.substring(setting.lastIndexOf(':') + 1))), 0);
		server.createContext("/", MrcxServer::exchange);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "mrcx-server");
			t.setDaemon(true);
			return t;
		}));
		epoch = now();
		server.start();
	}

	/** The latest login code sent to a phone, as its owner reads it from the SMS. */
	public static synchronized String latestCode(String phone) {
		return codes.get(phone);
	}

	public static synchronized void setSteps(long steps) {
		epoch = now();
		stepsOffset = steps;
	}

	private static long now() {
		return Instant.now().toEpochMilli();
	}

	private static void exchange(HttpExchange ex) throws IOException {
		ex.getRequestBody().readAllBytes();
		String path = ex.getRequestURI().getRawPath();
		byte[] body;
		String type = "application/json;charset=UTF-8";
		int status = 200;
		if (path.equals(APK_PATH)) {
			body = apk();
			type = "application/vnd.android.package-archive";
		} else {
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			String host = ex.getRequestHeaders().getFirst("Host");
			String text = answer(path, p, host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
			if (text == null) {
				status = 404;
				text = "Not Found";
			}
			if (path.endsWith("/getMessageCode"))
				type = "text/plain;charset=UTF-8";
			body = text.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Query parameters, %-encoded or raw UTF-8 (the request line arrives byte per char). */
	static Map<String, String> params(String query) {
		Map<String, String> p = new HashMap<String, String>();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					p.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
			}
		return p;
	}

	private static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+')
				b.write(' ');
			else if (c < 0x100)
				b.write(c);
			else
				b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8).trim();
	}

	private static synchronized String answer(String path, Map<String, String> p, String host) {
		switch (path) {
		case "/mrcx/mobile/login/getMessageCode": {
			String phone = p.getOrDefault("userPhone", "");
			if (!phone.matches("1\\d{10}"))
				return "0";
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("[短信网关] 发往 " + phone + "：您的出行助手验证码是 " + code);
			return "1";
		}
		case "/mrcx/mobile/login/submit": {
			String phone = p.get("userPhone"), code = p.get("messageCode");
			if (phone == null || code == null || !code.equals(codes.get(phone)))
				return F1;
			if (!userIds.containsKey(phone))
				userIds.put(phone, String.valueOf(nextId++));
			return json(row("resultCode", "1", "resultMessage", "登录成功", "userObj",
					row("USERID", userIds.get(phone), "USERPHONE", phone, "MESSAGECODE", code)));
		}
		case "/mrcx/mobile/version/query":
			if (version == null || !"1".equals(p.get("type")))
				return F1;
			return json(row("resultCode", "1", "resultMessage", "成功", "versionObj",
					row("VERSIONCODE", version, "URL", "http://" + host + APK_PATH)));
		case "/mrcx/mobile/contacts/saveContacts":
		case "/mrcx/mobile/contacts/againSaveContacts": {
			String user = p.get("userId"), name = p.get("contactsName"), phone = p.get("contactsPhone");
			boolean again = path.endsWith("againSaveContacts");
			if (!userIds.containsValue(user) || name == null || name.isEmpty() || phone == null || phone.isEmpty()
					|| (!again && contacts.containsKey(user)))
				return F1;
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			list.add(row("CONTACTSID", String.valueOf(nextId++), "CONTACTSNAME", name, "CONTACTSPHONE", phone));
			contacts.put(user, list);
			return json(row("resultCode", "1", "resultMessage", "成功"));
		}
		case "/mrcx/mobile/contacts/queryContacts": {
			List<Map<String, Object>> list = contacts.get(p.get("userId"));
			return list == null ? F1 : json(row("resultCode", "1", "resultMessage", "成功", "contactsObj", list));
		}
		case "/mrcx/mobile/contacts/saveLocation": {
			List<Map<String, Object>> list = contacts.get(p.get("userId"));
			if (list == null || !list.get(0).get("CONTACTSID").equals(p.get("contactsId")) || number(p.get("longitude")) == null
					|| number(p.get("latitude")) == null)
				return F1;
			locations.add(row("userId", p.get("userId"), "contactsId", p.get("contactsId"), "locationName", p.get("locationName"),
					"longitude", p.get("longitude"), "latitude", p.get("latitude")));
			return json(row("resultCode", "1", "resultMessage", "成功"));
		}
		case "/mrcx/mobile/periphery/queryPeriphery": {
			List<Object> types = new ArrayList<Object>();
			for (String t : city.types)
				types.add(row("TYPENAME", t));
			return json(row("resultCode", "1", "resultMessage", "成功", "lifeTypeObj", types));
		}
		case "/public_travel/lineQuery/queryStationByLinename": {
			List<Object> rows = new ArrayList<Object>();
			for (RunLine r : city.runLines)
				if (r.name.equals(p.get("linename")))
					for (int i = 0; i < r.stops.size(); i++)
						rows.add(row("RUNLINEID", r.id, "STATIONID", r.stops.get(i).id, "STATIONNAME", r.stops.get(i).name,
								"SORTID", i + 1, "UPDOWN", r.up ? "UPRUN" : "DOWNRUN"));
			return json(rows);
		}
		case "/public_travel/stationQuery/queryStationByRunLineID": {
			RunLine r = runLine(p.get("runlineid"));
			List<Object> rows = new ArrayList<Object>();
			for (int i = 0; r != null && i < r.stops.size(); i++) {
				Station s = r.stops.get(i);
				rows.add(row("ID", s.id, "STATIONNAME", s.name, "SORTID", i + 1, "LNG", s.lng, "LAT", s.lat));
			}
			return json(rows);
		}
		case "/public_travel/stationQuery/queryLineByStationname": {
			List<Object> rows = new ArrayList<Object>();
			for (RunLine r : city.runLines) {
				int i = r.indexOf(p.get("stationname"));
				if (i >= 0 && i < r.stops.size() - 1)
					rows.add(row("RUNLINE_ID", r.id, "LINENAME", r.name, "ENDSTATIONNAME", r.stops.get(r.stops.size() - 1).name));
			}
			return rows.isEmpty() ? F2 : json(rows);
		}
		case "/public_travel/car/queryCar1":
			return cars(runLine(p.get("runlineid")), unquote(p.get("stationid")), p.get("carnum"));
		case "/public_travel/car/queryPlateNumberRealData": {
			List<Object> rows = new ArrayList<Object>();
			for (Car c : city.cars)
				if (c.plate.equals(p.get("platenumber"))) {
					Station s = c.line.stops.get(at(c));
					rows.add(row("lat", s.lat, "lon", s.lng, "l_station_name", s.name, "l_station_id", s.id, "runlineid", c.line.id));
				}
			return json(rows);
		}
		case "/public_travel/lineQuery/queryLineInfoByStationParms": {
			RunLine r = run(p.get("lineName"), p.get("startStation"), p.get("endStation"));
			int up = r == null ? -1 : r.indexOf(p.get("upStation")), down = r == null ? -1 : r.indexOf(p.get("downStation"));
			if (up < 0 || down <= up)
				return F1;
			Station s = r.stops.get(up);
			return json(row("resultCode", "1", "resultMessage", "成功", "lineObj", row("RUNLINEID", r.id, "LINENAME", r.name,
					"UPSTATION", s.name, "UPSTATIONID", s.id, "PREVIOUSSTATION", up > 0 ? r.stops.get(up - 1).name : "",
					"NEXTSTATION", r.stops.get(up + 1).name, "DOWNSTATION", r.stops.get(down).name, "UPLON", s.lng, "UPLAT", s.lat)));
		}
		case "/public_travel/lineQuery/queryLineInfoByLonLat": {
			RunLine r = runLine(p.get("runlineId"));
			Double lon = number(p.get("lon")), lat = number(p.get("lat"));
			if (r == null || lon == null || lat == null)
				return F1;
			int down = r.indexOf(p.get("downStation")), i = 0;
			for (int k = 1; k < r.stops.size(); k++)
				if (metres(r.stops.get(k), lat, lon) < metres(r.stops.get(i), lat, lon))
					i = k;
			Station s = r.stops.get(i);
			if (down < 0 || metres(s, lat, lon) > 1000)
				return json(row("resultCode", "1", "resultMessage", "成功", "lineStationObj", row()));
			return json(row("resultCode", "1", "resultMessage", "成功", "lineStationObj", row("CURRSTATION", s.name,
					"NEXTSTATION", i + 1 < r.stops.size() ? r.stops.get(i + 1).name : "", "STATIONNUM", Math.max(0, down - i),
					"CURRLON", s.lng, "CURRLAT", s.lat)));
		}
		case "/public_travel/lineQuery/isInUpStationArea": {
			RunLine r = run(p.get("lineName"), p.get("startStation"), p.get("endStation"));
			int up = r == null ? -1 : r.indexOf(p.get("upStation"));
			Double lon = number(p.get("lon")), lat = number(p.get("lat"));
			if (up < 0 || lon == null || lat == null || metres(r.stops.get(up), lat, lon) > stationRadius)
				return F1;
			return json(row("resultCode", "1", "resultMessage", "已到上车站区域"));
		}
		case "/public_travel/lineQuery/isExistLine": {
			String names = p.get("lineNames");
			if (names == null || names.isEmpty())
				return F1;
			for (String name : names.split(","))
				if (run(name.trim(), null, null) == null)
					return F1;
			return json(row("resultCode", "1", "resultMessage", "获取成功"));
		}
		default:
			return null;
		}
	}

	/** Cars of the run at or before the station, nearest first. */
	private static String cars(RunLine r, String stationId, String carnum) {
		int s = -1, max;
		for (int i = 0; r != null && i < r.stops.size(); i++)
			if (String.valueOf(r.stops.get(i).id).equals(stationId))
				s = i;
		try {
			max = Integer.parseInt(unquote(carnum));
		} catch (NumberFormatException e) {
			return F2;
		}
		if (s < 0)
			return F2;
		List<Car> coming = new ArrayList<Car>();
		for (Car c : city.cars)
			if (c.line == r && at(c) <= s)
				coming.add(c);
		coming.sort((a, b) -> at(b) - at(a));
		List<Object> rows = new ArrayList<Object>();
		for (Car c : coming.subList(0, Math.min(max, coming.size()))) {
			int k = at(c);
			double distance = 0;
			for (int i = k; i < s; i++)
				distance += metres(r.stops.get(i), r.stops.get(i + 1).lat, r.stops.get(i + 1).lng);
			Station l = r.stops.get(k);
			long speed = k + 1 < r.stops.size() ? Math.round(metres(l, r.stops.get(k + 1).lat, r.stops.get(k + 1).lng) * 3.6 * 1000 / periodMillis) : 0;
			rows.add(row("bus_id", c.busId, "plate_number", c.plate, "dis_num", s - k, "l_station_id", l.id, "l_station_name", l.name,
					"lat", l.lat, "lon", l.lng, "distance", Math.round(distance), "speed", speed));
		}
		return json(rows);
	}

	/** The stop index a car has reached: one stop a period from its start, back to the first after the last. */
	private static int at(Car c) {
		long steps = (now() - epoch) / Math.max(1, periodMillis) + stepsOffset;
		return (int) ((c.start + steps) % c.line.stops.size());
	}

	/** The run of a line going from start to end (either run when both are null). */
	private static RunLine run(String name, String start, String end) {
		for (RunLine r : city.runLines)
			if (r.name.equals(name) && (start == null || r.stops.get(0).name.equals(start) && r.stops.get(r.stops.size() - 1).name.equals(end)))
				return r;
		return null;
	}

	private static RunLine runLine(String id) {
		try {
			return city.runLine(Integer.parseInt(unquote(id)));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String unquote(String s) {
		return s == null ? "" : s.replace("'", "").trim();
	}

	private static Double number(String s) {
		try {
			return Double.valueOf(s);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static double metres(Station s, double lat, double lng) {
		return CityData.distance(s.lat, s.lng, lat, lng);
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** JSON text; every scalar is written as a string. */
	private static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				b.append(b.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return b.append('}').toString();
		}
		if (o instanceof List) {
			b.append('[');
			for (Object e : (List<?>) o)
				b.append(b.length() > 1 ? "," : "").append(json(e));
			return b.append(']').toString();
		}
		b.append('"');
		for (char c : String.valueOf(o).toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}

	/** The file version/query points at: a placeholder package to download. */
	private static byte[] apk() {
		StringBuilder b = new StringBuilder();
		while (b.length() < 4096)
			b.append("出行助手 新版本安装包（占位）\n");
		return b.toString().getBytes(StandardCharsets.UTF_8);
	}
}
