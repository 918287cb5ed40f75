/*
 * Part of the replacement server (see ReplacementServer): stands in for the rainfall and water-level services of
 * portal.example (/sqlweb/WebApi/pda/jh/rain, .../waterlevel), with the stations of stubserver/data/rain.json and
 * waterlevel.json. Their hourly readings are kept relative to the current hour (a reading k hours ago for
 * k = 0 .. HOURS-1), so every answer is computed from the asked time range and today's clock.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.PortalRoutes.error;
import static stubserver.RiverRoutes.find;
import static stubserver.RiverRoutes.format;
import static stubserver.RiverRoutes.hoursAgo;
import static stubserver.RiverRoutes.time;

final class RainRoutes {

	/** The rainfall bands of the level table: {upper bound (inclusive), name}; over the last bound is ">250". */
	static final Object[][] BANDS = { { 0.0, "0" }, { 10.0, "0-10" }, { 25.0, "10-25" }, { 50.0, "25-50" },
			{ 100.0, "50-100" }, { 250.0, "100-250" } };
	static final String ALL_AREAS = "全市";

	private RainRoutes() {
	}

	static void register(ReplacementServer server) {
		server.route(PortalRoutes.PORTAL, "/sqlweb/WebApi/pda/jh/rain", RainRoutes::rain);
		server.route(PortalRoutes.PORTAL, "/sqlweb/WebApi/pda/jh/rain/station", RainRoutes::rainStation);
		server.route(PortalRoutes.PORTAL, "/sqlweb/WebApi/pda/jh/waterlevel", RainRoutes::levels);
		server.route(PortalRoutes.PORTAL, "/sqlweb/WebApi/pda/jh/waterlevel/station", RainRoutes::levelStation);
	}

	/**
	 * The rainfall of each station over (btm, etm] (TABLE1, stations with readings in the range), per area and for
	 * 全市 (TOTLETABLE: average, wettest station) and the station count per band (LEVELTABLE). No reading in the range
	 * gives an empty RESULT (the app's "no data"); a missing or unreadable time gives the error status.
	 */
	private static ReplacementServer.Reply rain(ReplacementServer.Request request) throws Exception {
		Date begin = time(request.param("btm"));
		Date end = time(request.param("etm"));
		if (begin == null || end == null) {
			return error();
		}
		JSONObject data = new JSONObject(ReplacementServer.data("rain.json"));
		JSONArray stations = data.getJSONArray("STATIONS");
		JSONArray table = new JSONArray();
		Map<String, List<JSONObject>> areas = new LinkedHashMap<>();
		areas.put(ALL_AREAS, new ArrayList<>());
		for (int i = 0; i < stations.length(); i++) {
			JSONObject station = stations.getJSONObject(i);
			List<JSONObject> readings = rainReadings(station, data.getInt("HOURS"), begin, end);
			if (readings.isEmpty()) {
				continue;
			}
			double total = 0;
			for (JSONObject reading : readings) {
				total += reading.getDouble("YL");
			}
			JSONObject row = new JSONObject().put("STCD", station.get("STCD")).put("STNM", station.get("STNM"))
					.put("ADNM", station.get("ADNM")).put("YL", total).put("LGTD", station.get("LGTD"))
					.put("LTTD", station.get("LTTD"));
			table.put(row);
			areas.get(ALL_AREAS).add(row);
			areas.computeIfAbsent(station.getString("ADNM"), k -> new ArrayList<>()).add(row);
		}
		if (table.length() == 0) {
			return PortalRoutes.envelope("");
		}
		JSONArray totals = new JSONArray();
		for (Map.Entry<String, List<JSONObject>> area : areas.entrySet()) {
			double sum = 0;
			JSONObject wettest = null;
			for (JSONObject row : area.getValue()) {
				sum += row.getDouble("YL");
				if (wettest == null || row.getDouble("YL") > wettest.getDouble("YL")) {
					wettest = row;
				}
			}
			totals.put(new JSONObject().put("ADNM", area.getKey()).put("AVGVAL", sum / area.getValue().size())
					.put("MAXSTNM", wettest.get("STNM")).put("MAXYL", wettest.get("YL")));
		}
		int[] counts = new int[BANDS.length + 1];
		for (int i = 0; i < table.length(); i++) {
			double rain = table.getJSONObject(i).getDouble("YL");
			int band = 0;
			while (band < BANDS.length && rain > (Double) BANDS[band][0]) {
				band++;
			}
			counts[band]++;
		}
		JSONArray levels = new JSONArray();
		for (int band = 0; band <= BANDS.length; band++) {
			levels.put(new JSONObject().put("NAME", band < BANDS.length ? BANDS[band][1] : ">250").put("VAL", counts[band]));
		}
		return PortalRoutes.envelope(new JSONObject().put("TABLE1", table).put("TOTLETABLE", totals).put("LEVELTABLE", levels));
	}

	/** The hourly rainfall of station stcd over (btm, etm], newest first. */
	private static ReplacementServer.Reply rainStation(ReplacementServer.Request request) throws Exception {
		Date begin = time(request.param("btm"));
		Date end = time(request.param("etm"));
		if (begin == null || end == null) {
			return error();
		}
		JSONObject data = new JSONObject(ReplacementServer.data("rain.json"));
		JSONObject station = find(data.getJSONArray("STATIONS"), "STCD", request.param("stcd"));
		List<JSONObject> readings = station == null ? new ArrayList<>() : rainReadings(station, data.getInt("HOURS"), begin, end);
		return PortalRoutes.envelope(readings.isEmpty() ? "" : new JSONArray(readings));
	}

	/**
	 * The water-level stations with their warning (hd, zb, cw) or flood-limit (sk) level and, when they have one, the
	 * latest reading at or before endTime (Z).
	 */
	private static ReplacementServer.Reply levels(ReplacementServer.Request request) throws Exception {
		Date end = time(request.param("endTime"));
		if (end == null) {
			return error();
		}
		JSONObject data = new JSONObject(ReplacementServer.data("waterlevel.json"));
		JSONArray stations = data.getJSONArray("STATIONS");
		JSONArray result = new JSONArray();
		for (int i = 0; i < stations.length(); i++) {
			JSONObject station = stations.getJSONObject(i);
			JSONObject row = new JSONObject().put("STCD", station.get("STCD")).put("STNM", station.get("STNM"))
					.put("ADDVNM", station.get("ADDVNM")).put("TYPE", station.get("TYPE")).put("WRZ", station.get("WRZ"))
					.put("LGTD", station.get("LGTD")).put("LTTD", station.get("LTTD"));
			List<JSONObject> readings = levelReadings(station, data.getInt("HOURS"), null, end);
			if (!readings.isEmpty()) {
				row.put("Z", readings.get(0).get("Z"));
			}
			result.put(row);
		}
		return PortalRoutes.envelope(result);
	}

	/** The water levels of station stcd of the given type over [startTime, endTime], newest first. */
	private static ReplacementServer.Reply levelStation(ReplacementServer.Request request) throws Exception {
		Date begin = time(request.param("startTime"));
		Date end = time(request.param("endTime"));
		if (begin == null || end == null) {
			return error();
		}
		JSONObject data = new JSONObject(ReplacementServer.data("waterlevel.json"));
		JSONObject station = find(data.getJSONArray("STATIONS"), "STCD", request.param("stcd"));
		List<JSONObject> readings = station == null || !station.getString("TYPE").equals(request.param("type"))
				? new ArrayList<>() : levelReadings(station, data.getInt("HOURS"), begin, end);
		return PortalRoutes.envelope(readings.isEmpty() ? "" : new JSONArray(readings));
	}

	/**
	 * The station's rain in each hour ending at TM, TM in (begin, end], newest first: RAIN holds blocks {from, to, mm}
	 * of hours ago with that much rain each hour, other hours have 0.
	 */
	private static List<JSONObject> rainReadings(JSONObject station, int hours, Date begin, Date end) throws Exception {
		JSONArray blocks = station.getJSONArray("RAIN");
		List<JSONObject> readings = new ArrayList<>();
		for (int k = 0; k < hours; k++) {
			Date tm = hoursAgo(k);
			if (tm.after(begin) && !tm.after(end)) {
				double rain = 0;
				for (int b = 0; b < blocks.length(); b++) {
					JSONArray block = blocks.getJSONArray(b);
					if (k >= block.getInt(0) && k <= block.getInt(1)) {
						rain = block.getDouble(2);
					}
				}
				readings.add(new JSONObject().put("TM", format(tm)).put("YL", rain));
			}
		}
		return readings;
	}

	/** The station's level readings with TM in [begin, end] (begin null: any), newest first; Z repeats its pattern. */
	private static List<JSONObject> levelReadings(JSONObject station, int hours, Date begin, Date end) throws Exception {
		JSONArray pattern = station.getJSONArray("Z");
		List<JSONObject> readings = new ArrayList<>();
		for (int k = 0; pattern.length() > 0 && k < hours; k++) {
			Date tm = hoursAgo(k);
			if ((begin == null || !tm.before(begin)) && !tm.after(end)) {
				readings.add(new JSONObject().put("TM", format(tm)).put("Z", pattern.getDouble(k % pattern.length())));
			}
		}
		return readings;
	}
}
