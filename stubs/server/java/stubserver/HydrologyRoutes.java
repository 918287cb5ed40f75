/*
 * Part of the replacement server (see ReplacementServer): the hydrology analysis tables of
 * stubserver/data/hydrology.json. Their images are the app's own drawables, and the one it loads from
 * images.example is served by PortalRoutes.
 */
package stubserver;

import org.json.JSONArray;

final class HydrologyRoutes {

	/** The screen has an image for each of twelve tables. */
	static final int TABLES = 12;

	private HydrologyRoutes() {
	}

	static void register(ReplacementServer server) {
		server.route(PortalRoutes.PORTAL, "/sqlweb/WebApi/pda/jh/hydrology", HydrologyRoutes::tables);
	}

	/** The bare array of tables ({"tablename":...}), with no envelope, at most TABLES of them. */
	private static ReplacementServer.Reply tables(ReplacementServer.Request request) throws Exception {
		JSONArray all = new JSONArray(ReplacementServer.data("hydrology.json"));
		JSONArray tables = new JSONArray();
		for (int i = 0; i < all.length() && i < TABLES; i++) {
			tables.put(all.getJSONObject(i));
		}
		return ReplacementServer.Reply.json(tables);
	}
}
