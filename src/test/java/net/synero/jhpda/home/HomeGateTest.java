package net.synero.jhpda.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.activity.LoginPhoneActivity_;
import net.synero.jhpda.activity.MenuActivity_;
import net.synero.jhpda.common.NetWorkDataParser;
import net.synero.jhpda.config.AppSharedPreferences_;
import net.synero.jhpda.gqxx.GqxxActivity_;
import net.synero.jhpda.yqcx.YQCXActivity_;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J05: a tapped home cell passes the gate (APPURL, open list or rights, login) and the stored account's rights are refreshed. */
@RunWith(RobolectricTestRunner.class)
public class HomeGateTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final AppSharedPreferences_ prefs = AppTests.prefs();

	@Test
	public void gateInItsOrder() throws Exception {
		ActivityController<MenuActivity_> controller = AppTests.openHome();
		MenuActivity_ menu = controller.get();
		RecyclerView grid = HomeTests.grid(menu);
		AppTests.waitFor(() -> HomeTests.loaded(grid));

		// No APPURL comes first, even for a module of the open list.
		HomeTests.row(grid, "降水分布").performClick();
		assertEquals("系统正在测试中!", message());
		assertNull(shadowOf(menu).getNextStartedActivity());
		// Not logged in: the open list opens, any other module asks for the login with the module.
		assertOpens(menu, "实时雨情", YQCXActivity_.class, "ssyq");
		HomeTests.row(grid, "工情信息").performClick();
		Intent login = shadowOf(menu).getNextStartedActivity();
		assertEquals(LoginPhoneActivity_.class.getName(), login.getComponent().getClassName());
		assertEquals(AppTests.node("gqxx").toString(), login.getStringExtra("MODUEL"));

		// Logged in: the granted module opens, any other one is refused.
		prefs.account().put("13900000002");
		controller.pause().resume();
		AppTests.waitFor(() -> prefs.moduleData().get().equals("gqxx,"));
		assertOpens(menu, "工情信息", GqxxActivity_.class, "gqxx");
		HomeTests.row(grid, "水文分析").performClick();
		assertEquals("对不起，该模块未经授权。", message());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	/** The stored account's rights are the REMARKs the server gives; a failed refresh clears them. */
	@Test
	public void rightsRefresh() throws Exception {
		prefs.account().put("13800000001");
		ActivityController<MenuActivity_> controller = AppTests.openHome();
		String[] rights = NetWorkDataParser.getPhoneLoginData(context,
				AppTests.config().getJSONObject("APPEXT").getString("GETMODULE_URL").replace("@phone@", "13800000001").replace("@eno@", ""));
		JSONArray granted = new JSONArray(rights[1]).getJSONObject(0).getJSONArray("NEXTLVMENU");
		StringBuilder expected = new StringBuilder();
		for (int i = 0; i < granted.length(); i++) {
			expected.append(granted.getJSONObject(i).getString("REMARK")).append(",");
		}
		AppTests.waitFor(() -> prefs.moduleData().get().equals(expected.toString()));

		prefs.account().put("19900000000");
		controller.pause().resume();
		AppTests.waitFor(() -> prefs.moduleData().get().isEmpty());
	}

	private static void assertOpens(MenuActivity_ menu, String cell, Class<?> screen, String code) throws Exception {
		HomeTests.row(HomeTests.grid(menu), cell).performClick();
		Intent opened = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		assertEquals(AppTests.node(code).toString(), opened.getStringExtra("app"));
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}
}
