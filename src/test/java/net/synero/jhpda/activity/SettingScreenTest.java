package net.synero.jhpda.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;
import net.synero.jhpda.update.SettingActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

import static net.synero.jhpda.activity.LoginSteps.answer;
import static net.synero.jhpda.activity.LoginSteps.host;
import static net.synero.jhpda.activity.LoginSteps.moduleIntent;
import static net.synero.jhpda.activity.LoginSteps.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J08: the settings screen of module xtsj: version, update check from the node's APPURL, exit to the legacy grid. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

	@Test
	public void updateFromTheNodeUrlAndExitThroughTheGridToPasswordLogin() throws Exception {
		Activity host = host();
		JSONObject node = AppTests.node("xtsj");
		Intent start = moduleIntent(node, host);
		assertEquals(SettingActivity_.class.getName(), start.getComponent().getClassName());
		SettingActivity_ setting = Robolectric.buildActivity(SettingActivity_.class, start).setup().get();
		assertEquals("版本：V1.0.1", ((Button) setting.findViewById(R.id.btnVersion)).getText().toString());

		assertTrue(answer(setting.findViewById(R.id.btnUpdate)::performClick).startsWith("最新版本：V1.1"));
		assertTrue(ReplacementServer.start().log().contains("GET " + node.getString("APPURL")));

		setting.findViewById(R.id.btnExit).performClick();
		assertFalse(prefs().autologin().get());
		assertEquals("", prefs().password().get());
		assertTrue(setting.isFinishing());
		Intent grid = shadowOf(setting).getNextStartedActivity();
		assertEquals(MainActivity_.class.getName(), grid.getComponent().getClassName());
		assertTrue(grid.getBooleanExtra("zhuxiao", false));
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, grid).setup().get();
		assertTrue(main.isFinishing());
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
		LoginActivity_ screen = Robolectric.buildActivity(LoginActivity_.class, login).setup().get();
		assertTrue(screen.findViewById(R.id.btn_login).isShown());
	}
}
