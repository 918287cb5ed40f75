/*
 * Part of the replacement server (see ReplacementServer): stands in for the video station service of portal.example
 * (/sqlweb/WebApi/pda/jh/video), which gives the video platform's station tree, from stubserver/data/video.json.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class VideoRoutes {

	private VideoRoutes() {
	}

	static void register(ReplacementServer server) {
		server.route(PortalRoutes.PORTAL, "/sqlweb/WebApi/pda/jh/video", request -> PortalRoutes.envelope(tree()));
	}

	/** The stations grouped by district, in the order the districts first appear: [{"adnm":..., "NEXT":[station...]}]. */
	private static JSONArray tree() throws Exception {
		JSONArray stations = new JSONArray(ReplacementServer.data("video.json"));
		Map<String, JSONArray> districts = new LinkedHashMap<>();
		for (int i = 0; i < stations.length(); i++) {
			JSONObject station = stations.getJSONObject(i);
			districts.computeIfAbsent(station.getString("adnm"), adnm -> new JSONArray()).put(station);
		}
		JSONArray tree = new JSONArray();
		for (Map.Entry<String, JSONArray> district : districts.entrySet()) {
			tree.put(new JSONObject().put("adnm", district.getKey()).put("NEXT", district.getValue()));
		}
		return tree;
	}
}
