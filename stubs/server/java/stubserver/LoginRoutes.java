/*
 * Part of the replacement server (see ReplacementServer): the accounts and phones of stubserver/data/users.json and
 * the module rights granted to them.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoginRoutes {

	private LoginRoutes() {
	}

	static void register(ReplacementServer server) {
		server.route(PortalRoutes.PORTAL, "/sqlweb/Webserives/PDAModule.ashx", LoginRoutes::module);
	}

	/** PDAModule.ashx: the actions on phones (module rights). */
	private static ReplacementServer.Reply module(ReplacementServer.Request request) throws Exception {
		JSONObject phones = new JSONObject(ReplacementServer.data("users.json")).getJSONObject("phones");
		JSONObject phone = phones.optJSONObject(request.param("phone"));
		if ("getmodule".equals(request.param("action"))) {
			if (phone == null) {
				return ReplacementServer.Reply.json(new JSONObject().put("RESULT", "-4"));
			}
			return ReplacementServer.Reply.json(new JSONObject().put("RESULT", "1").put("MenuData", menuData(phone.getJSONArray("modules"))));
		}
		return ReplacementServer.Reply.notFound();
	}

	/** The granted module codes as the app reads them: MenuData[0].NEXTLVMENU[i].REMARK. */
	static JSONArray menuData(JSONArray modules) throws Exception {
		JSONArray next = new JSONArray();
		for (int i = 0; i < modules.length(); i++) {
			next.put(new JSONObject().put("REMARK", modules.getString(i)));
		}
		return new JSONArray().put(new JSONObject().put("NEXTLVMENU", next));
	}
}
