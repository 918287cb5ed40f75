/*
 * Opens the home tab of the menu and fetches the home data directly through NetWorkDataParser. The
 * banner and the typhoon, three-day and current weather cards are compared with that data, and
 * each card is tapped to see its web module start. The second test changes the date query on the
 * stored homepage address, and each pause and resume of the menu reloads the home data. A day
 * without typhoon drops the typhoon card, and a bad date shows an error dialog whose button loads
 * again.
 */
package net.synero.jhpda.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.activity.MenuActivity_;
import net.synero.jhpda.common.NetWorkDataParser;
import net.synero.jhpda.config.AppSharedPreferences_;
import net.synero.jhpda.config.URLStringsUtils;
import net.synero.jhpda.web.WebActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J04: the banner and the home cards (typhoon, 3-day and current weather) of the home data; a card opens its module. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

	/**
	 * The application context the direct home data fetch needs.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void bannerCardsAndTaps() throws Exception {
		MenuActivity_ menu = AppTests.openHome().get();
		RecyclerView grid = HomeTests.grid(menu);
		AppTests.waitFor(() -> HomeTests.loaded(grid));
		// The home data fetched with an empty query supplies the texts the grid is expected to
		// show.
		JSONObject home = homeData("");
		assertFalse(home.getString("typhon").isEmpty());
		JSONObject now = home.getJSONObject("weather_forecast");
		assertEquals(home.getString("typhon"), AppTests.texts(HomeTests.firstOfType(grid, HomeTests.TYPHOON), ""));
		// The three-day card prefixes its text with seven spaces.
		assertEquals("       " + home.getString("weather_3days"), AppTests.texts(HomeTests.firstOfType(grid, HomeTests.THREE_DAYS), ""));
		// The weather card joins weather and temperature with " | " and appends 空气质量 and the AQI
		// with no space between.
		assertEquals(now.getString("weather") + " | " + now.getString("temp") + "空气质量" + now.getString("aqi"),
				AppTests.texts(HomeTests.firstOfType(grid, HomeTests.WEATHER), ""));

		ImageView banner = HomeTests.home(menu).mImgae;
		// A BitmapDrawable whose created-from resource id is -1 means the banner image came from
		// the network rather than from a resource.
		AppTests.waitFor(() -> banner.getDrawable() instanceof BitmapDrawable && shadowOf(banner.getDrawable()).getCreatedFromResId() == -1);
		// The request log confirms the image address is the home image prefix followed by the
		// data's img.
		assertTrue(ReplacementServer.start().log().contains("GET " + URLStringsUtils.JinHua_HOME_IMG_URL + home.getString("img")));

		int[] cards = { HomeTests.TYPHOON, HomeTests.THREE_DAYS, HomeTests.WEATHER };
		// Each card opens the module at the same index: typhoon web_tflj, three-day web_tqyb,
		// current weather web_jhtqyb.
		String[] modules = { "web_tflj", "web_tqyb", "web_jhtqyb" };
		for (int i = 0; i < cards.length; i++) {
			HomeTests.firstOfType(grid, cards[i]).performClick();
			Intent opened = shadowOf(menu).getNextStartedActivity();
			assertEquals(WebActivity_.class.getName(), opened.getComponent().getClassName());
			assertEquals(AppTests.node(modules[i]).toString(), opened.getStringExtra("app"));
		}
	}

	/** A day without typhoon shows no typhoon card; a failed load shows its message, and "retry" loads again. */
	@Test
	public void noTyphoonAndFailureWithRetry() throws Exception {
		ActivityController<MenuActivity_> controller = AppTests.openHome();
		RecyclerView grid = HomeTests.grid(controller.get());
		// Waits for the typhoon card too, so the later check that it vanished starts from a grid
		// that had it.
		AppTests.waitFor(() -> HomeTests.loaded(grid) && HomeTests.firstOfType(grid, HomeTests.TYPHOON) != null);
		AppSharedPreferences_ prefs = AppTests.prefs();
		String homepage = prefs.homepage_url().get();

		// Three days ahead is 3 × 86 400 000 ms added to now and formatted as yyyy-MM-dd; the
		// server gives no typhoon for that day.
		String inThreeDays = "?date=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3 * 86400000L));
		JSONObject later = homeData(inThreeDays);
		assertEquals("", later.getString("typhon"));
		prefs.homepage_url().put(homepage + inThreeDays);
		// The home data is reloaded on resume from the changed homepage address.
		controller.pause().resume();
		AppTests.waitFor(() -> HomeTests.loaded(grid) && HomeTests.firstOfType(grid, HomeTests.TYPHOON) == null);
		assertEquals("       " + later.getString("weather_3days"), AppTests.texts(HomeTests.firstOfType(grid, HomeTests.THREE_DAYS), ""));

		prefs.homepage_url().put(homepage + "?date=someday");
		controller.pause().resume();
		AlertDialog dialog = AppTests.dialogAfter(null);
		assertEquals("日期格式错误：someday", shadowOf(dialog).getMessage().toString());
		// The good address is restored before the negative button is clicked, so that button's
		// reload succeeds.
		prefs.homepage_url().put(homepage);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppTests.waitFor(() -> !dialog.isShowing() && HomeTests.firstOfType(grid, HomeTests.TYPHOON) != null);
		assertTrue(HomeTests.loaded(grid));
	}

	/** The home data the server gives for the query, as the app reads it. */
	private JSONObject homeData(String query) throws Exception {
		// getHomeData returns a status and a body, and only a success status is accepted.
		String[] result = NetWorkDataParser.getHomeData(context, URLStringsUtils.JinHua_HOME_URL + query);
		assertEquals("success", result[0]);
		return new JSONObject(result[1]);
	}
}
