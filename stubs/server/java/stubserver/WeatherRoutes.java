/*
 * Part of the replacement server (see ReplacementServer): stands in for the weather forecast service of
 * portal.example (/sqlweb/WebApi/pda/jh/forecast), from stubserver/data/weather.json. type=city gives the city tree,
 * type=tq the forecast of city w from today on.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

final class WeatherRoutes {

	private WeatherRoutes() {
	}

	static void register(ReplacementServer server) {
		server.route(PortalRoutes.PORTAL, "/sqlweb/WebApi/pda/jh/forecast", WeatherRoutes::forecast);
	}

	private static ReplacementServer.Reply forecast(ReplacementServer.Request request) throws Exception {
		JSONObject weather = new JSONObject(ReplacementServer.data("weather.json"));
		JSONArray cities = weather.getJSONArray("cities");
		if ("city".equals(request.param("type"))) {
			return PortalRoutes.envelope(new JSONObject().put("LVL", 2).put("TQDEFAULT", weather.getString("default"))
					.put("CITIES", cities));
		}
		String id = request.param("w");
		JSONObject city = weather.getJSONObject("weather").optJSONObject(id);
		if (!"tq".equals(request.param("type")) || city == null) {
			return PortalRoutes.error();
		}
		JSONArray days = city.getJSONArray("days");
		Calendar now = Calendar.getInstance();
		JSONObject today = days.getJSONObject(0);
		JSONObject current = new JSONObject().put("CITY", name(cities, id)).put("WS", city.getString("power"))
				.put("WD", city.getString("wind")).put("SD", city.getString("humidity"))
				.put("TIME", new SimpleDateFormat("HH:00", Locale.CHINA).format(now.getTime()))
				.put("TEMP", String.valueOf(city.getInt("temp"))).put("ICON1", today.getString("icon1"))
				.put("ICON2", today.getString("icon2"));
		JSONObject forecast = new JSONObject().put("DATE_Y", new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(now.getTime()));
		for (int i = 0; i < days.length(); i++) {
			JSONObject day = days.getJSONObject(i);
			forecast.put("WEATHER" + (i + 1), day.getString("weather"))
					.put("TEMP" + (i + 1), day.getInt("high") + "℃~" + day.getInt("low") + "℃")
					.put("ICON" + (i * 2 + 1), day.getString("icon1")).put("ICON" + (i * 2 + 2), day.getString("icon2"));
		}
		return PortalRoutes.envelope(new JSONObject().put("NOW", current).put("YB", forecast));
	}

	/** The name of the city or province with the weather id, cities first; the id itself when none has it. */
	static String name(JSONArray provinces, String id) throws Exception {
		for (int i = 0; i < provinces.length(); i++) {
			JSONArray cities = provinces.getJSONObject(i).getJSONArray("NODES");
			for (int j = 0; j < cities.length(); j++) {
				if (cities.getJSONObject(j).getString("WEATHERID").equals(id)) {
					return cities.getJSONObject(j).getString("NAME");
				}
			}
		}
		for (int i = 0; i < provinces.length(); i++) {
			if (provinces.getJSONObject(i).getString("WEATHERID").equals(id)) {
				return provinces.getJSONObject(i).getString("NAME");
			}
		}
		return id;
	}
}
