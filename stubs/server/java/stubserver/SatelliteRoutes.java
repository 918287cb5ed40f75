/*
 * Part of the replacement server (see ReplacementServer): the satellite and radar image service, from
 * stubserver/data/satellite.json (per layer, how many hourly images it keeps), and the image files it names.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

final class SatelliteRoutes {

	private SatelliteRoutes() {
	}

	static void register(ReplacementServer server) {
		server.route(PortalRoutes.PORTAL, "/sqlweb/WebApi/pda/jh/satellite", request -> {
			JSONArray images = images(request.param("layer"));
			return images.length() == 0 ? ReplacementServer.Reply.notFound() : PortalRoutes.envelope(images);
		});
		server.route(PortalRoutes.PORTAL, "/sqlweb/Upload/satellite/*", request -> PortalRoutes.png(request.path));
	}

	/**
	 * The images of the layer over its last hours, oldest first: name, hour (TIME "yyyy-MM-dd HH") and URL. A layer that
	 * keeps none is not found.
	 */
	private static JSONArray images(String layer) throws Exception {
		JSONObject kept = new JSONObject(ReplacementServer.data("satellite.json")).optJSONObject(layer);
		JSONArray result = new JSONArray();
		int hours = kept == null ? 0 : kept.getInt("HOURS");
		Calendar hour = Calendar.getInstance();
		hour.add(Calendar.HOUR_OF_DAY, 1 - hours);
		for (int i = 0; i < hours; i++, hour.add(Calendar.HOUR_OF_DAY, 1)) {
			result.put(new JSONObject().put("NAME", kept.getString("NAME"))
					.put("TIME", new SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA).format(hour.getTime()))
					.put("URL", "http://" + PortalRoutes.PORTAL + "/sqlweb/Upload/satellite/" + layer + "/"
							+ new SimpleDateFormat("yyyyMMddHH", Locale.CHINA).format(hour.getTime()) + ".png"));
		}
		return result;
	}
}
