/*
 * Part of the replacement server (see ReplacementServer): stands in for the typhoon service of portal.example
 * (/sqlweb/WebApi/pda/jh/typhoon) that the typhoon paths module asks, with the typhoons of
 * stubserver/data/typhoons.json. A track point holds either HOURS (an offset from the current hour) or TIME (a fixed
 * time, for typhoons of past years); a forecast point's HOURS count from the current hour too. The number of a typhoon
 * whose track follows the clock takes the year of its last point, so the current typhoons belong to the current year.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

final class TyphoonRoutes {

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private TyphoonRoutes() {
	}

	static void register(ReplacementServer server) {
		server.route(PortalRoutes.PORTAL, "/sqlweb/WebApi/pda/jh/typhoon",
				request -> PortalRoutes.envelope(tracks(request.param("tfbh"))));
		server.route(PortalRoutes.PORTAL, "/sqlweb/WebApi/pda/jh/typhoon/list",
				request -> PortalRoutes.envelope(list(request.param("year"))));
	}

	/**
	 * The tracks of the typhoons numbered in tfbh (joined by "@"), or of the active ones when tfbh is empty: per
	 * typhoon its current position (TN), its history (TH, ending at the current position) and the forecasts of each
	 * agency (TF, issued at the current position's time).
	 */
	private static JSONArray tracks(String tfbh) throws Exception {
		List<String> wanted = Arrays.asList(tfbh.split("@"));
		JSONArray result = new JSONArray();
		for (JSONObject typhoon : typhoons()) {
			String number = typhoon.getString("TYPHOONNO");
			if (tfbh.isEmpty() ? !typhoon.optBoolean("ACTIVE") : !wanted.contains(number)) {
				continue;
			}
			String name = typhoon.getString("TYPHOONNAME");
			JSONArray track = typhoon.getJSONArray("TRACK");
			JSONArray history = new JSONArray();
			for (int i = 0; i < track.length(); i++) {
				JSONObject point = new JSONObject(track.getJSONObject(i).toString());
				point.put("RQSJ", time(point)).put("TYPHOONNO", number).remove("HOURS");
				point.remove("TIME");
				history.put(point);
			}
			JSONObject now = new JSONObject(history.getJSONObject(history.length() - 1).toString()).put("TFM", name);
			JSONArray forecasts = typhoon.getJSONArray("FORECAST");
			JSONArray forecast = new JSONArray();
			for (int i = 0; i < forecasts.length(); i++) {
				JSONObject point = new JSONObject(forecasts.getJSONObject(i).toString());
				point.put("RQSJ", time(point)).put("YBSJ", now.getString("RQSJ")).put("TYPHOONNO", number).remove("HOURS");
				forecast.put(point);
			}
			result.put(new JSONObject().put("TN", new JSONArray().put(now)).put("TH", history).put("TF", forecast));
		}
		return result;
	}

	/** The typhoons of a year: number and name. */
	private static JSONArray list(String year) throws Exception {
		JSONArray result = new JSONArray();
		for (JSONObject typhoon : typhoons()) {
			if (typhoon.getString("TYPHOONNO").startsWith(year)) {
				result.put(new JSONObject().put("TYPHOONNO", typhoon.getString("TYPHOONNO"))
						.put("TYPHOONNAME", typhoon.getString("TYPHOONNAME")));
			}
		}
		return result;
	}

	/** The typhoons of the data, the number of those whose track follows the clock taking the year of their last point. */
	static List<JSONObject> typhoons() throws Exception {
		JSONArray all = new JSONArray(ReplacementServer.data("typhoons.json"));
		List<JSONObject> typhoons = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject typhoon = all.getJSONObject(i);
			JSONArray track = typhoon.getJSONArray("TRACK");
			JSONObject last = track.getJSONObject(track.length() - 1);
			if (last.has("HOURS")) {
				typhoon.put("TYPHOONNO", time(last).substring(0, 4) + typhoon.getString("TYPHOONNO").substring(4));
			}
			typhoons.add(typhoon);
		}
		return typhoons;
	}

	/** The point's time: its TIME, or the current hour moved by its HOURS. */
	private static String time(JSONObject point) throws Exception {
		if (point.has("TIME")) {
			return point.optString("TIME");
		}
		return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(RiverRoutes.hoursAgo(-point.optInt("HOURS")));
	}
}
