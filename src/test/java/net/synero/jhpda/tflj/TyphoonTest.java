/*
 * Robolectric tests of the typhoon path map, its point detail, and the settings screen that picks
 * a year and up to three typhoons. The map is opened as the home grid opens it, and the tests wait
 * until a typhoon name shows. The settings screen is started for a result, and its result intent
 * is fed back with receiveResult, after which the map reloads. Drawn overlays are found by
 * reflectively walking the map library's objects (overlays and collect). They are then compared by
 * colour, line style, points and the JSON point each marker carries.
 */
package net.synero.jhpda.tflj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.interfaces.ICircle;
import com.amap.api.interfaces.IMarker;
import com.amap.api.interfaces.IPolyline;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import kankan.wheel.widget.WheelView;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static net.synero.jhpda.AppTests.moduleIntent;
import static net.synero.jhpda.AppTests.requests;
import static net.synero.jhpda.AppTests.start;
import static net.synero.jhpda.AppTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: the typhoon paths map, the point detail and the settings screen, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class TyphoonTest {

	@Test
	public void currentTyphoonTracksForecastsCirclesAndPointDetail() throws Exception {
		TFLJActivity_ map = openMap();
		assertEquals("海鸥", text(map, R.id.tvMessage));
		AMap amap = amap(map);
		List<String> lines = new ArrayList<>();
		// Each line is described by its colour in hex, whether it is solid or dotted, and its
		// points. The list is sorted, so the assertion does not rely on drawing order.
		for (IPolyline line : overlays(amap, IPolyline.class)) {
			lines.add(Integer.toHexString(line.getColor()) + (line.isDottedLine() ? " dotted" : " solid") + points(line.getPoints()));
		}
		Collections.sort(lines);
		// The current position: the solid black past track ends here and the three dotted forecast
		// lines begin here. The blue and green lines do not pass through it.
		String now = " 21.3,127.5";
		assertEquals(List.of(
				"ff000000 solid 18.6,131.2 19.9,129.4" + now,
				"ff0000ff solid 0.0,105.0 4.5,113.0 11.0,119.0 18.0,119.0 22.0,127.0 34.0,127.0",
				"ff00ff00 dotted 0.0,105.0 0.0,120.0 15.0,132.0 34.0,132.0",
				"ff3060ff dotted" + now + " 23.5,124.3",
				"ffff3030 dotted" + now + " 23.8,124.6 25.9,121.9",
				"ffff9900 dotted" + now + " 24.1,125.0 26.5,122.6"), lines);
		List<ICircle> circles = overlays(amap, ICircle.class);
		assertEquals(2, circles.size());
		// Radii are in metres, so 300000 and 120000 match the 300 and 120 km radii in the track
		// text. The second circle is centred on the current position.
		assertEquals(300000, circles.get(0).getRadius(), 0);
		assertEquals(120000, circles.get(1).getRadius(), 0);
		assertEquals(new LatLng(21.3, 127.5), circles.get(1).getCenter());

		// one animated marker on the current position, a wind-force marker on each earlier and forecast point
		List<String> markers = new ArrayList<>();
		Marker history = null;
		for (IMarker marker : overlays(amap, IMarker.class)) {
			JSONObject point = (JSONObject) marker.getObject();
			// Each marker carries its JSON point, and type plus icon count gives TN8 for the
			// current point with eight frames. It also gives two TH for the two past points, and
			// five TF for the forecast points on the dotted lines (1 + 2 + 2).
			markers.add(point.getString("type") + marker.getIcons().size());
			if ("12".equals(point.optString("ZXFL")) && "TH".equals(point.getString("type"))) {
				// The TH point with force 12 is the one at E129.4 N19.9. It is wrapped in a Marker
				// so that getInfoWindow can take it.
				history = new Marker(marker);
			}
		}
		Collections.sort(markers);
		assertEquals(List.of("TF1", "TF1", "TF1", "TF1", "TF1", "TH1", "TH1", "TN8"), markers);

		// the track info text and the legend are toggled by their buttons
		View info = map.findViewById(R.id.tvLjxx);
		assertTrue(text(map, R.id.tvLjxx).contains("7级风圈半径:300(公里)\n10级风圈半径:120(公里)"));
		// ibljxx toggles the track text: the first click shows it and the second hides it.
		map.findViewById(R.id.ibljxx).performClick();
		assertEquals(View.VISIBLE, info.getVisibility());
		map.findViewById(R.id.ibljxx).performClick();
		assertEquals(View.GONE, info.getVisibility());
		// ibtl shows the legend image ivtl.
		map.findViewById(R.id.ibtl).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.ivtl).getVisibility());

		// the info window of a point opens its detail
		View window = map.getInfoWindow(history);
		TextView bubble = (TextView) window.findViewById(R.id.map_bubbleTitle);
		assertTrue(bubble.getText().toString().startsWith("台风名:海鸥\n位置:E129.4  N19.9\n时间:"));
		bubble.performClick();
		Intent detailIntent = shadowOf(map).getNextStartedActivity();
		TFDetailActivity_ detail = Robolectric.buildActivity(TFDetailActivity_.class, detailIntent).setup().get();
		// The title joins the typhoon's name, this year and the number 09.
		assertEquals("海鸥" + number("09") + "历史路径信息", text(detail, R.id.tvTitle));
		ListView rows = (ListView) detail.findViewById(R.id.listDetail);
		assertEquals(9, rows.getAdapter().getCount());
		StringBuilder shown = new StringBuilder();
		// Rows 1 to 8 are read as label plus value, and row 0 is not checked.
		for (int i = 1; i < 9; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			shown.append(((TextView) row.findViewById(R.id.tvlbl)).getText()).append(((TextView) row.findViewById(R.id.tvValue)).getText()).append('|');
		}
		assertEquals("位置:经度:129.4\n纬度:19.9|中心风力:12级|中心风速:33米/秒|中心气压:970百帕|移动方向:西北|移动速度:22公里/小时|7级风圈:260公里|10级风圈:90公里|", shown.toString());
	}

	@Test
	public void settingsChooseYearAndAtMostThreeTyphoonsThenTheMapReloads() throws Exception {
		TFLJActivity_ map = openMap();
		String year = number("");
		// The number of list requests for this year made so far. Opening the settings adds exactly
		// one.
		long listed = requests("typhoon/list?year=" + year);
		map.findViewById(R.id.ibSetting).performClick();
		ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
		TFLJSettingActivity_ settings = openSettings(request.intent);
		ListView list = (ListView) settings.findViewById(R.id.lvTF);
		assertEquals(year + "年第09号海鸥", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals(listed + 1, requests("typhoon/list?year=" + year));

		// the year wheel
		settings.findViewById(R.id.tvyear).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.llWheelView).getVisibility());
		((WheelView) settings.findViewById(R.id.wvyear)).setCurrentItem(2025 - 1900);
		settings.findViewById(R.id.btnOK).performClick();
		// Four typhoons are listed for 2025.
		AppTests.waitFor(() -> list.getChildCount() == 4);
		assertEquals("2025年", text(settings, R.id.tvyear));
		assertEquals(View.GONE, settings.findViewById(R.id.llWheelView).getVisibility());

		// at most three typhoons
		for (int i = 0; i < 4; i++) {
			// The fourth click would exceed three choices, so a toast refuses it and item 3 stays
			// unchecked.
			list.performItemClick(list.getChildAt(i), i, 0);
		}
		assertEquals("最多只能选择3个台风", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isItemChecked(3));

		// the choice goes back to the map, which draws those typhoons
		settings.findViewById(R.id.btnSearch).performClick();
		assertTrue(settings.isFinishing());
		Intent result = shadowOf(settings).getResultIntent();
		assertEquals(2025, result.getIntExtra("choiceyear", -1));
		// The chosen typhoon codes are joined with @.
		assertEquals("202504@202507@202512", result.getStringExtra("select_tf"));
		shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, result);
		AppTests.waitFor(() -> text(map, R.id.tvMessage).equals("竹节草"));
		AMap amap = amap(map);
		// Three typhoons give six circles, two each, and five lines.
		assertEquals(6, overlays(amap, ICircle.class).size());
		assertEquals(2 + 3, overlays(amap, IPolyline.class).size());

		// opened again, the settings show that year with those typhoons checked
		map.findViewById(R.id.ibSetting).performClick();
		request = shadowOf(map).getNextStartedActivityForResult();
		settings = openSettings(request.intent);
		ListView again = (ListView) settings.findViewById(R.id.lvTF);
		assertEquals("2025年", text(settings, R.id.tvyear));
		// The reopened settings show the chosen year with the three picks checked.
		assertEquals(List.of(true, true, true, false), List.of(again.isItemChecked(0), again.isItemChecked(1), again.isItemChecked(2), again.isItemChecked(3)));

		// "current typhoons" goes back to the current ones
		settings.findViewById(R.id.btnTfcur).performClick();
		// The current-typhoons button returns an empty select_tf, and the map goes back to 海鸥.
		assertEquals("", shadowOf(settings).getResultIntent().getStringExtra("select_tf"));
		shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		AppTests.waitFor(() -> text(map, R.id.tvMessage).equals("海鸥"));
	}

	@Test
	public void windForceIconBands() throws Exception {
		TFLJActivity_ map = openMap();
		map.findViewById(R.id.ibSetting).performClick();
		// Only typhoon 202512 is chosen. Its past points must cover every force listed below for
		// the final comparison to hold.
		shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("select_tf", "202512").putExtra("choiceyear", 2025));
		AppTests.waitFor(() -> text(map, R.id.tvMessage).equals("竹节草"));
		Map<String, Integer> bands = new HashMap<>();
		// Force bands: 7 is green, 8 to 9 blue, 10 to 11 yellow, 12 to 13 dark yellow, 14 to 15
		// cyan, 16 to 17 red, and 18 or no force white.
		String[] forces = { "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "" };
		int[] icons = { R.drawable.tflj_green, R.drawable.tflj_blue, R.drawable.tflj_blue, R.drawable.tflj_yellow,
				R.drawable.tflj_yellow, R.drawable.tflj_darkyellow, R.drawable.tflj_darkyellow, R.drawable.tflj_cyan,
				R.drawable.tflj_cyan, R.drawable.tflj_red, R.drawable.tflj_red, R.drawable.tflj_white, R.drawable.tflj_white };
		for (int i = 0; i < forces.length; i++) {
			bands.put(forces[i], colour(BitmapFactory.decodeResource(map.getResources(), icons[i])));
		}
		Map<String, Integer> shown = new HashMap<>();
		for (IMarker marker : overlays(amap(map), IMarker.class)) {
			JSONObject point = (JSONObject) marker.getObject();
			if (point.getString("type").equals("TH")) {
				shown.put(point.getString("ZXFL"), colour(marker.getIcons().get(0).getBitmap()));
			}
		}
		// Equal maps mean two things: each force among the past points shows its band's icon, and
		// every listed force occurs among those points.
		assertEquals(bands, shown);
	}

	private static int colour(Bitmap icon) {
		// The centre pixel stands for the icon's colour, so a drawn marker can be matched to the
		// drawable it came from.
		return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
	}

	private static AMap amap(TFLJActivity_ map) {
		return ((MapView) map.findViewById(R.id.tfljmap)).getMap();
	}

	private static TFLJSettingActivity_ openSettings(Intent intent) {
		TFLJSettingActivity_ settings = Robolectric.buildActivity(TFLJSettingActivity_.class, intent).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.lvTF);
		AppTests.waitFor(() -> list.getChildCount() > 0);
		return settings;
	}

	/** The map as the home grid opens it, once its first load has drawn. */
	static TFLJActivity_ openMap() throws Exception {
		TFLJActivity_ map = start(moduleIntent(AppTests.node("tflj")), TFLJActivity_.class);
		AppTests.waitFor(() -> text(map, R.id.tvMessage).length() > 0);
		return map;
	}

	/** The number of this year's typhoon no. */
	static String number(String no) {
		// number("") is just the current year, and number("09") appends 09 to it.
		return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + no;
	}

	private static String points(List<LatLng> points) {
		StringBuilder text = new StringBuilder();
		for (LatLng point : points) {
			// Each point is written as a space followed by latitude,longitude, each to one
			// decimal.
			text.append(String.format(" %.1f,%.1f", point.latitude, point.longitude));
		}
		return text.toString();
	}

	/**
	 * The overlays of the given kind (a public overlay interface of the map library) that the map holds, in the order
	 * they were added: the library offers no getter, so its objects are searched for them.
	 */
	static <T> List<T> overlays(AMap amap, Class<T> kind) throws Exception {
		List<T> found = new ArrayList<>();
		// The seen set compares by identity, so each object is visited at most once even when
		// references form cycles.
		collect(amap, kind, found, Collections.newSetFromMap(new IdentityHashMap<>()), 0);
		return found;
	}

	private static <T> void collect(Object object, Class<T> kind, List<T> found, Set<Object> seen, int depth) throws Exception {
		// Stops at null, at depth beyond 6, or at an object already visited.
		if (object == null || depth > 6 || !seen.add(object)) {
			return;
		}
		// A match is collected and not searched any further.
		if (kind.isInstance(object)) {
			found.add(kind.cast(object));
		} else if (object instanceof Collection) {
			// Collections are walked over a copy, each element one level deeper. A Map is not a
			// Collection, so it is walked only when it is itself a map library class.
			for (Object element : new ArrayList<>((Collection<?>) object)) {
				collect(element, kind, found, seen, depth + 1);
			}
		} else if (object.getClass().getName().startsWith("com.amap.")) {
			// Fields are read up the superclass chain until the first class outside com.amap., and
			// static and primitive fields are skipped.
			for (Class<?> type = object.getClass(); type.getName().startsWith("com.amap."); type = type.getSuperclass()) {
				for (Field field : type.getDeclaredFields()) {
					if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
						field.setAccessible(true);
						collect(field.get(object), kind, found, seen, depth + 1);
					}
				}
			}
		}
	}
}
