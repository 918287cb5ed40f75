/*
 * Part of the replacement server (see ReplacementServer): stands in for the web pages of portal.example
 * (/sqlweb/pages/<name>) that the web_* modules open in WebActivity, each made from the data files: the weather
 * forecast and today's weather (weather.json), the active typhoons (typhoons.json), the flood summary (weather,
 * typhoons and reservoirs), the reservoir navigation (reservoirs.json, by the name it is given) and the document lists
 * (documents.json), whose files come as downloads.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class WebRoutes {

	static final String PAGES = "/sqlweb/pages/";
	static final String FILES = "/sqlweb/files/";
	static final String[] DOCUMENT_LISTS = { "laws", "doc" };
	static final String[] COMPASS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private WebRoutes() {
	}

	static void register(ReplacementServer server) {
		server.route(PortalRoutes.PORTAL, PAGES + "tqyb", request -> forecast(request.param("city")));
		server.route(PortalRoutes.PORTAL, PAGES + "jhtqyb", request -> today());
		server.route(PortalRoutes.PORTAL, PAGES + "tflj", request -> typhoons());
		server.route(PortalRoutes.PORTAL, PAGES + "xqzy", request -> summary());
		server.route(PortalRoutes.PORTAL, PAGES + "navigation", request -> navigation(request.param("name")));
		server.route(PortalRoutes.PORTAL, PAGES + "navigation/route",
				request -> route(request.param("id"), request.param("from")));
		for (String list : DOCUMENT_LISTS) {
			server.route(PortalRoutes.PORTAL, PAGES + list, request -> documents(list));
		}
		server.route(PortalRoutes.PORTAL, FILES + "*", request -> file(request.path.substring(FILES.length())));
	}

	/** Weather forecast of a city (default: weather.json's default) with links to the other cities. */
	private static ReplacementServer.Reply forecast(String id) throws Exception {
		JSONObject all = new JSONObject(ReplacementServer.data("weather.json"));
		String city = id.isEmpty() ? all.getString("default") : id;
		String name = WeatherRoutes.name(all.getJSONArray("cities"), city);
		JSONObject weather = all.getJSONObject("weather").optJSONObject(city);
		StringBuilder body = new StringBuilder("<h3>").append(escape(name)).append("天气预报</h3>");
		if (weather == null) {
			body.append("<p>暂无").append(escape(name)).append("的天气预报</p>");
		} else {
			body.append("<p>现在 ").append(now(weather)).append("</p><table>");
			JSONArray days = weather.getJSONArray("days");
			Calendar day = Calendar.getInstance();
			for (int i = 0; i < days.length(); i++) {
				JSONObject forecast = days.getJSONObject(i);
				body.append("<tr><td>").append(new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(day.getTime()))
						.append("</td><td>").append(forecast.getString("weather")).append("</td><td>")
						.append(forecast.getInt("low")).append('~').append(forecast.getInt("high")).append("℃</td></tr>");
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
			body.append("</table>");
		}
		body.append("<p>");
		for (Iterator<String> others = all.getJSONObject("weather").keys(); others.hasNext();) {
			String other = others.next();
			if (!other.equals(city)) {
				body.append("<a href=\"tqyb?city=").append(other).append("\">")
						.append(escape(WeatherRoutes.name(all.getJSONArray("cities"), other))).append("</a> ");
			}
		}
		return page(name + "天气预报", body.append("</p>"));
	}

	/** Today's weather of weather.json's default city and a link to its forecast. */
	private static ReplacementServer.Reply today() throws Exception {
		JSONObject all = new JSONObject(ReplacementServer.data("weather.json"));
		String city = all.getString("default");
		String name = WeatherRoutes.name(all.getJSONArray("cities"), city);
		JSONObject weather = all.getJSONObject("weather").getJSONObject(city);
		JSONObject today = weather.getJSONArray("days").getJSONObject(0);
		StringBuilder body = new StringBuilder("<h3>").append(escape(name))
				.append(new SimpleDateFormat(" M月d日", Locale.CHINA).format(Calendar.getInstance().getTime()))
				.append("</h3><p>").append(today.getString("weather")).append(' ').append(today.getInt("low"))
				.append('~').append(today.getInt("high")).append("℃</p><p>现在 ").append(now(weather))
				.append("</p><p><a href=\"tqyb?city=").append(city).append("\">未来").append(weather.getJSONArray("days").length())
				.append("天预报</a></p>");
		return page(name + "今日天气", body);
	}

	/** The active typhoons with track and forecasts. */
	private static ReplacementServer.Reply typhoons() throws Exception {
		StringBuilder body = new StringBuilder();
		for (JSONObject typhoon : TyphoonRoutes.typhoons()) {
			if (typhoon.optBoolean("ACTIVE")) {
				typhoon(typhoon, body);
			}
		}
		return page("实时台风", body.length() == 0 ? body.append("<p>当前无活动台风</p>") : body);
	}

	private static void typhoon(JSONObject typhoon, StringBuilder body) throws Exception {
		JSONArray track = typhoon.getJSONArray("TRACK");
		JSONObject now = track.getJSONObject(track.length() - 1);
		body.append("<h3>台风").append(escape(typhoon.getString("TYPHOONNAME"))).append('(')
				.append(typhoon.getString("TYPHOONNO")).append(")</h3><p>").append(position(now))
				.append("。</p><table><tr><th>时间</th><th>经度</th><th>纬度</th><th>风力</th></tr>");
		for (int i = 0; i < track.length(); i++) {
			JSONObject point = track.getJSONObject(i);
			body.append("<tr><td>").append(hour(point.getInt("HOURS"))).append("</td><td>").append(point.get("JD"))
					.append("</td><td>").append(point.get("WD")).append("</td><td>").append(point.getString("ZXFL"))
					.append("级</td></tr>");
		}
		JSONArray forecasts = typhoon.getJSONArray("FORECAST");
		for (int i = 0; i < forecasts.length(); i++) {
			JSONObject forecast = forecasts.getJSONObject(i);
			body.append("<tr><td>").append(escape(forecast.getString("TM"))).append("预报 ")
					.append(hour(now.getInt("HOURS") + forecast.getInt("HOURS"))).append("</td><td>")
					.append(forecast.get("JD")).append("</td><td>").append(forecast.get("WD")).append("</td><td>")
					.append(forecast.getString("ZXFL")).append("级</td></tr>");
		}
		body.append("</table>");
	}

	/** The flood summary of today: weather, active typhoons and the reservoirs by type. */
	private static ReplacementServer.Reply summary() throws Exception {
		Calendar today = Calendar.getInstance();
		JSONObject all = new JSONObject(ReplacementServer.data("weather.json"));
		String city = all.getString("default");
		JSONArray days = all.getJSONObject("weather").getJSONObject(city).getJSONArray("days");
		StringBuilder body = new StringBuilder("<h3>")
				.append(new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(today.getTime())).append("汛情摘要</h3><p>");
		for (int i = 0; i < PortalRoutes.DAY_NAMES.length && i < days.length(); i++) {
			JSONObject day = days.getJSONObject(i);
			body.append(i == 0 ? escape(WeatherRoutes.name(all.getJSONArray("cities"), city)) : "，")
					.append(PortalRoutes.DAY_NAMES[i]).append(day.getString("weather")).append(day.getInt("low"))
					.append('~').append(day.getInt("high")).append('℃');
		}
		body.append("。</p><p>");
		int active = 0;
		for (JSONObject typhoon : TyphoonRoutes.typhoons()) {
			if (typhoon.optBoolean("ACTIVE")) {
				JSONArray track = typhoon.getJSONArray("TRACK");
				body.append(active++ == 0 ? "" : "；").append("台风").append(escape(typhoon.getString("TYPHOONNAME")))
						.append(position(track.getJSONObject(track.length() - 1)));
			}
		}
		body.append(active == 0 ? "目前无活动台风。" : "。").append("</p><p>");
		Map<String, Integer> types = new LinkedHashMap<>();
		JSONArray reservoirs = new JSONArray(ReplacementServer.data("reservoirs.json"));
		for (int i = 0; i < reservoirs.length(); i++) {
			types.merge(reservoirs.getJSONObject(i).getString("SSTYPE"), 1, Integer::sum);
		}
		body.append("全市共有水库").append(reservoirs.length()).append("座");
		String separator = "，其中";
		for (Map.Entry<String, Integer> type : types.entrySet()) {
			body.append(separator).append(escape(type.getKey())).append(type.getValue()).append('座');
			separator = "、";
		}
		return page(new SimpleDateFormat("汛情摘要 M月d日", Locale.CHINA).format(today.getTime()), body.append("。</p>"));
	}

	/**
	 * The reservoirs whose name holds the name given, each with a link that the page's script completes with the
	 * phone's position (window.handler.locationGCJ()) to ask for the route.
	 */
	private static ReplacementServer.Reply navigation(String name) throws Exception {
		JSONArray reservoirs = new JSONArray(ReplacementServer.data("reservoirs.json"));
		StringBuilder body = new StringBuilder("<script>function go(id){location.href='navigation/route?id='+id"
				+ "+'&from='+encodeURIComponent(window.handler.locationGCJ());}</script>");
		int found = 0;
		for (int i = 0; i < reservoirs.length(); i++) {
			JSONObject reservoir = reservoirs.getJSONObject(i);
			if (!name.isEmpty() && reservoir.getString("SKNAME").contains(name)) {
				found++;
				body.append("<h4>").append(escape(reservoir.getString("SKNAME"))).append("</h4><p>")
						.append(escape(reservoir.getString("DISNAME"))).append(' ').append(escape(reservoir.getString("SSTYPE")))
						.append("水库，东经").append(reservoir.get("JD")).append("度，北纬").append(reservoir.get("WD"))
						.append("度 <button onclick=\"go('").append(reservoir.getString("SKID")).append("')\">到这里去</button></p>");
			}
		}
		if (found == 0) {
			body.append("<p>没有名称含“").append(escape(name)).append("”的水库</p>");
		}
		return page("找水库 - " + name, body);
	}

	/** Straight distance and direction from the position "longitude,latitude" to the reservoir id. */
	private static ReplacementServer.Reply route(String id, String from) throws Exception {
		JSONObject reservoir = RiverRoutes.find(new JSONArray(ReplacementServer.data("reservoirs.json")), "SKID", id);
		if (reservoir == null) {
			return page("找水库", new StringBuilder("<p>没有编号为").append(escape(id)).append("的水库</p>"));
		}
		String name = reservoir.getString("SKNAME");
		String[] position = from.split(",");
		StringBuilder body = new StringBuilder("<h4>").append(escape(name)).append("</h4>");
		try {
			double longitude = Double.parseDouble(position[0]);
			double latitude = Double.parseDouble(position[1]);
			double km = LocationRoutes.distance(latitude, longitude, reservoir.getDouble("WD"), reservoir.getDouble("JD"));
			double lng1 = Math.toRadians(longitude);
			double lat1 = Math.toRadians(latitude);
			double lng2 = Math.toRadians(reservoir.getDouble("JD"));
			double lat2 = Math.toRadians(reservoir.getDouble("WD"));
			double bearing = Math.toDegrees(Math.atan2(Math.sin(lng2 - lng1) * Math.cos(lat2),
					Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(lng2 - lng1)));
			body.append("<p>从您的位置(").append(escape(from)).append(")向").append(COMPASS[(int) Math.round((bearing + 360) / 45) % 8])
					.append("直线").append(String.format(Locale.ROOT, "%.1f", km)).append("公里</p>");
		} catch (RuntimeException e) {
			body.append("<p>未能取得您的位置</p>");
		}
		return page("找水库 - " + name + "路线", body);
	}

	/** A document list of documents.json: its items (with their files) and contact phones. */
	private static ReplacementServer.Reply documents(String list) throws Exception {
		JSONObject documents = new JSONObject(ReplacementServer.data("documents.json")).getJSONObject(list);
		StringBuilder body = new StringBuilder("<ul>");
		JSONArray items = documents.getJSONArray("ITEMS");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			body.append("<li><a href=\"../files/").append(item.getString("FILE")).append("\">")
					.append(escape(item.getString("TITLE"))).append("</a> ").append(escape(item.getString("FROM")))
					.append(' ').append(date(item)).append("</li>");
		}
		body.append("</ul>");
		JSONArray contacts = documents.optJSONArray("CONTACTS");
		for (int i = 0; contacts != null && i < contacts.length(); i++) {
			JSONObject contact = contacts.getJSONObject(i);
			body.append("<p>").append(escape(contact.getString("NAME"))).append(" <a href=\"tel:")
					.append(contact.getString("PHONE")).append("\">").append(contact.getString("PHONE")).append("</a></p>");
		}
		return page(documents.getString("TITLE"), body);
	}

	/** A document's file, sent as a download: its title, issuer and date. */
	private static ReplacementServer.Reply file(String name) throws Exception {
		JSONObject all = new JSONObject(ReplacementServer.data("documents.json"));
		for (String list : DOCUMENT_LISTS) {
			JSONObject item = RiverRoutes.find(all.getJSONObject(list).getJSONArray("ITEMS"), "FILE", name);
			if (item != null) {
				String text = item.getString("TITLE") + "\n" + item.getString("FROM") + "\n" + date(item) + "\n";
				return new ReplacementServer.Reply(200, "application/octet-stream", text.getBytes(StandardCharsets.UTF_8));
			}
		}
		return ReplacementServer.Reply.notFound();
	}

	private static String now(JSONObject weather) throws Exception {
		int aqi = weather.getInt("aqi");
		return weather.getInt("temp") + "℃ " + weather.getString("wind") + weather.getString("power") + " 湿度"
				+ weather.getString("humidity") + " 空气质量" + aqi + (aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : "污染");
	}

	private static String position(JSONObject point) throws Exception {
		String text = "中心位于东经" + point.get("JD") + "度、北纬" + point.get("WD") + "度，中心风力" + point.getString("ZXFL")
				+ "级，中心气压" + point.getString("ZXQY") + "百帕，以每小时" + point.getString("YDSD") + "公里向"
				+ point.getString("YDFX") + "方向移动，七级风圈半径" + point.getInt("RADIUS7") + "公里";
		return point.getInt("RADIUS10") > 0 ? text + "，十级风圈半径" + point.getInt("RADIUS10") + "公里" : text;
	}

	/** The current hour moved by hours, as "M月d日H时". */
	private static String hour(int hours) {
		return new SimpleDateFormat("M月d日H时", Locale.CHINA).format(RiverRoutes.hoursAgo(-hours));
	}

	/** An item's DATE, or today moved by its DAYS. */
	private static String date(JSONObject item) throws Exception {
		if (!item.has("DAYS")) {
			return item.getString("DATE");
		}
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, item.getInt("DAYS"));
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
	}

	private static ReplacementServer.Reply page(String title, StringBuilder body) {
		return ReplacementServer.Reply.text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title) + "</title></head><body>"
				+ body + "</body></html>");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
