/*
 * Opens the video module through AppTests the way the menu does. It checks the stations in the
 * sliding drawer's expandable tree, their markers on the map, and the play intent sent when a
 * station is tapped. openFromTheMenu waits until the tree has an adapter, which marks the stations
 * as loaded, and fills the screen, map and tree fields that every helper reads. row() reads rows
 * laid out on screen, marker() and viewWithText() search the map, and assertPlays checks the
 * extras MonitorMediaPlayActivity reads.
 */
package net.synero.jhpda.video;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27: the video stations in the drawer's tree and on the map; a station's tap starts the player with its ids. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/**
	 * Set anew before each test, together with map and tree.
	 */
	private VideoActivity_ screen;
	private MapView map;
	private ExpandableListView tree;

	@Before
	public void openFromTheMenu() throws Exception {
		screen = AppTests.start(AppTests.moduleIntent(AppTests.node("video")), VideoActivity_.class);
		map = (MapView) screen.findViewById(R.id.map);
		tree = (ExpandableListView) screen.findViewById(R.id.expListView);
		// The tree gets its adapter only once the stations are in. The zero-length idle afterwards
		// runs tasks that are already due, such as layout, without moving the clock.
		AppTests.waitFor(() -> tree.getExpandableListAdapter() != null);
		idle(Duration.ZERO);
	}

	@Test
	public void aStationOfTheDrawerIsFoundOnTheMapAndPlayed() {
		SlidingDrawer drawer = (SlidingDrawer) screen.findViewById(R.id.slidingDrawer);
		ImageView handle = (ImageView) screen.findViewById(R.id.ibmap);
		// The handle toggles the drawer. One second of looper time lets it settle before isOpened
		// is read, and the handle's icon follows the state: icon_ljtx while open, icon_ljts while
		// closed.
		handle.performClick();
		idle(Duration.ofSeconds(1));
		assertTrue(drawer.isOpened());
		assertEquals(R.drawable.icon_ljtx, shadowOf(handle.getDrawable()).getCreatedFromResId());

		// the map button of 九峰水库大坝 closes the drawer, centres the station and opens its window
		tree.expandGroup(0);
		// Expanding a group only changes the adapter; idling lets the list lay out the child rows
		// that row() takes from the screen.
		idle(Duration.ZERO);
		row(0, 0).findViewById(R.id.imgmap).performClick();
		idle(Duration.ofSeconds(1));
		assertFalse(drawer.isOpened());
		assertEquals(R.drawable.icon_ljts, shadowOf(handle.getDrawable()).getCreatedFromResId());
		CameraPosition camera = map.getMap().getCameraPosition();
		// The camera must centre on the station within 1e-5 degrees and at zoom 14 exactly.
		assertEquals(25.981, camera.target.latitude, 1e-5);
		assertEquals(119.512, camera.target.longitude, 1e-5);
		assertEquals(14, camera.zoom, 0);
		assertTrue(marker("九峰水库大坝").isInfoWindowShown());

		// The info window's title is found among the map's views by its text, and tapping it
		// starts the player.
		viewWithText(map, "九峰水库大坝").performClick();
		assertPlays(shadowOf(screen).getNextStartedActivity(), "330702000000000101", "1", "203.0.113.10:554");

		// a tap on a station's row plays it
		handle.performClick();
		idle(Duration.ofSeconds(1));
		View row = row(0, 1);
		// performItemClick takes the flat position, which counts group rows too. With group 0
		// expanded, group 0 is at 0, child 0 at 1 and child 1 at 2.
		tree.performItemClick(row, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		assertPlays(shadowOf(screen).getNextStartedActivity(), "330702000000000102", "2", "203.0.113.11:554");
	}

	@Test
	public void theTreeGroupsTheStationsByDistrict() throws Exception {
		// The header counts stations across all districts: 2 + 2 + 1 = 5.
		assertEquals("共5个视频站点", AppTests.text(screen, R.id.tvTimeShow));
		ExpandableListAdapter adapter = tree.getExpandableListAdapter();
		List<String> groups = new ArrayList<>();
		List<String> stations = new ArrayList<>();
		for (int group = 0; group < adapter.getGroupCount(); group++) {
			// Rows are built straight from the adapter with no view to reuse, so rows that are not
			// on screen are checked as well.
			groups.add(((TextView) adapter.getGroupView(group, false, null, tree)).getText().toString());
			List<String> names = new ArrayList<>();
			for (int child = 0; child < adapter.getChildrenCount(group); child++) {
				View row = adapter.getChildView(group, child, false, null, tree);
				names.add(((TextView) row.findViewById(R.id.tv_video)).getText().toString());
			}
			// Each district's names are joined with commas, so one list comparison checks both
			// names and order per group.
			stations.add(String.join(",", names));
		}
		assertEquals(Arrays.asList("婺城区", "金东区", "兰溪市"), groups);
		assertEquals(Arrays.asList("九峰水库大坝,安地水库溢洪道", "梅溪水库闸门,沙畈水库大坝", "芝堰水库"), stations);

		// one marker per station, at its place
		List<Marker> markers = map.getMap().getMapScreenMarkers();
		// One marker per station, matching the header's count of five.
		assertEquals(5, markers.size());
		for (Marker marker : markers) {
			// Each marker carries its station's JSON as its object, and its position must equal
			// the vlttd and vlgtd fields within 1e-6.
			JSONObject station = (JSONObject) marker.getObject();
			assertEquals(station.getDouble("vlttd"), marker.getPosition().latitude, 1e-6);
			assertEquals(station.getDouble("vlgtd"), marker.getPosition().longitude, 1e-6);
		}
	}

	private static void assertPlays(Intent play, String vstcd, String channel, String address) {
		assertEquals(MonitorMediaPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(vstcd, play.getStringExtra("VSTCD"));
		assertEquals(channel, play.getStringExtra("VSTCD_ID"));
		assertEquals(address, play.getStringExtra("VSTCD_IP"));
	}

	/** The tree's row of the station, as laid out on screen. */
	private View row(int group, int child) {
		int position = tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// getChildAt counts from the first visible row, so the flat position is offset by
		// getFirstVisiblePosition; a row scrolled off screen gives null.
		return tree.getChildAt(position - tree.getFirstVisiblePosition());
	}

	private Marker marker(String name) {
		for (Marker marker : map.getMap().getMapScreenMarkers()) {
			// optString gives an empty string for a missing vname, so a marker without a name
			// never matches.
			if (name.equals(((JSONObject) marker.getObject()).optString("vname"))) {
				return marker;
			}
		}
		throw new AssertionError("no marker of " + name);
	}

	private static View viewWithText(View view, String text) {
		// Returns the first TextView, in AppTests.views order, whose text equals the given text
		// exactly, or null if there is none.
		return AppTests.views(view).stream().filter(found -> found instanceof TextView && text.equals(((TextView) found).getText().toString()))
				.findFirst().orElse(null);
	}

	private static void idle(Duration time) {
		// Moves the main looper's clock forward by the given time and runs each task due in that
		// span; Duration.ZERO runs only tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}
}
