/*
 * Part of the replacement server (see ReplacementServer): stands in for the reservoir level service of portal.example
 * (/sqlweb/WebApi/pda/jh/reservoir), with the reservoirs of stubserver/data/reservoir-levels.json, large and medium
 * ones in Table1 and small ones in Table2. Their hourly readings are kept relative to the current hour as the river
 * stations' are (RiverRoutes): k hours ago the level is RZ - RISE * k, and the storage follows it from the storage at
 * the flood limit, NORMALKR + (level - WRZ) * AREA. A reservoir without RZ has no readings; one with GAP has no
 * level and storage in its detail's reading of GAP hours ago.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class ReservoirRoutes {

	private ReservoirRoutes() {
	}

	static void register(ReplacementServer server) {
		server.route(PortalRoutes.PORTAL, "/sqlweb/WebApi/pda/jh/reservoir", ReservoirRoutes::reservoirs);
		server.route(PortalRoutes.PORTAL, "/sqlweb/WebApi/pda/jh/reservoir/station", ReservoirRoutes::reservoir);
	}

	/**
	 * Table1 and Table2: every reservoir with its county, position, flood limit (WRZ) and storage at it (NORMALKR)
	 * and, when it has a reading in [btm, etm], the latest one: level SW, storage KR, filling XSL (KR / NORMALKR) and
	 * the trend against the hour before (CHANGE: 1 flat, 2 falling, 3 rising). No reading in the range gives an empty
	 * RESULT (the app's "no data"); a missing or unreadable time gives the error status.
	 */
	private static ReplacementServer.Reply reservoirs(ReplacementServer.Request request) throws Exception {
		Date begin = RiverRoutes.time(request.param("btm"));
		Date end = RiverRoutes.time(request.param("etm"));
		if (begin == null || end == null) {
			return PortalRoutes.error();
		}
		JSONObject data = new JSONObject(ReplacementServer.data("reservoir-levels.json"));
		JSONArray reservoirs = data.getJSONArray("RESERVOIRS");
		JSONObject result = new JSONObject().put("Table1", new JSONArray()).put("Table2", new JSONArray());
		boolean read = false;
		for (int i = 0; i < reservoirs.length(); i++) {
			JSONObject reservoir = reservoirs.getJSONObject(i);
			JSONObject row = RiverRoutes.copy(reservoir, "STCD", "STNM", "COUNTY", "LGTD", "LTTD", "WRZ", "GRZ", "NORMALKR")
					.put("TYPE", "sk");
			List<Integer> hours = hours(data, reservoir, begin, end);
			if (!hours.isEmpty()) {
				int k = hours.get(0);
				double storage = storage(reservoir, k);
				row.put("SW", RiverRoutes.level(reservoir, "RZ", k)).put("KR", storage)
						.put("XSL", String.format(Locale.ROOT, "%.2f%%", 100 * storage / reservoir.getDouble("NORMALKR")))
						.put("CHANGE", new int[] { 2, 1, 3 }[RiverRoutes.trend(reservoir, "RZ", k) + 1]);
				read = true;
			}
			result.getJSONArray(reservoir.getString("TABLE")).put(row);
		}
		return PortalRoutes.envelope(read ? result : "");
	}

	/**
	 * The readings of reservoir stcd in [btm, etm], newest first: tm, level RZ, storage KR, the trend PTN (↑, ↓ or -)
	 * and the flood limit WRZ. No reading gives an empty RESULT; an unknown reservoir or an unreadable time gives the
	 * error status.
	 */
	private static ReplacementServer.Reply reservoir(ReplacementServer.Request request) throws Exception {
		Date begin = RiverRoutes.time(request.param("btm"));
		Date end = RiverRoutes.time(request.param("etm"));
		JSONObject data = new JSONObject(ReplacementServer.data("reservoir-levels.json"));
		JSONObject reservoir = RiverRoutes.find(data.getJSONArray("RESERVOIRS"), "STCD", request.param("stcd"));
		if (begin == null || end == null || reservoir == null) {
			return PortalRoutes.error();
		}
		JSONArray readings = new JSONArray();
		for (int k : hours(data, reservoir, begin, end)) {
			JSONObject reading = new JSONObject().put("tm", RiverRoutes.format(RiverRoutes.hoursAgo(k))).put("WRZ", reservoir.get("WRZ"));
			if (k != reservoir.optInt("GAP", -1)) {
				reading.put("RZ", RiverRoutes.level(reservoir, "RZ", k)).put("KR", storage(reservoir, k))
						.put("PTN", new String[] { "↓", "-", "↑" }[RiverRoutes.trend(reservoir, "RZ", k) + 1]);
			}
			readings.put(reading);
		}
		return PortalRoutes.envelope(readings.length() == 0 ? "" : readings);
	}

	private static List<Integer> hours(JSONObject data, JSONObject reservoir, Date begin, Date end) throws Exception {
		return reservoir.has("RZ") ? RiverRoutes.hours(data.getInt("HOURS"), begin, end) : new ArrayList<>();
	}

	/** The storage k hours ago in 10^4 m³, to one decimal. */
	private static double storage(JSONObject reservoir, int k) throws Exception {
		double level = RiverRoutes.level(reservoir, "RZ", k);
		return Math.round((reservoir.getDouble("NORMALKR") + (level - reservoir.getDouble("WRZ")) * reservoir.getDouble("AREA")) * 10) / 10.0;
	}
}
