/*
 * Part of the replacement server (see ReplacementServer): stands in for the satellite and radar image service of
 * portal.example (/sqlweb/WebApi/pda/jh/satellite) and the image files it names, from stubserver/data/satellite.json
 * (per layer, how many hourly images it keeps).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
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
		for (int k = kept == null ? -1 : kept.getInt("HOURS") - 1; k >= 0; k--) {
			Date hour = RiverRoutes.hoursAgo(k);
			result.put(new JSONObject().put("NAME", kept.getString("NAME"))
					.put("TIME", new SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA).format(hour))
					.put("URL", "http://" + PortalRoutes.PORTAL + "/sqlweb/Upload/satellite/" + layer + "/"
							+ new SimpleDateFormat("yyyyMMddHH", Locale.CHINA).format(hour) + ".png"));
		}
		return result;
	}
}
