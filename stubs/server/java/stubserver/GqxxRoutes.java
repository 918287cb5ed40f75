/*
 * Part of the replacement server (see ReplacementServer): stands in for the reservoir information service of
 * portal.example (/sqlweb/WebApi/pda/jh/gqxx): the search and the detail of one reservoir, from
 * stubserver/data/reservoirs.json.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

final class GqxxRoutes {

	/** The detail fields the app labels, in its order; a reservoir's record holds those of its type. */
	static final String[] FIELDS = { "SKNAME", "BZSZD", "ZYGN", "JYMJ", "ZKL", "JHHSW", "ZCSW", "ZCKR", "TXSW", "TXKR",
			"MXSW", "MXKR", "ZBBX", "ZMXX" };

	private GqxxRoutes() {
	}

	static void register(ReplacementServer server) {
		server.route(PortalRoutes.PORTAL, "/sqlweb/WebApi/pda/jh/gqxx", GqxxRoutes::search);
		server.route(PortalRoutes.PORTAL, "/sqlweb/WebApi/pda/jh/gqxx/detail", GqxxRoutes::detail);
	}

	/**
	 * The search: every district (after 全市) for the area list, and the reservoirs (id, name, type) of type stype
	 * (全部 = any), in district skarea (全市 = any), whose name contains skname.
	 */
	private static ReplacementServer.Reply search(ReplacementServer.Request request) throws Exception {
		JSONArray all = new JSONArray(ReplacementServer.data("reservoirs.json"));
		String type = request.param("stype");
		String area = request.param("skarea");
		String name = request.param("skname");
		Set<String> districts = new LinkedHashSet<>();
		districts.add("全市");
		JSONArray stations = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject reservoir = all.getJSONObject(i);
			districts.add(reservoir.getString("DISNAME"));
			if ((type.isEmpty() || "全部".equals(type) || type.equals(reservoir.getString("SSTYPE")))
					&& (area.isEmpty() || "全市".equals(area) || area.equals(reservoir.getString("DISNAME")))
					&& reservoir.getString("SKNAME").contains(name)) {
				stations.put(RiverRoutes.copy(reservoir, "SKID", "SKNAME", "SSTYPE"));
			}
		}
		JSONArray districtList = new JSONArray();
		for (String district : districts) {
			districtList.put(new JSONObject().put("DISNAME", district));
		}
		return PortalRoutes.envelope(new JSONObject().put("DISTRICTS", districtList).put("STATIONS", stations));
	}

	/** The labelled fields of reservoir skid; an unknown id has an empty RESULT (the app's "no data"). */
	private static ReplacementServer.Reply detail(ReplacementServer.Request request) throws Exception {
		JSONArray all = new JSONArray(ReplacementServer.data("reservoirs.json"));
		JSONObject reservoir = RiverRoutes.find(all, "SKID", request.param("skid"));
		return PortalRoutes.envelope(reservoir == null ? "" : RiverRoutes.copy(reservoir, FIELDS));
	}
}
