/*
 * Part of the replacement server (see ReplacementServer): stands in for the hydrology analysis service of
 * portal.example (/sqlweb/WebApi/pda/jh/hydrology), which answers the bare array of tables ({"tablename":...}) of
 * stubserver/data/hydrology.json, with no envelope. Their images are the app's own drawables, and the one it loads
 * from images.example is served by PortalRoutes.
 */
package stubserver;

import org.json.JSONArray;

final class HydrologyRoutes {

	private HydrologyRoutes() {
	}

	static void register(ReplacementServer server) {
		server.route(PortalRoutes.PORTAL, "/sqlweb/WebApi/pda/jh/hydrology",
				request -> ReplacementServer.Reply.json(new JSONArray(ReplacementServer.data("hydrology.json"))));
	}
}
