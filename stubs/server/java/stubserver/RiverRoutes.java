/*
 * Part of the replacement server (see ReplacementServer): stands in for the river level service of portal.example
 * (/sqlweb/WebApi/pda/jh/river), with the stations of stubserver/data/river.json. Their hourly readings are kept
 * relative to the current hour: k hours ago (k = 0 .. HOURS-1) a station's level is Z - RISE * k and its flow
 * Q - QRISE * k, so every answer is computed from the asked time range and today's clock. A station without Z has no
 * readings; one without WRZ or GRZ has no such level. The other routes share its helpers for hours, times and
 * records.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class RiverRoutes {

	private RiverRoutes() {
	}

	static void register(ReplacementServer server) {
		server.route(PortalRoutes.PORTAL, "/sqlweb/WebApi/pda/jh/river", RiverRoutes::stations);
		server.route(PortalRoutes.PORTAL, "/sqlweb/WebApi/pda/jh/river/station", RiverRoutes::station);
	}

	/**
	 * Every station with its type, position and levels and, when it has a reading in [btm, etm], the latest one (SW)
	 * with its trend against the hour before (CHANGE: 1 falling, 2 flat, 3 rising). No reading in the range gives an
	 * empty RESULT (the app's "no data"); a missing or unreadable time gives the error status.
	 */
	private static ReplacementServer.Reply stations(ReplacementServer.Request request) throws Exception {
		Date begin = time(request.param("btm"));
		Date end = time(request.param("etm"));
		if (begin == null || end == null) {
			return PortalRoutes.error();
		}
		JSONObject data = new JSONObject(ReplacementServer.data("river.json"));
		JSONArray stations = data.getJSONArray("STATIONS");
		JSONArray result = new JSONArray();
		boolean read = false;
		for (int i = 0; i < stations.length(); i++) {
			JSONObject station = stations.getJSONObject(i);
			JSONObject row = copy(station, "STCD", "STNM", "TYPE", "LGTD", "LTTD", "WRZ", "GRZ");
			List<Integer> hours = station.has("Z") ? hours(data.getInt("HOURS"), begin, end) : new ArrayList<>();
			if (!hours.isEmpty()) {
				int k = hours.get(0);
				row.put("SW", level(station, "Z", k)).put("CHANGE", new int[] { 1, 2, 3 }[trend(station, "Z", k) + 1]);
				read = true;
			}
			result.put(row);
		}
		return PortalRoutes.envelope(read ? result : "");
	}

	/**
	 * The readings of station stcd in [btm, etm], newest first: tm, Z, its trend PTN (↑, ↓ or -), the station's WRZ and
	 * GRZ, and the flow Q at stations that measure it. No reading gives an empty RESULT; an unknown station or an
	 * unreadable time gives the error status.
	 */
	private static ReplacementServer.Reply station(ReplacementServer.Request request) throws Exception {
		Date begin = time(request.param("btm"));
		Date end = time(request.param("etm"));
		JSONObject data = new JSONObject(ReplacementServer.data("river.json"));
		JSONObject station = find(data.getJSONArray("STATIONS"), "STCD", request.param("stcd"));
		if (begin == null || end == null || station == null) {
			return PortalRoutes.error();
		}
		JSONArray readings = new JSONArray();
		for (int k : station.has("Z") ? hours(data.getInt("HOURS"), begin, end) : new ArrayList<Integer>()) {
			JSONObject reading = copy(station, "WRZ", "GRZ").put("tm", format(hoursAgo(k)))
					.put("Z", level(station, "Z", k)).put("PTN", new String[] { "↓", "-", "↑" }[trend(station, "Z", k) + 1]);
			if (station.has("Q")) {
				reading.put("Q", Math.round(station.getDouble("Q") - station.getDouble("QRISE") * k));
			}
			readings.put(reading);
		}
		return PortalRoutes.envelope(readings.length() == 0 ? "" : readings);
	}

	/** The hours ago (k = 0 .. total-1) whose reading falls in [begin, end], newest first. */
	static List<Integer> hours(int total, Date begin, Date end) {
		List<Integer> hours = new ArrayList<>();
		for (int k = 0; k < total; k++) {
			Date tm = hoursAgo(k);
			if (!tm.before(begin) && !tm.after(end)) {
				hours.add(k);
			}
		}
		return hours;
	}

	/** The level key k hours ago, base - RISE * k to the centimetre. */
	static double level(JSONObject station, String key, int k) throws Exception {
		return Math.round((station.getDouble(key) - station.getDouble("RISE") * k) * 100) / 100.0;
	}

	/** -1 falling, 0 flat, 1 rising: the level k hours ago against the hour before. */
	static int trend(JSONObject station, String key, int k) throws Exception {
		return Double.compare(level(station, key, k), level(station, key, k + 1));
	}

	/** A new object with those of the keys the source has. */
	static JSONObject copy(JSONObject source, String... keys) throws Exception {
		JSONObject copy = new JSONObject();
		for (String key : keys) {
			if (source.has(key)) {
				copy.put(key, source.get(key));
			}
		}
		return copy;
	}

	/** The first record whose key holds the value, or null. */
	static JSONObject find(JSONArray records, String key, String value) throws Exception {
		for (int i = 0; i < records.length(); i++) {
			if (records.getJSONObject(i).getString(key).equals(value)) {
				return records.getJSONObject(i);
			}
		}
		return null;
	}

	/** The whole hour k hours before the current one (after it for k < 0). */
	static Date hoursAgo(int k) {
		Calendar hour = Calendar.getInstance();
		hour.set(Calendar.MINUTE, 0);
		hour.set(Calendar.SECOND, 0);
		hour.set(Calendar.MILLISECOND, 0);
		hour.add(Calendar.HOUR_OF_DAY, -k);
		return hour.getTime();
	}

	static String format(Date time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
	}

	/** A time as the app sends it, "yyyy-MM-dd HH:mm:ss"; null when there is none or it does not read. */
	static Date time(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
