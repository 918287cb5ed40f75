/*
 * Tests the nearby-reservoir module. Simulated GPS fixes go through Robolectric's LocationManager
 * shadow, the module posts its nearby query and draws one marker per reservoir, and a marker's
 * bubble opens that reservoir's detail. The filter panel's type checkboxes and range buttons are
 * then saved or cancelled, and the resulting marker set is compared. hostGpsReportsUntil is the
 * only source of position and reads hostLatitude and hostLongitude on every report, so a test
 * moves the host by changing those fields between calls. requests(NEARBY) counts the queries sent,
 * which is how re-querying is detected.
 */
package net.synero.jhpda.wdwz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;
import net.synero.jhpda.gqxx.GqxxDetailActivity_;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static net.synero.jhpda.AppTests.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J26: the reservoirs near my location. The position is the host's GPS fix (Robolectric's location manager), taken
 * by the app's own location client; the map shows it in its own (GCJ-02) coordinates, a few hundred metres off.
 */
@RunWith(RobolectricTestRunner.class)
public class WDWZTest {

	/** The nearby reservoirs' query, by POST. */
	private static final String NEARBY = "/getfwsk.do";

	/** where the host is (WGS-84) */
	private double hostLatitude = 25.970;
	/**
	 * Both coordinates are fields rather than constants because they are read afresh at each
	 * report, so raising hostLatitude moves the next fix.
	 */
	private double hostLongitude = 119.507;

	private WDWZActivity_ screen;
	private MapView map;

	@Before
	public void openFromTheMenu() throws Exception {
		// No fix has been reported yet at this point, so the map shows no reservoirs until a test
		// reports one.
		screen = AppTests.start(AppTests.moduleIntent(AppTests.node("wdwz")), WDWZActivity_.class);
		map = (MapView) screen.findViewById(R.id.wdwz_map);
	}

	@Test
	public void nearbyReservoirsOnTheMapOpenTheirDetail() throws Exception {
		// The map's own fix is compared with the host's within 0.01 degrees, about 1.1 km of
		// latitude, which covers the offset between the two coordinate systems.
		hostGpsReportsUntil(() -> !reservoirs().isEmpty());
		Location fix = map.getMap().getMyLocation();
		assertEquals(hostLatitude, fix.getLatitude(), 0.01);
		assertEquals(hostLongitude, fix.getLongitude(), 0.01);
		// within the first range, 3 km, of all three types
		assertEquals(Arrays.asList("1001", "1006"), reservoirs());

		// The tap goes through the map's touch handling, so it is aimed at the marker's screen
		// position rather than calling the marker.
		tap(marker("1006"));
		TextView popup = (TextView) map.findViewById(R.id.map_bubbleTitle);
		// The bubble has three lines: the name, the type, and the distance in km with two
		// decimals.
		String[] lines = popup.getText().toString().split("\n");
		assertEquals("站名:白沙溪水库", lines[0]);
		assertEquals("类型:小二型", lines[1]);
		assertTrue(lines[2], lines[2].matches("距离:\\d\\.\\d\\dkm"));
		float[] metres = new float[1];
		// The expected distance is measured from the map's fix to the reservoir's place. The parse
		// drops the three-character "距离:" prefix and the "km" suffix. The 0.011 tolerance covers
		// rounding to two decimals.
		Location.distanceBetween(fix.getLatitude(), fix.getLongitude(), 25.962, 119.526, metres);
		assertEquals(metres[0] / 1000, Double.parseDouble(lines[2].substring(3, lines[2].length() - 2)), 0.011);

		((View) popup.getParent()).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(GqxxDetailActivity_.class.getName(), detail.getComponent().getClassName());
		// The detail receives the reservoir as JSON in the "json" extra and the module's first
		// APPNODE entry in "app".
		JSONObject reservoir = new JSONObject(detail.getStringExtra("json"));
		assertEquals("1006", reservoir.getString("SKID"));
		assertEquals("小二型", reservoir.getString("SSTYPE"));
		assertEquals(AppTests.node("wdwz").getJSONArray("APPNODE").getJSONObject(0).getString("APPURL"),
				new JSONObject(detail.getStringExtra("app")).getString("APPURL"));
	}

	@Test
	public void typesAndRangeOfThePanelFilterTheReservoirs() throws Exception {
		hostGpsReportsUntil(() -> !reservoirs().isEmpty());
		// a fix that did not move asks nothing, one that moved (20 m) asks again
		long once = requests(NEARBY);
		// Two more reports from the same place; the condition never holds, so the cap of 2 ends
		// the loop.
		hostGpsReportsUntil(() -> false, 2);
		assertEquals(once, requests(NEARBY));
		// 0.0002 degrees of latitude is about 22 m, which counts as a move and brings a new query.
		hostLatitude += 0.0002;
		hostGpsReportsUntil(() -> requests(NEARBY) > once);
		long asked = requests(NEARBY);

		View panel = screen.findViewById(R.id.gqchoice);
		screen.findViewById(R.id.ibSetting).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		((CheckBox) screen.findViewById(R.id.cbobigandmiddle)).setChecked(false);
		((RadioButton) screen.findViewById(R.id.rdotenkm)).setChecked(true);
		screen.findViewById(R.id.set_finish_wdwz_btn).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		// It waits for both a newer query and a changed marker set, so the assertion below sees
		// the markers from the saved filter.
		AppTests.waitFor(() -> requests(NEARBY) > asked && !reservoirs().equals(Arrays.asList("1001", "1006")));
		// 1002 (大中型, 8 km) is left out by its type, 1003 and 1007 lie beyond 10 km
		assertEquals(Arrays.asList("1004", "1005", "1006"), reservoirs());

		// a cancelled edit is dropped: the panel opens again on the saved choices
		screen.findViewById(R.id.ibSetting).performClick();
		((RadioButton) screen.findViewById(R.id.rdothreekm)).setChecked(true);
		// Cancel must drop the 3 km pick, so reopening the panel shows the saved choices: 大中型
		// unchecked and 10 km.
		screen.findViewById(R.id.set_cancel_wdwz_btn).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		screen.findViewById(R.id.ibSetting).performClick();
		assertFalse(((CheckBox) screen.findViewById(R.id.cbobigandmiddle)).isChecked());
		assertTrue(((RadioButton) screen.findViewById(R.id.rdotenkm)).isChecked());

		((CheckBox) screen.findViewById(R.id.cbobigandmiddle)).setChecked(true);
		((CheckBox) screen.findViewById(R.id.cbosmallone)).setChecked(false);
		((CheckBox) screen.findViewById(R.id.cbosmalltwo)).setChecked(false);
		((RadioButton) screen.findViewById(R.id.rdofivekm)).setChecked(true);
		// before is taken just ahead of saving, so the wait needs a query sent after the save.
		long before = requests(NEARBY);
		screen.findViewById(R.id.set_finish_wdwz_btn).performClick();
		AppTests.waitFor(() -> requests(NEARBY) > before && !reservoirs().contains("1006"));
		// With only 大中型 checked and 5 km, 1001 is the only reservoir left.
		assertEquals(Arrays.asList("1001"), reservoirs());
	}

	/** The host's GPS receiver reports its fix once a second until the condition holds. */
	private void hostGpsReportsUntil(BooleanSupplier condition) {
		// Integer.MAX_VALUE as the cap means reporting stops only when the condition holds.
		hostGpsReportsUntil(condition, Integer.MAX_VALUE);
	}

	private void hostGpsReportsUntil(BooleanSupplier condition, int most) {
		LocationManager locationManager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		// A one-element array lets the lambda count reports, since a lambda may only capture
		// effectively final locals.
		int[] reported = { 0 };
		AppTests.waitFor(() -> {
			// The condition is checked before each report, so a condition that already holds sends
			// nothing; with most = 2, exactly two fixes are sent.
			if (condition.getAsBoolean() || reported[0] == most) {
				return true;
			}
			// One second of looper time passes before each fix, which paces the reports at one per
			// second.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(hostLatitude);
			fix.setLongitude(hostLongitude);
			// Altitude, accuracy and satellite count fill out the fix, and both its wall-clock
			// time and elapsed-realtime time are set to now.
			fix.setAltitude(52);
			fix.setAccuracy(8);
			Bundle extras = new Bundle();
			extras.putInt("satellites", 7);
			fix.setExtras(extras);
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			// simulateLocation passes the fix to the listeners registered on the shadowed
			// LocationManager.
			shadowOf(locationManager).simulateLocation(fix);
			reported[0]++;
			return false;
		});
	}

	/** The SKIDs of the reservoir markers on the map, in order. */
	private List<String> reservoirs() {
		List<String> skids = new ArrayList<>();
		for (Marker marker : map.getMap().getMapScreenMarkers()) {
			// Only markers whose object is a Map count as reservoirs; markers carrying any other
			// object are skipped.
			if (marker.getObject() instanceof Map) {
				skids.add((String) ((Map<?, ?>) marker.getObject()).get("skid"));
			}
		}
		// Sorting with null uses natural order, so comparisons ignore the order in which the
		// markers were added.
		skids.sort(null);
		return skids;
	}

	private Marker marker(String skid) {
		for (Marker marker : map.getMap().getMapScreenMarkers()) {
			if (marker.getObject() instanceof Map && skid.equals(((Map<?, ?>) marker.getObject()).get("skid"))) {
				return marker;
			}
		}
		throw new AssertionError("no marker of " + skid);
	}

	/** A finger's tap on the marker's place on the map. */
	private void tap(Marker marker) {
		// The marker's geographic position is projected to screen pixels, where the touch lands.
		Point point = map.getMap().getProjection().toScreenLocation(marker.getPosition());
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
		// A down and an up at the same point 50 ms apart make a tap; the half-second idle lets the
		// map handle it and show the bubble.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
