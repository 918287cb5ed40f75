/*
 * Opens the settings screen of module xtsj from its node and checks three things: the version
 * label, an update check that requests the node's APPURL, and the exit. The exit clears the saved
 * login and passes through MainActivity to the password login screen.
 */
package net.synero.jhpda.activity;

import android.content.Intent;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;
import net.synero.jhpda.update.SettingActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

import static net.synero.jhpda.AppTests.answer;
import static net.synero.jhpda.AppTests.moduleIntent;
import static net.synero.jhpda.AppTests.prefs;
import static net.synero.jhpda.AppTests.start;
import static net.synero.jhpda.AppTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J08: the settings screen of module xtsj: version, update check from the node's APPURL, exit to the legacy grid. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

	@Test
	public void updateFromTheNodeUrlAndExitThroughTheGridToPasswordLogin() throws Exception {
		JSONObject node = AppTests.node("xtsj");
		// moduleIntent builds the intent the home grid would send for this node, and start runs it
		// up to a live SettingActivity.
		SettingActivity_ setting = start(moduleIntent(node), SettingActivity_.class);
		assertEquals("版本：V1.0.1", text(setting, R.id.btnVersion));

		assertTrue(answer(setting.findViewById(R.id.btnUpdate)::performClick).startsWith("最新版本：V1.1"));
		// The request log of ReplacementServer shows the update check asked the node's APPURL.
		assertTrue(ReplacementServer.start().log().contains("GET " + node.getString("APPURL")));

		setting.findViewById(R.id.btnExit).performClick();
		// Exit turns off auto login and blanks the stored password before leaving.
		assertFalse(prefs().autologin().get());
		assertEquals("", prefs().password().get());
		assertTrue(setting.isFinishing());
		Intent grid = shadowOf(setting).getNextStartedActivity();
		// With the zhuxiao flag, MainActivity finishes at once and starts the password login
		// instead of staying open.
		assertTrue(grid.getBooleanExtra("zhuxiao", false));
		MainActivity_ main = start(grid, MainActivity_.class);
		assertTrue(main.isFinishing());
		LoginActivity_ screen = start(shadowOf(main).getNextStartedActivity(), LoginActivity_.class);
		assertTrue(screen.findViewById(R.id.btn_login).isShown());
	}
}
