/*
 * Part of the replacement server (see ReplacementServer): stands in for the app configuration service of
 * update.example (/SCOAuth/PhoneAuthorize.ashx), the home page service of portal.example
 * (/sqlweb/WebApi/pda/jh/weather) and the icon and banner images they name (images.example, 203.0.113.10). It also
 * holds the envelopes and the images that the other routes share.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class PortalRoutes {

	static final String PORTAL = "portal.example:8086";
	static final String[] DAY_NAMES = { "今天", "明天", "后天" };

	private PortalRoutes() {
	}

	static void register(ReplacementServer server) {
		server.route("update.example:45043", "/SCOAuth/PhoneAuthorize.ashx", PortalRoutes::config);
		server.route(PORTAL, "/sqlweb/WebApi/pda/jh/weather", PortalRoutes::home);
		server.route("images.example", "/APPIcon/android/*", request -> png(request.path));
		server.route("203.0.113.10:8060", "/Upload/banner/*", request -> png(request.path));
	}

	/** The standard envelope of the app's services: {"STATU":"success","RESULT":...}. */
	static ReplacementServer.Reply envelope(Object result) throws Exception {
		return ReplacementServer.Reply.json(new JSONObject().put("STATU", "success").put("RESULT", result));
	}

	/** The envelope of a request the service cannot answer: {"STATU":"error","RESULT":""}. */
	static ReplacementServer.Reply error() throws Exception {
		return ReplacementServer.Reply.json(new JSONObject().put("STATU", "error").put("RESULT", ""));
	}

	/**
	 * The app configuration, for a system account of portal.json (uid, pwd): a wrong account is answered with
	 * LOGIN_ERROR and its message in RESULT, as NetWorkDataParser reads it.
	 */
	private static ReplacementServer.Reply config(ReplacementServer.Request request) throws Exception {
		JSONObject accounts = new JSONObject(ReplacementServer.data("portal.json")).getJSONObject("accounts");
		if (request.param("uid").isEmpty() || !request.param("pwd").equals(accounts.optString(request.param("uid"), null))) {
			return ReplacementServer.Reply.json(new JSONObject().put("STATU", "LOGIN_ERROR").put("RESULT", "系统账号或密码错误"));
		}
		return envelope(new JSONArray().put(new JSONObject(ReplacementServer.data("config.json"))));
	}

	/**
	 * Home page of a day (parameter date=yyyy-MM-dd, default today): the day's banner, the active typhoons whose
	 * track or forecast reaches that day, three days of forecast from it and the weather. A day the forecast does not
	 * cover three days from is answered "nodata", a date that does not parse with STATU "error" and a MESSAGE.
	 */
	private static ReplacementServer.Reply home(ReplacementServer.Request request) throws Exception {
		Calendar day = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		dateFormat.setLenient(false);
		int offset = 0;
		if (!request.param("date").isEmpty()) {
			try {
				Date date = dateFormat.parse(request.param("date"));
				offset = (int) Math.round((date.getTime() - dateFormat.parse(dateFormat.format(day.getTime())).getTime()) / 86400000.0);
			} catch (java.text.ParseException e) {
				return ReplacementServer.Reply.json(new JSONObject().put("STATU", "error").put("MESSAGE", "日期格式错误：" + request.param("date")));
			}
		}
		JSONObject weather = new JSONObject(ReplacementServer.data("weather.json"));
		JSONObject city = weather.getJSONObject("weather").getJSONObject(weather.getString("default"));
		JSONArray days = city.getJSONArray("days");
		if (offset < 0 || offset + DAY_NAMES.length > days.length()) {
			return ReplacementServer.Reply.text("text/plain; charset=utf-8", "nodata");
		}
		day.add(Calendar.DAY_OF_MONTH, offset);
		Date first = day.getTime();
		StringBuilder threeDays = new StringBuilder();
		for (int i = 0; i < DAY_NAMES.length; i++) {
			JSONObject forecast = days.getJSONObject(offset + i);
			threeDays.append(i == 0 ? "" : "；").append(offset + i < DAY_NAMES.length ? DAY_NAMES[offset + i] : "")
					.append(new SimpleDateFormat("(M月d日)", Locale.CHINA).format(day.getTime())).append(' ')
					.append(forecast.getString("weather")).append(' ').append(forecast.getInt("low")).append('~')
					.append(forecast.getInt("high")).append('℃');
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		StringBuilder typhoons = new StringBuilder();
		for (JSONObject typhoon : TyphoonRoutes.typhoons()) {
			if (typhoon.optBoolean("ACTIVE") && reaches(typhoon, offset)) {
				JSONArray track = typhoon.getJSONArray("TRACK");
				JSONObject now = track.getJSONObject(track.length() - 1);
				typhoons.append(typhoons.length() == 0 ? "" : "；").append("台风").append(typhoon.getString("TYPHOONNAME"))
						.append('(').append(typhoon.getString("TYPHOONNO")).append(")中心位于东经").append(now.get("JD"))
						.append("度、北纬").append(now.get("WD")).append("度，中心风力").append(now.getString("ZXFL"))
						.append("级，向").append(now.getString("YDFX")).append("方向移动");
			}
		}
		JSONObject today = days.getJSONObject(offset);
		return envelope(new JSONObject()
				.put("img", "Upload/banner/" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(first) + ".png")
				.put("typhon", typhoons.toString())
				.put("weather_3days", threeDays.toString())
				.put("weather_forecast", new JSONObject().put("aqi", String.valueOf(city.getInt("aqi")))
						.put("temp", city.getInt("temp") + "℃").put("weather", today.getString("weather"))));
	}

	/** Whether the typhoon's track or forecast (HOURS from now) reaches the day that lies offset days from today. */
	private static boolean reaches(JSONObject typhoon, int offset) throws Exception {
		Calendar now = Calendar.getInstance();
		int hourOfDay = now.get(Calendar.HOUR_OF_DAY);
		int last = typhoon.getJSONArray("TRACK").getJSONObject(typhoon.getJSONArray("TRACK").length() - 1).getInt("HOURS");
		JSONArray forecast = typhoon.optJSONArray("FORECAST");
		for (int i = 0; forecast != null && i < forecast.length(); i++) {
			last = Math.max(last, forecast.getJSONObject(i).getInt("HOURS"));
		}
		int firstDay = Math.floorDiv(hourOfDay + typhoon.getJSONArray("TRACK").getJSONObject(0).getInt("HOURS"), 24);
		return firstDay <= offset && offset <= Math.floorDiv(hourOfDay + last, 24);
	}

	/** A 48 x 48 PNG of one solid colour that the file name chooses, so each icon or image tells itself apart. */
	static ReplacementServer.Reply png(String path) {
		int rgb = path.hashCode() & 0xFFFFFF | 0x404040;
		return new ReplacementServer.Reply(200, "image/png", png(48, 48, rgb));
	}

	static byte[] png(int width, int height, int rgb) {
		byte[] raw = new byte[(width * 3 + 1) * height];
		for (int y = 0, p = 0; y < height; y++) {
			raw[p++] = 0;
			for (int x = 0; x < width; x++) {
				raw[p++] = (byte) (rgb >> 16);
				raw[p++] = (byte) (rgb >> 8);
				raw[p++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			data.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", data.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		writeInt(out, data.length);
		out.writeBytes(name);
		out.writeBytes(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}
}
