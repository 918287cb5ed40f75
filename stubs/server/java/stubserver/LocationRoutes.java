/*
 * Part of the replacement server (see ReplacementServer): stands in for the nearby reservoir service of 203.0.113.10
 * (/shzhserver/sk_jh/getfwsk.do) that the my-location module asks, with the reservoirs of
 * stubserver/data/reservoirs.json.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class LocationRoutes {

	/** The earth's mean radius in km. */
	private static final double EARTH_RADIUS = 6371.0;

	private LocationRoutes() {
	}

	static void register(ReplacementServer server) {
		server.route("203.0.113.10:8091", "/shzhserver/sk_jh/getfwsk.do", LocationRoutes::nearby);
	}

	/**
	 * getfwsk.do (form wd = latitude, jd = longitude, fw = range in km): the reservoirs within the range of the
	 * position, nearest first, each with its distance in km, as {"RESULT":{"STATIONS":[{skid, skname, sstype, jd, wd,
	 * distance}]}}.
	 */
	private static ReplacementServer.Reply nearby(ReplacementServer.Request request) throws Exception {
		double latitude = Double.parseDouble(request.param("wd"));
		double longitude = Double.parseDouble(request.param("jd"));
		double range = Double.parseDouble(request.param("fw"));
		JSONArray reservoirs = new JSONArray(ReplacementServer.data("reservoirs.json"));
		List<JSONObject> stations = new ArrayList<>();
		for (int i = 0; i < reservoirs.length(); i++) {
			JSONObject reservoir = reservoirs.getJSONObject(i);
			double distance = distance(latitude, longitude, reservoir.getDouble("WD"), reservoir.getDouble("JD"));
			if (distance <= range) {
				stations.add(new JSONObject().put("skid", reservoir.getString("SKID"))
						.put("skname", reservoir.getString("SKNAME")).put("sstype", reservoir.getString("SSTYPE"))
						.put("jd", String.valueOf(reservoir.getDouble("JD")))
						.put("wd", String.valueOf(reservoir.getDouble("WD")))
						.put("distance", String.format(Locale.ROOT, "%.2f", distance)));
			}
		}
		stations.sort(Comparator.comparingDouble(station -> Double.parseDouble(station.optString("distance"))));
		return ReplacementServer.Reply.json(new JSONObject().put("RESULT", new JSONObject().put("STATIONS", new JSONArray(stations))));
	}

	/** Great-circle distance in km between two positions in degrees (haversine). */
	static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
		double dLatitude = Math.toRadians(latitude2 - latitude1);
		double dLongitude = Math.toRadians(longitude2 - longitude1);
		double a = Math.sin(dLatitude / 2) * Math.sin(dLatitude / 2) + Math.cos(Math.toRadians(latitude1))
				* Math.cos(Math.toRadians(latitude2)) * Math.sin(dLongitude / 2) * Math.sin(dLongitude / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
