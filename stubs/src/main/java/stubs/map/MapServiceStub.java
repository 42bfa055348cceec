package stubs.map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the two map web services com.zm.util.map.LocationUtil calls (base_sys_cnf TXMAPURL and
 * BDMAPURL): the Tencent map service (coordinate translation /ws/coord/v1/translate, reverse geocoding
 * /ws/geocoder/v1/) and the Baidu map service (coordinate conversion /geoconv/v1/, reverse geocoding
 * /geocoder/v2/). It converts GPS (WGS-84) points with the published GCJ-02 offset formula (and on to
 * BD-09 for Baidu), and describes a point by the nearest place of a small table with its distance.
 * Listens on 127.0.0.1 only; answers JSON with "status" 0, or a non-zero status and a message.
 */
public class MapServiceStub {

	/** name, address, WGS-84 latitude, longitude */
	private static final Object[][] PLACES = {
			{ "天安门", "北京市东城区东长安街", 39.9075, 116.3913 },
			{ "人民广场", "上海市黄浦区人民大道", 31.2317, 121.4726 },
			{ "广州塔", "广东省广州市海珠区阅江西路222号", 23.1065, 113.3245 },
			{ "钟楼", "陕西省西安市碑林区东大街", 34.2610, 108.9470 } };

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// No key (Tencent) or ak (Baidu) parameter is checked here, while both real services
		// refuse a request without a valid one.
		server.createContext("/ws/coord/v1/translate", ex -> answer(ex, txTranslate(query(ex))));
		server.createContext("/ws/geocoder/v1/", ex -> answer(ex, txGeocoder(query(ex))));
		server.createContext("/geoconv/v1/", ex -> answer(ex, bdGeoconv(query(ex))));
		server.createContext("/geocoder/v2/", ex -> answer(ex, bdGeocoder(query(ex))));
		server.start();
		return server;
	}

	private static String txTranslate(Map<String, String> q) {
		double[][] pts = points(q.get("locations"), false);
		// Only type 1 (GPS) is accepted here; the real translate service also converts from other
		// coordinate types.
		if (pts == null || !"1".equals(q.get("type"))) {
			return "{\"status\":310,\"message\":\"请求参数信息有误\"}";
		}
		StringBuilder sb = new StringBuilder("{\"status\":0,\"message\":\"query ok\",\"locations\":[");
		for (int i = 0; i < pts.length; i++) {
			double[] g = wgsToGcj(pts[i][0], pts[i][1]);
			sb.append(i > 0 ? "," : "").append(String.format(Locale.ROOT, "{\"lat\":%.6f,\"lng\":%.6f}", g[0], g[1]));
		}
		return sb.append("]}").toString();
	}

	private static String txGeocoder(Map<String, String> q) {
		double[][] pts = points(q.get("location"), false);
		if (pts == null || pts.length != 1) {
			return "{\"status\":310,\"message\":\"请求参数信息有误\"}";
		}
		double[] p = pts[0];
		if (!"1".equals(q.get("coord_type"))) { // GCJ-02 input: moved back to WGS-84, as the table is
			p = gcjToWgs(p[0], p[1]);
		}
		Object[] place = nearest(p);
		return "{\"status\":0,\"message\":\"query ok\",\"result\":{\"address\":\"" + place[1]
				+ "\",\"formatted_addresses\":{\"recommend\":\"" + describe(place, p) + "\"}}}";
	}

	private static String bdGeoconv(Map<String, String> q) {
		double[][] pts = points(q.get("coords"), true);
		if (pts == null || !"1".equals(q.get("from")) || !"5".equals(q.get("to"))) {
			return "{\"status\":2,\"message\":\"参数错误\"}";
		}
		StringBuilder sb = new StringBuilder("{\"status\":0,\"result\":[");
		for (int i = 0; i < pts.length; i++) {
			double[] g = wgsToGcj(pts[i][0], pts[i][1]);
			double[] b = gcjToBd(g[0], g[1]);
			sb.append(i > 0 ? "," : "").append(String.format(Locale.ROOT, "{\"x\":%.6f,\"y\":%.6f}", b[1], b[0]));
		}
		return sb.append("]}").toString();
	}

	private static String bdGeocoder(Map<String, String> q) {
		double[][] pts = points(q.get("location"), false);
		// Only wgs84ll is accepted here; the real Baidu service also takes bd09ll and gcj02ll, and
		// uses bd09ll when coordtype is absent.
		if (pts == null || pts.length != 1 || !"wgs84ll".equals(q.get("coordtype"))) {
			return "{\"status\":2,\"message\":\"参数错误\"}";
		}
		Object[] place = nearest(pts[0]);
		return "{\"status\":0,\"result\":{\"formatted_address\":\"" + place[1] + "\",\"sematic_description\":\""
				+ describe(place, pts[0]) + "\"}}";
	}

	/** "a,b;a,b" as {lat, lng} pairs (lngFirst: the pairs are lng,lat); null if any is not a valid point. */
	private static double[][] points(String s, boolean lngFirst) {
		if (s == null || s.isEmpty()) {
			return null;
		}
		String[] items = s.split(";");
		double[][] pts = new double[items.length][];
		try {
			for (int i = 0; i < items.length; i++) {
				String[] ab = items[i].split(",");
				double a = Double.parseDouble(ab[0].trim()), b = Double.parseDouble(ab[1].trim());
				double lat = lngFirst ? b : a, lng = lngFirst ? a : b;
				if (ab.length != 2 || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
					return null;
				}
				pts[i] = new double[] { lat, lng };
			}
		} catch (RuntimeException e) {
			return null;
		}
		return pts;
	}

	private static Object[] nearest(double[] p) {
		Object[] best = PLACES[0];
		for (Object[] place : PLACES) {
			if (distance(p, place) < distance(p, best)) {
				best = place;
			}
		}
		return best;
	}

	private static String describe(Object[] place, double[] p) {
		return place[0] + "附近" + Math.round(distance(p, place)) + "米";
	}

	private static double distance(double[] p, Object[] place) {
		double lat1 = Math.toRadians(p[0]), lat2 = Math.toRadians((Double) place[2]);
		double dLat = lat2 - lat1, dLng = Math.toRadians((Double) place[3] - p[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	// --- GCJ-02 offset (published formula) ---
	private static final double A = 6378245.0, EE = 0.00669342162296594323;

	private static double[] wgsToGcj(double lat, double lng) {
		if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] { lat, lng }; // outside China: no offset
		}
		double x = lng - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lat + dLat, lng + dLng };
	}

	/** Inverse of wgsToGcj by one correction step (error well under a metre). */
	private static double[] gcjToWgs(double lat, double lng) {
		double[] g = wgsToGcj(lat, lng);
		return new double[] { 2 * lat - g[0], 2 * lng - g[1] };
	}

	private static double[] gcjToBd(double lat, double lng) {
		double xPi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private static void answer(HttpExchange ex, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
