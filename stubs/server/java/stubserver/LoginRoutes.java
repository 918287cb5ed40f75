/*
 * Part of the replacement server (see ReplacementServer): stands in for the login services of portal.example
 * (/sqlweb/Webserives/PDAModule.ashx and PDAMenu.ashx: verification codes, phone and password login, module rights,
 * password change) for the accounts and phones of stubserver/data/users.json, and for the app's update check and apk
 * downloads on cdn.example (stubserver/data/app_version.json).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class LoginRoutes {

	/** How long a verification code stays valid. */
	static final long CODE_LIFETIME_MILLIS = 5 * 60 * 1000L;
	/** The longest password the server stores (a longer one fails to store: RESULT -1). */
	static final int PASSWORD_MAX_LENGTH = 20;
	static final String CDN = "cdn.example";

	/** The codes sent so far, per phone: the code and the time it expires. */
	private static final Map<String, String[]> CODES = new HashMap<>();
	private static final SecureRandom RANDOM = new SecureRandom();
	/** users.json as the server keeps it in memory: passwords change and devices get bound. */
	private static JSONObject accounts;

	private LoginRoutes() {
	}

	static void register(ReplacementServer server) {
		server.route(PortalRoutes.PORTAL, "/sqlweb/Webserives/PDAModule.ashx", LoginRoutes::module);
		server.route(PortalRoutes.PORTAL, "/sqlweb/Webserives/PDAMenu.ashx", LoginRoutes::menu);
		server.route(CDN, "/projects/app/update.json", request -> ReplacementServer.Reply.json(update()));
		server.route(CDN, "/projects/app/*", request -> request.path.endsWith(".apk")
				? new ReplacementServer.Reply(200, "application/vnd.android.package-archive",
						apk(request.path.substring(request.path.lastIndexOf('/') + 1)))
				: ReplacementServer.Reply.notFound());
	}

	/** The last code sent to the phone (the SMS gateway is a device: the code is logged and kept here), or null. */
	public static synchronized String code(String phone) {
		String[] sent = CODES.get(phone);
		return sent == null ? null : sent[0];
	}

	/** Lets the code sent to the phone run out now, as it does after CODE_LIFETIME_MILLIS. */
	public static synchronized void expire(String phone) {
		String[] sent = CODES.get(phone);
		if (sent != null) {
			sent[1] = String.valueOf(System.currentTimeMillis() - 1);
		}
	}

	private static synchronized JSONObject accounts() throws Exception {
		if (accounts == null) {
			accounts = new JSONObject(ReplacementServer.data("users.json"));
		}
		return accounts;
	}

	/** PDAModule.ashx: the actions on phones (code, login, module rights) and on accounts (password change). */
	private static ReplacementServer.Reply module(ReplacementServer.Request request) throws Exception {
		synchronized (LoginRoutes.class) {
			String action = request.param("action");
			String phoneNumber = request.param("phone");
			JSONObject phone = accounts().getJSONObject("phones").optJSONObject(phoneNumber);
			if ("getmodule".equals(action)) {
				if (phone == null) {
					return result("-4");
				}
				return ReplacementServer.Reply.json(new JSONObject().put("RESULT", "1").put("MenuData", menuData(phone.optJSONArray("modules"))));
			}
			if ("getvcode".equals(action)) {
				if (phone == null) {
					return result("-1");
				}
				String code = String.format("%06d", RANDOM.nextInt(1000000));
				CODES.put(phoneNumber, new String[] { code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME_MILLIS) });
				System.out.println("[replacement server] SMS to " + phoneNumber + ": verification code " + code);
				return result("1");
			}
			if ("login".equals(action)) {
				if (phone == null) {
					return result("-4");
				}
				String device = phone.optString("device");
				String eno = request.param("eno");
				if (!device.isEmpty() && !device.equals(eno)) {
					return result("-3");
				}
				String[] sent = CODES.get(phoneNumber);
				if (sent == null || System.currentTimeMillis() > Long.parseLong(sent[1])) {
					return result("-1");
				}
				if (!sent[0].equals(request.param("vcode"))) {
					return result("-2");
				}
				phone.put("device", eno);
				CODES.remove(phoneNumber);
				return ReplacementServer.Reply.json(new JSONObject().put("RESULT", "1").put("MenuData", menuData(phone.optJSONArray("modules"))));
			}
			if ("midifypwd".equals(action)) {
				JSONObject user = accounts().getJSONObject("users").optJSONObject(request.param("uname"));
				if (user == null || !user.getString("password").equals(request.param("pwd"))) {
					return result("-3");
				}
				String newPassword = request.param("npwd");
				if (!strong(newPassword)) {
					return result("-2");
				}
				if (newPassword.length() > PASSWORD_MAX_LENGTH) {
					return result("-1");
				}
				user.put("password", newPassword);
				return result("1");
			}
			return ReplacementServer.Reply.notFound();
		}
	}

	/** PDAMenu.ashx: password login; the granted modules, or no MenuData with the reason. */
	private static ReplacementServer.Reply menu(ReplacementServer.Request request) throws Exception {
		synchronized (LoginRoutes.class) {
			JSONObject user = accounts().getJSONObject("users").optJSONObject(request.param("username"));
			if (user == null) {
				return ReplacementServer.Reply.text("text/plain; charset=utf-8", "nodata");
			}
			if (!user.getString("password").equals(request.param("password"))) {
				return ReplacementServer.Reply.json(new JSONObject().put("MenuData", "").put("MESSAGE", "密码错误"));
			}
			return ReplacementServer.Reply.json(new JSONObject().put("MenuData", menuData(user.getJSONArray("modules"))));
		}
	}

	/** A password the server accepts: at least 6 characters, with letters and digits. */
	static boolean strong(String password) {
		return password.length() >= 6 && password.matches(".*[a-zA-Z].*") && password.matches(".*[0-9].*");
	}

	private static ReplacementServer.Reply result(String code) throws Exception {
		return ReplacementServer.Reply.json(new JSONObject().put("RESULT", code));
	}

	/** The granted module codes as the app reads them: MenuData[0].NEXTLVMENU[i].REMARK; no module list, no NEXTLVMENU. */
	static JSONArray menuData(JSONArray modules) throws Exception {
		if (modules == null) {
			return new JSONArray().put(new JSONObject());
		}
		JSONArray next = new JSONArray();
		for (int i = 0; i < modules.length(); i++) {
			next.put(new JSONObject().put("REMARK", modules.getString(i)));
		}
		return new JSONArray().put(new JSONObject().put("NEXTLVMENU", next));
	}

	/** update.json: the version the server holds now and where its apk lies (the format of UpdateHelper). */
	static JSONObject update() throws Exception {
		JSONObject version = new JSONObject(ReplacementServer.data("app_version.json"));
		return new JSONObject().put("VERSIONCODE", version.getInt("versionCode"))
				.put("VERSIONNAME", version.getString("versionName"))
				.put("UPDATEURL", "http://" + CDN + "/projects/app/" + version.getString("apk") + "-" + version.getString("versionName") + ".apk")
				.put("DETAIL", version.getString("detail"))
				.put("UPDATE", version.getString("released"));
	}

	/** The bytes of an apk, computed from its name: 48 KB to 112 KB of a digest chain seeded with the name. */
	public static byte[] apk(String name) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] block = digest.digest(name.getBytes(StandardCharsets.UTF_8));
			byte[] bytes = new byte[48 * 1024 + ((block[0] & 0xFF) << 8)];
			for (int at = 0; at < bytes.length; at += block.length) {
				System.arraycopy(block, 0, bytes, at, Math.min(block.length, bytes.length - at));
				block = digest.digest(block);
			}
			bytes[0] = 'P';
			bytes[1] = 'K';
			return bytes;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
