/*
 * Robolectric tests of the home tab and the configuration behind it: two tests open the menu
 * screen through AppTests, wait with the HomeTests helpers until the grid is filled, and compare
 * the stored preferences and the grid rows with what they derive from AppTests.config(). The other
 * two call SyMenuConfig.getGroup/doCreateData and NetWorkDataParser.getData directly with
 * hand-made input or server paths. Network state is switched through the shadow
 * ConnectivityManager, so any step after it is turned off within a test runs without a network.
 */
package net.synero.jhpda.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;
import net.synero.jhpda.activity.MenuActivity_;
import net.synero.jhpda.activity.menu.SyMenuConfig;
import net.synero.jhpda.common.NetWorkDataParser;
import net.synero.jhpda.config.AppSharedPreferences_;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J02: the app configuration is fetched and stored, and the home grid shows its groups and modules. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {

	/**
	 * The Robolectric application, used for system services and string resources.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void configStoredAndGridOfGroups() throws Exception {
		RecyclerView grid = HomeTests.grid(AppTests.openHome().get());
		// The grid fills asynchronously; loaded() holds once row 0 is a group title and the last
		// row is the weather card.
		AppTests.waitFor(() -> HomeTests.loaded(grid));

		JSONObject config = AppTests.config();
		AppSharedPreferences_ prefs = AppTests.prefs();
		// The whole configuration is stored as its JSON text, so string equality checks it
		// verbatim.
		assertEquals(config.toString(), prefs.appConfigData().get());
		JSONObject ext = config.getJSONObject("APPEXT");
		// The two lists pair up by position: the seven APPEXT keys, in this order, must match
		// these seven preference fields in the same order.
		assertEquals(Arrays.asList(ext.getString("LOGIN_URL"), ext.getString("HOMEPAGE_URL"), ext.getString("MIDIFY_FWD"),
						ext.getString("LOGIN_GETVCODE_URL"), ext.getString("LOGIN_PHONE_URL"), ext.getString("UPDATA_URL"),
						ext.getString("GETMODULE_URL")),
				Arrays.asList(prefs.login_url().get(), prefs.homepage_url().get(), prefs.midifypwd_url().get(),
						prefs.getvcode_url().get(), prefs.phone_login_url().get(), prefs.update_url().get(), prefs.getmodule_url().get()));

		// Each group of JH_GROUP_TYPE in first-seen order, then its modules by name; modules without a group are left out.
		Map<String, List<String>> groups = new LinkedHashMap<>();
		JSONArray apps = config.getJSONArray("APPS");
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			// optString gives "" for a missing JH_GROUP_TYPE, and a missing APPEXT also gives "",
			// so both cases drop the module below.
			String group = app.has("APPEXT") ? app.getJSONObject("APPEXT").optString("JH_GROUP_TYPE") : "";
			if (!group.isEmpty()) {
				// LinkedHashMap keeps each group's first-seen position, and computeIfAbsent
				// creates its list only once.
				groups.computeIfAbsent(group, g -> new ArrayList<>()).add(app.getString("APPNAME"));
			}
		}
		List<String> expected = new ArrayList<>();
		// Flattens each group into its title followed by its module names, e.g. {A:[x,y], B:[z]}
		// gives [A, x, y, B, z].
		groups.forEach((group, names) -> {
			expected.add(group);
			expected.addAll(names);
		});
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
			// Only group titles and module cells are collected; typhoon, 3-day and weather cards
			// are left out of the comparison.
			if (HomeTests.type(grid, i) == HomeTests.GROUP || HomeTests.type(grid, i) == HomeTests.CELL) {
				shown.add(AppTests.texts(HomeTests.row(grid, i), ""));
			}
		}
		assertEquals(expected, shown);
		assertEquals(Arrays.asList("水雨情", "实时雨情"), shown.subList(0, 2));
		// Neither named module appears among the group titles or module cells.
		assertTrue(!shown.contains("实时台风") && !shown.contains("今日天气"));
	}

	/** No network: the "nonetwork" toast, no modules; when the network is back, the resumed tab shows the home cards. */
	@Test
	public void noNetworkToastThenCardsOnResume() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network can be restored later; setting null makes the app see no active
		// network.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ActivityController<MenuActivity_> controller = AppTests.openHome();
		RecyclerView grid = HomeTests.grid(controller.get());
		// The toast is posted asynchronously, so the test polls until one exists.
		AppTests.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(context.getString(R.string.nonetwork), ShadowToast.getTextOfLatestToast());
		// Without a network the adapter holds no rows at all, not even the cards.
		assertEquals(0, grid.getAdapter().getItemCount());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// Pausing and resuming the same activity is what lets the home tab load again once the
		// network is back.
		controller.pause().resume();
		AppTests.waitFor(() -> HomeTests.firstOfType(grid, HomeTests.WEATHER) != null);
		// loaded() expects the weather card in the last row, so the 3-day card sits just before
		// it.
		assertEquals(HomeTests.THREE_DAYS, HomeTests.type(grid, grid.getAdapter().getItemCount() - 2));
	}

	/** SyMenuConfig: groups in first-seen order, modules in each group whose name their type contains; modules without a group left out; empty groups dropped. */
	@Test
	public void groupBuilding() throws Exception {
		// Five apps: a and c with groups, b without APPEXT, d with an empty APPEXT, e with a group
		// padded by spaces.
		JSONArray apps = new JSONArray("[{APPCODE:a,APPEXT:{JH_GROUP_TYPE:'水雨情'}},{APPCODE:b},"
				+ "{APPCODE:c,APPEXT:{JH_GROUP_TYPE:'水雨情预警'}},{APPCODE:d,APPEXT:{}},{APPCODE:e,APPEXT:{JH_GROUP_TYPE:' 工情 '}}]");
		List<String> groups = SyMenuConfig.getGroup(apps);
		// b and d give no group, and e's ' 工情 ' comes back trimmed.
		assertEquals(Arrays.asList("水雨情", "水雨情预警", "工情"), groups);
		// Order is first seen, so 水雨情预警 stays ahead of the shorter 水雨情; an APPEXT with only
		// PACKAGENAME gives no group.
		assertEquals(Arrays.asList("水雨情预警", "水雨情"), SyMenuConfig.getGroup(new JSONArray("[{APPEXT:{PACKAGENAME:p}},"
				+ "{APPEXT:{JH_GROUP_TYPE:'水雨情预警'}},{APPEXT:{JH_GROUP_TYPE:'水雨情'}}]")));
		// Membership is by containment: c's type 水雨情预警 contains 水雨情, so c is in both groups, while
		// a is only in 水雨情.
		assertEquals("[{\"GROUP_NAME\":\"水雨情\",\"GROUP_ITEMS\":[\"a\",\"c\"]},{\"GROUP_NAME\":\"水雨情预警\",\"GROUP_ITEMS\":[\"c\"]},"
				+ "{\"GROUP_NAME\":\"工情\",\"GROUP_ITEMS\":[\"e\"]}]", codes(SyMenuConfig.doCreateData(context, apps, groups)));
		// No module's type contains 气象, so that group is dropped and only 工情 remains.
		assertEquals("[{\"GROUP_NAME\":\"工情\",\"GROUP_ITEMS\":[\"e\"]}]",
				codes(SyMenuConfig.doCreateData(context, apps, Arrays.asList("气象", "工情"))));
	}

	/** NetWorkDataParser.getData: each status of the envelope, an empty body, "nodata", a body that is no JSON, no network. */
	@Test
	public void statusHandling() throws Exception {
		String weather = "http://portal.example:8086/sqlweb/WebApi/pda/jh/weather?date=";
		// getData answers a two-element array: the status, then the payload or a message.
		String[] success = NetWorkDataParser.getData(context, AppTests.CONFIG_URL);
		assertEquals("success", success[0]);
		// On success the payload is a JSON array whose first object equals the stored
		// configuration.
		assertEquals(AppTests.config().toString(), new JSONArray(success[1]).getJSONObject(0).toString());
		// A wrong password gives LOGIN_ERROR with the server's own message passed through.
		assertParsed("LOGIN_ERROR", "系统账号或密码错误", AppTests.CONFIG_URL.replace("YOUR_PASSWORD", "wrong"));
		assertParsed("error", "日期格式错误：someday", weather + "someday");
		// The L suffix keeps the product in long: 30 × 86400000 = 2592000000, which is past the
		// int maximum of 2147483647.
		String farDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * 86400000L));
		assertParsed("nodata", context.getString(R.string.nodata), weather + farDay);
		assertParsed("nodata", context.getString(R.string.nodata), "http://portal.example:8086/sqlweb/WebApi/pda/jh/none");
		// A body that is an image rather than JSON yields dataparseerror.
		assertParsed("dataparseerror", context.getString(R.string.dataparseerror), "http://images.example/APPIcon/android/ssyq.png");
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Without a network the status is nonetdata but the message is the neterror string.
		assertParsed("nonetdata", context.getString(R.string.neterror), AppTests.CONFIG_URL);
	}

	private void assertParsed(String status, String message, String url) {
		// Status and message are compared as one list, so a failure shows both.
		assertEquals(Arrays.asList(status, message), Arrays.asList(NetWorkDataParser.getData(context, url)));
	}

	/** The groups with their modules' APPCODEs in place of the modules. */
	private static String codes(JSONArray groups) throws Exception {
		for (int i = 0; i < groups.length(); i++) {
			JSONArray items = groups.getJSONObject(i).getJSONArray("GROUP_ITEMS");
			for (int j = 0; j < items.length(); j++) {
				// Replaces each module object in place with its APPCODE, so the groups passed in
				// are changed as well as printed.
				items.put(j, items.getJSONObject(j).getString("APPCODE"));
			}
		}
		return groups.toString();
	}
}
