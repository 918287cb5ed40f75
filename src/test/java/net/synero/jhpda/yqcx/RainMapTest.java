/*
 * Robolectric tests of the rainfall module, with its banded map markers, detail and statistics
 * tabs, area filter, default window, time panel checks and refused queries. `open` starts the
 * module from its node as the home grid does and waits for the first answer. `tab` returns a tab's
 * fragment by index, and RainDetailTest also uses both helpers. Assertions compare screen texts
 * with the query parameters the server logged, read through RainTests.
 */
package net.synero.jhpda.yqcx;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.maps2d.model.Marker;

import kankan.wheel.widget.WheelView;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import static net.synero.jhpda.AppTests.moduleIntent;
import static net.synero.jhpda.AppTests.start;
import static net.synero.jhpda.AppTests.text;
import static net.synero.jhpda.yqcx.RainTests.RAIN;
import static net.synero.jhpda.yqcx.RainTests.answered;
import static net.synero.jhpda.yqcx.RainTests.day;
import static net.synero.jhpda.yqcx.RainTests.lastQuery;
import static net.synero.jhpda.yqcx.RainTests.localHour;
import static net.synero.jhpda.yqcx.RainTests.markers;
import static net.synero.jhpda.yqcx.RainTests.queries;
import static net.synero.jhpda.yqcx.RainTests.row;
import static net.synero.jhpda.yqcx.RainTests.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the rainfall map and lists of module ssyq. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RainMapTest {

	/**
	 * Captured per test instance, since `localHour` changes the default zone and `restoreClock`
	 * must undo it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreClock() {
		TimeZone.setDefault(zone);
	}

	/** The module opened from its node as the home grid opens a module, once its first query is answered. */
	static YQCXActivity_ open(JSONObject node) {
		YQCXActivity_ map = start(moduleIntent(node), YQCXActivity_.class);
		answered();
		return map;
	}

	/** The 明细 (0) or 统计 (1) fragment. */
	static YQBaseFragment tab(YQCXActivity_ map, int index) {
		// Fragments are looked up by their index in the support fragment manager's list, 0 for 明细
		// and 1 for 统计.
		return (YQBaseFragment) map.getSupportFragmentManager().getFragments().get(index);
	}

	@Test
	public void moduleShowsTheRainOfEachStationAsBandedMarkersListsAndStatistics() throws Exception {
		YQCXActivity_ map = open(AppTests.node("ssyq"));
		assertEquals("实时雨情", text(map, R.id.tvTitle));
		// The header names the station with the most rain in the window: 芝堰 with 300.0.
		assertEquals("最大雨量：兰溪市 芝堰 300.0毫米", text(map, R.id.title_data_show));
		// each band holds its upper bound; 长塘, dry in the window, is listed but gets no marker
		Map<String, Marker> markers = markers(map, R.id.yq_map);
		assertEquals(6, markers.size());
		// Each of the six stations with rain shows a different band drawable, yq_1 to yq_6, in
		// rising order of rainfall.
		assertTrue(shows(markers.get("白沙"), R.drawable.yq_1));
		assertTrue(shows(markers.get("安地"), R.drawable.yq_2));
		assertTrue(shows(markers.get("沙畈"), R.drawable.yq_3));
		assertTrue(shows(markers.get("曹宅"), R.drawable.yq_4));
		assertTrue(shows(markers.get("梅溪"), R.drawable.yq_5));
		assertTrue(shows(markers.get("芝堰"), R.drawable.yq_6));
		ListView details = ((YQXXFragment) tab(map, 0)).mLvTable;
		assertEquals(7, details.getCount());
		// Each detail row reads area|station|rain. The dry station 长塘 still appears, as the last
		// of the seven rows.
		assertEquals("婺城区|白沙|10.0", row(details, 0));
		assertEquals("兰溪市|长塘|0.0", row(details, 6));

		View bubble = map.getInfoWindow(markers.get("芝堰"));
		assertEquals("站名:芝堰\n雨量:300.0(毫米)", ((TextView) bubble.findViewById(R.id.map_bubbleTitle)).getText().toString());
		// Tapping the bubble starts the detail screen. Its extras carry the station code, the
		// detail node (APPNAME 雨量明细) and the map's start time.
		bubble.performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(YQCXDetailActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals("70302", detail.getStringExtra("stcd"));
		assertEquals("雨量明细", new JSONObject(detail.getStringExtra("app")).getString("APPNAME"));
		// The detail opens on the same window as the map, because its startTime equals the btm of
		// the map's last query.
		assertEquals(lastQuery(RAIN).get("btm"), detail.getStringExtra("startTime"));

		View legend = map.findViewById(R.id.tuli);
		map.findViewById(R.id.ivtuli_btn).performClick();
		assertEquals(View.VISIBLE, legend.getVisibility());
		map.findViewById(R.id.ivtuli_btn).performClick();
		assertEquals(View.GONE, legend.getVisibility());
		map.findViewById(R.id.yq_time_show).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.rlTime).getVisibility());
		((SlidingDrawer) map.findViewById(R.id.sdList)).open();
		// Opening the list drawer hides the time panel that the time label had just shown.
		assertEquals(View.GONE, map.findViewById(R.id.rlTime).getVisibility());

		map.findViewById(R.id.btnList).performClick();
		// Idling runs the fragment transaction that shows 统计 and hides 明细.
		shadowOf(map.getMainLooper()).idle();
		YQTJFragment statistics = (YQTJFragment) tab(map, 1);
		assertTrue(statistics.isVisible() && tab(map, 0).isHidden());
		assertEquals("10-25|1", row(statistics.mLvTable, 2));
		// The area-maximum view lists the whole city first with its top station, then each area's
		// top station.
		statistics.getView().findViewById(R.id.rb_AreaMax).performClick();
		assertEquals("全市|芝堰|300.0", row(statistics.mLvTable, 0));
		assertEquals("金东区|曹宅|80.0", row(statistics.mLvTable, 2));
		// The average view starts with the whole city at 82.9, then each area, 婺城区 at 10.2.
		statistics.getView().findViewById(R.id.rb_AvgDrp).performClick();
		assertEquals("全    市|82.9", row(statistics.mLvTable, 0));
		assertEquals("婺城区|10.2", row(statistics.mLvTable, 1));
	}

	@Test
	public void chosenAreaFiltersMarkersListAndHeaderAtOnce() throws Exception {
		YQCXActivity_ map = open(AppTests.node("ssyq"));
		// The area field opens a single-choice dialog of four areas with position 0 checked.
		map.findViewById(R.id.edit_filter_area).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		ListView areas = (ListView) shadowOf(chooser).getView();
		assertEquals(4, areas.getCount());
		assertEquals(0, areas.getCheckedItemPosition());
		// Position 2 picks 金东区; a null row view is enough for the click.
		areas.performItemClick(null, 2, 2);
		answered();
		assertFalse(chooser.isShowing());
		assertEquals("金东区", text(map, R.id.edit_filter_area));
		// Markers, rows and header all narrow to the chosen area: only 沙畈 and 曹宅, with 曹宅's 80.0
		// as the maximum.
		assertEquals(Set.of("沙畈", "曹宅"), markers(map, R.id.yq_map).keySet());
		assertEquals(2, ((YQXXFragment) tab(map, 0)).mLvTable.getCount());
		assertEquals("最大雨量：金东区 曹宅 80.0毫米", text(map, R.id.title_data_show));
	}

	@Test
	public void defaultWindowStartsAtEightOfTodayFromNoonOnElseOfYesterday() throws Exception {
		// At 15:30 the window starts at 08:00 today; at 9:30, before noon, it starts at 08:00
		// yesterday.
		for (int hour : new int[] { 15, 9 }) {
			localHour(hour);
			YQCXActivity_ map = open(AppTests.node("ssyq"));
			String start = day(hour >= 12 ? 0 : -1, "yyyy-MM-dd 08:00");
			// The first 33 characters cover the start, " ~ " and the end up to its hour, so the
			// minutes are left out.
			assertEquals(start + " ~ " + day(0, "yyyy-MM-dd HH:"), text(map, R.id.yq_time_show).substring(0, 33));
			assertEquals(start + ":00", lastQuery(RAIN).get("btm"));
			// an end inside an hour is asked up to the next whole hour
			assertEquals(day(0, "yyyy-MM-dd ") + (hour + 1) + ":00:00", lastQuery(RAIN).get("etm"));
		}
	}

	@Test
	public void timePanelRefusesAReversedOrTwoYearRangeAndQueriesAValidOne() throws Exception {
		localHour(15);
		YQCXActivity_ map = open(AppTests.node("ssyq"));
		// Queries are counted first, so the test can show below that refused ranges send nothing.
		int asked = queries(RAIN).size();
		View panel = map.findViewById(R.id.rlTime);
		map.findViewById(R.id.ibSetting).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		EditText end = map.findViewById(R.id.editEnd);
		// Focusing the end field opens the wheel popup whose year wheel is clicked below.
		end.requestFocus();
		WheelView year = shadowOf(map.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.year);
		year.getChildAt(0).performClick();
		assertEquals(map.getString(R.string.choicetime_error), end.getError().toString());
		// Confirming while the end field shows an error leaves the panel open and sends no query.
		map.findViewById(R.id.time_set_wc_btn).performClick();
		year.getChildAt(2).performClick();
		year.getChildAt(2).performClick();
		assertEquals(map.getString(R.string.choiceYear_error), end.getError().toString());
		map.findViewById(R.id.time_set_wc_btn).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Neither refused range reached the server.
		assertEquals(asked, queries(RAIN).size());

		year.getChildAt(0).performClick();
		assertNull(end.getError());
		// Switching to 统计 before confirming means the 明细 rows are filled while their tab is
		// hidden.
		map.findViewById(R.id.btnList).performClick();
		map.findViewById(R.id.time_set_wc_btn).performClick();
		answered();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(day(0, "yyyy-MM-dd 08:00 ~ yyyy-MM-dd 15:00"), text(map, R.id.yq_time_show));
		// An end on a whole hour is asked as it stands, not rounded up to the next hour.
		assertEquals(day(0, "yyyy-MM-dd 15:00:00"), lastQuery(RAIN).get("etm"));
		// the 明细 rows, filled while 统计 showed, open the detail of the new window
		map.findViewById(R.id.btnPlay).performClick();
		ListView details = ((YQXXFragment) tab(map, 0)).mLvTable;
		details.performItemClick(details.getAdapter().getView(0, null, details), 0, 0);
		assertEquals(day(0, "yyyy-MM-dd 15:00:00"), shadowOf(map).getNextStartedActivity().getStringExtra("endTime"));

		// a window without readings: a notice that closes itself after two seconds
		((EditText) map.findViewById(R.id.editBegin)).setText(day(-10, "yyyy-MM-dd 08:00"));
		end.setText(day(-9, "yyyy-MM-dd 08:00"));
		map.findViewById(R.id.time_set_wc_btn).performClick();
		answered();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(map.getString(R.string.time_nodate, day(-10, "yyyy-MM-dd 08:00"), day(-9, "yyyy-MM-dd 08:00")),
				shadowOf(notice).getMessage().toString());
		assertEquals(map.getString(R.string.nodata), text(map, R.id.title_data_show));
		// The detail list keeps the seven rows of the previous window, while the header shows the
		// nodata text.
		assertEquals(7, details.getCount());
		shadowOf(map.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(notice.isShowing());
	}

	@Test
	public void refusedQueriesAskToRetryOnMapAndDetail() throws Exception {
		// templates without the end time: the server refuses such queries with its error status
		JSONObject node = AppTests.node("ssyq");
		// The first APPNODE entry is the detail screen's node, which is passed on to the detail
		// activity.
		JSONObject detailNode = node.getJSONArray("APPNODE").getJSONObject(0);
		node.put("APPURL", node.getString("APPURL").replace("&etm=@etm@", ""));
		detailNode.put("APPURL", detailNode.getString("APPURL").replace("&etm=@etm@", ""));
		YQCXActivity_ map = open(node);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(map.getString(R.string.error), shadowOf(failed).getMessage().toString());
		int asked = queries(RAIN).size();
		// The positive button asks again, which the server logs as one more query and refuses
		// again.
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		answered();
		assertEquals(asked + 1, queries(RAIN).size());
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button gives up, leaving the map without markers.
		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(0, markers(map, R.id.yq_map).size());
		// no area list came yet: the area field opens nothing
		map.findViewById(R.id.edit_filter_area).performClick();
		// The latest dialog is still the refused query's dialog, so no area chooser was shown.
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());

		// The detail is built directly with the extras the map would send: station, name, a window
		// from midnight to now, and the template without etm.
		YQCXDetailActivity_ detail = Robolectric.buildActivity(YQCXDetailActivity_.class, new Intent()
				.putExtra("app", detailNode.toString()).putExtra("stcd", "70302").putExtra("stnm", "芝堰")
				.putExtra("startTime", day(0, "yyyy-MM-dd 00:00:00")).putExtra("endTime", day(0, "yyyy-MM-dd HH:mm:00")))
				.setup().get();
		answered();
		assertEquals(map.getString(R.string.error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A refused detail query leaves the table empty and the total blank.
		assertEquals(0, ((ListView) detail.findViewById(R.id.yq_detail_list)).getCount());
		assertEquals("", text(detail, R.id.tvHeji));
	}
}
