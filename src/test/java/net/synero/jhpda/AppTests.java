package net.synero.jhpda;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.synero.exview.widget.CustomDialog;
import net.synero.jhpda.activity.MenuActivity_;
import net.synero.jhpda.activity.StartActivity;
import net.synero.jhpda.common.NetWorkDataParser;
import net.synero.jhpda.config.AppSharedPreferences_;
import net.synero.jhpda.config.Common;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: waiting for the app's background work, the app configuration the server hands out, opening
 * screens as the app opens them, the app's dialogs, reading views, and the requests the server has had.
 */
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

	/** The app's stored settings and login state. */
	public static AppSharedPreferences_ prefs() {
		return new AppSharedPreferences_(RuntimeEnvironment.getApplication());
	}

	/** A screen of the app's task that opens a module, as a menu screen does. */
	public static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The intent a tap on the module node starts from a menu screen, as the home grid opens a module (Common.gotoMenuItem). */
	public static Intent moduleIntent(JSONObject node) {
		Activity host = host();
		Common.gotoMenuItem(node, host);
		return shadowOf(host).getNextStartedActivity();
	}

	/** Starts the screen the intent names, which must be the expected one. */
	public static <T extends Activity> T start(Intent intent, Class<T> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The splash from the launcher, then the menu it starts, with the home tab in it. */
	public static ActivityController<MenuActivity_> openHome() {
		Application application = RuntimeEnvironment.getApplication();
		Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		StartActivity splash = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
		shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return Robolectric.buildActivity(MenuActivity_.class, shadowOf(splash).getNextStartedActivity()).setup();
	}

	/** Waits until the app shows a dialog of its own (CustomDialog) other than before, and gives it. */
	public static AlertDialog dialogAfter(Dialog before) {
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof CustomDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Does the action and gives the message of the app's dialog it leads to. */
	public static String answer(Runnable action) {
		Dialog before = ShadowDialog.getLatestDialog();
		action.run();
		return shadowOf(dialogAfter(before)).getMessage().toString();
	}

	/** Taps the button and waits until the list has a new adapter (the screen's answer to its new query). */
	public static void requery(View button, ListView list) {
		ListAdapter before = list.getAdapter();
		button.performClick();
		waitFor(() -> list.getAdapter() != before);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The view and the views within it, in layout order. */
	public static List<View> views(View view) {
		List<View> views = new ArrayList<>();
		views.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views.addAll(views(((ViewGroup) view).getChildAt(i)));
		}
		return views;
	}

	/** The texts of the view's TextViews (itself or those within it), in layout order, joined by separator. */
	public static String texts(View view, String separator) {
		return views(view).stream().filter(TextView.class::isInstance).map(text -> ((TextView) text).getText().toString())
				.collect(Collectors.joining(separator));
	}

	/** Whether the bitmap shows the placeholder art of this drawable (each is one solid colour of its own). */
	public static boolean isArt(Bitmap bitmap, int drawable) {
		Bitmap art = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
	}

	/** How many requests the replacement server has had whose line ("GET http://...") contains part. */
	public static long requests(String part) {
		return ReplacementServer.start().log().stream().filter(line -> line.contains(part)).count();
	}
}
