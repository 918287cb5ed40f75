package net.synero.jhpda;

import android.os.Looper;

import net.synero.jhpda.common.NetWorkDataParser;
import net.synero.jhpda.config.Common;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: waiting for the app's background work, and the app configuration the server hands out. */
public final class AppTests {

	/** The configuration URL that AppConfigInit asks. */
	public static final String CONFIG_URL = "http://update.example:45043/SCOAuth/PhoneAuthorize.ashx?uid=YOUR_USERNAME&pwd=YOUR_PASSWORD";

	private AppTests() {
	}

	/**
	 * Runs the main looper (and the time its delayed messages wait) until the condition holds, while the app's
	 * AsyncTasks and threads work in the background; fails after ten seconds.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The app configuration as the server hands it to AppConfigInit (RESULT[0]), read by the app's own parser. */
	public static JSONObject config() throws Exception {
		String[] result = NetWorkDataParser.getData(RuntimeEnvironment.getApplication(), CONFIG_URL);
		assertEquals("success", result[0]);
		return new JSONArray(result[1]).getJSONObject(0);
	}

	/** The module node whose APPCODE contains code, found as the app finds it (Common.findAppObj). */
	public static JSONObject node(String code) throws Exception {
		return Common.findAppObj(config().getJSONArray("APPS"), code);
	}
}
