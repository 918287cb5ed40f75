/*
 * Robolectric tests of the water-level query map and the detail screen it opens, run against the
 * replacement server. They use native graphics, under which row backgrounds and marker icons are
 * compared as bitmaps. open() sets the local hour to 15, starts the query screen with the node
 * from waterlevel.json, and then calls answered(). The detail is started either from the intent
 * the map produced or from one built by hand. The parameters the detail sent to LEVELS are read
 * back through lastQuery.
 */
package net.synero.jhpda.sqcx;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.Marker;

import net.synero.jhpda.R;

import org.achartengine.GraphicalView;
import org.achartengine.chart.TimeChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;
import java.util.TimeZone;

import stubserver.ReplacementServer;

import static net.synero.jhpda.AppTests.isArt;
import static net.synero.jhpda.AppTests.text;
import static net.synero.jhpda.yqcx.RainTests.answered;
import static net.synero.jhpda.yqcx.RainTests.day;
import static net.synero.jhpda.yqcx.RainTests.lastQuery;
import static net.synero.jhpda.yqcx.RainTests.localHour;
import static net.synero.jhpda.yqcx.RainTests.markers;
import static net.synero.jhpda.yqcx.RainTests.row;
import static net.synero.jhpda.yqcx.RainTests.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: the water-level query and its detail, started with the node and extras their code reads (no menu leads there). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterLevelTest {

	/**
	 * The path of the detail's level request. lastQuery(LEVELS) returns the parameters of the
	 * latest call to it.
	 */
	static final String LEVELS = "/sqlweb/WebApi/pda/jh/waterlevel/station";

	/**
	 * Captured when the test instance is created and put back after each test, so a default zone
	 * changed during one test does not reach later tests.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreClock() {
		TimeZone.setDefault(zone);
	}

	/** The query screen at 15 o'clock, started with the node of the server's waterlevel.json, once answered. */
	static SQCXActivity_ open() throws Exception {
		localHour(15);
		JSONObject node = new JSONObject(ReplacementServer.data("waterlevel.json")).getJSONObject("NODE");
		SQCXActivity_ map = Robolectric.buildActivity(SQCXActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), SQCXActivity_.class).putExtra("app", node.toString())).setup().get();
		answered();
		return map;
	}

	static boolean overWarning(View row) {
		// A row counts as over warning when its background bitmap equals the table_row_wrz_change
		// drawable.
		return isArt(((BitmapDrawable) row.getBackground()).getBitmap(), R.drawable.table_row_wrz_change);
	}

	@Test
	public void stationsShowTheirWarningStateCountsAndOpenTheirDetail() throws Exception {
		SQCXActivity_ map = open();
		assertEquals("水情查询", text(map, R.id.tvTitle));
		// over warning: 金华 (river) and 金东闸 (sluice); over the flood limit: 九峰水库; 安地水库 has no reading
		assertEquals("共6个站,超警2个,超汛限1个", text(map, R.id.title_data_show));
		// Markers keyed by station name. Red marks stations over their warning level or flood
		// limit, and cyan marks the rest, including a reservoir with no reading.
		Map<String, Marker> markers = markers(map, R.id.yq_map);
		for (String name : new String[] { "金华", "九峰水库", "金东闸" }) {
			assertTrue(name, shows(markers.get(name), R.drawable.rqred));
		}
		for (String name : new String[] { "兰溪", "兰江口", "安地水库" }) {
			assertTrue(name, shows(markers.get(name), R.drawable.rqcyan));
		}
		ListView list = map.findViewById(R.id.yq_sddetail_list);
		// Row columns are county, level, name, warning level and station type. A missing reading
		// leaves the level column empty.
		assertEquals("婺城区|36.42|金华|36.00|河道", row(list, 0));
		assertEquals("婺城区||安地水库|98.00|水库", row(list, 3));
		// Exactly rows 0, 2 and 4 carry the warning background, one for each of the three stations
		// counted over a limit in the title.
		for (int i = 0; i < list.getCount(); i++) {
			assertEquals(i == 0 || i == 2 || i == 4, overWarning(list.getAdapter().getView(i, null, list)));
		}

		// A marker's info window shows name, level and warning level, and clicking it opens the
		// detail.
		View bubble = map.getInfoWindow(markers.get("金华"));
		assertEquals("站名:金华\n水位:36.42(米)\n警戒:36.00(米)", ((TextView) bubble.findViewById(R.id.map_bubbleTitle)).getText().toString());
		bubble.performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		// With the clock at 15 o'clock, the end time handed on is today at 16:00.
		assertEquals(day(0, "yyyy-MM-dd 16:00:00"), detail.getStringExtra("endTime"));
		assertEquals("hd", detail.getStringExtra("sqType"));
		// wrz carries the warning level shown on the row: 36.00 for 金华 and 110.00 for the
		// reservoir in row 2.
		assertEquals(36.0, detail.getDoubleExtra("wrz", 0), 0);
		assertEquals("水位过程", new JSONObject(detail.getStringExtra("app")).getString("APPNAME"));
		// a row opens the same detail
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		detail = shadowOf(map).getNextStartedActivity();
		assertEquals(SQCXDetailActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals("80201", detail.getStringExtra("stcd"));
		// sqType tells river (hd) from reservoir (sk) stations, and the detail sends it on as the
		// type parameter of its query.
		assertEquals("sk", detail.getStringExtra("sqType"));
		assertEquals(110.0, detail.getDoubleExtra("wrz", 0), 0);
	}

	@Test
	public void detailShowsCurrentHighestAndLowestLevelsWithChartAndTable() throws Exception {
		SQCXActivity_ map = open();
		ListView list = map.findViewById(R.id.yq_sddetail_list);
		// Row 0 is 金华, so the detail built from the resulting intent is for that river station.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		SQCXDetailActivity_ detail = Robolectric.buildActivity(SQCXDetailActivity_.class,
				shadowOf(map).getNextStartedActivity()).setup().get();
		answered();
		assertEquals("水位过程", text(detail, R.id.tvTitle));
		assertEquals("金华", text(detail, R.id.tvStnm));
		assertEquals(day(0, "MM月dd日"), text(detail, R.id.tvTimeShow));
		String today = day(0, "yyyy年MM月dd日");
		// Current is the newest reading. Highest and lowest are taken over the whole window: here
		// 36.42 at 15:00 and 35.62 at 11:00.
		assertEquals("当前水位:36.42米  " + today + "15时00分\n最高水位:36.42米  " + today + "15时00分\n最低水位:35.62米  "
				+ today + "11时00分", text(detail, R.id.tvHeji));
		ListView table = detail.findViewById(R.id.yq_detail_list);
		// Eight hourly readings, newest first, running from 15:00 back to 08:00.
		assertEquals(8, table.getCount());
		assertEquals(today + "15时00分|36.42", row(table, 0));
		assertEquals(today + "08时00分|36.20", row(table, 7));
		// the chart: the warning line over the window, then the readings
		XYMultipleSeriesDataset chart = ((TimeChart) ((GraphicalView) ((FrameLayout) detail.findViewById(R.id.vGraphic))
				.getChildAt(0)).getChart()).getDataset();
		assertEquals("警戒水位", chart.getSeriesAt(0).getTitle());
		// Series 0 is the flat warning line at 36.0. Series 1 holds the readings oldest first, so
		// the 15:00 value of 36.42 is its last point, at index 7.
		assertEquals(36.0, chart.getSeriesAt(0).getY(1), 0);
		assertEquals(8, chart.getSeriesAt(1).getItemCount());
		assertEquals(36.42, chart.getSeriesAt(1).getY(7), 0);
	}

	@Test
	public void detailWindowStartsAtEightOfTheEndsDayFromOnePmOnElseOfTheDayBefore() throws Exception {
		JSONObject node = new JSONObject(ReplacementServer.data("waterlevel.json")).getJSONObject("NODE");
		// With an end of 13:00 the window starts at 08:00 the same day, and with 12:00 it starts
		// at 08:00 the day before. In both cases the requested end is one hour after the end time
		// given.
		for (int hour : new int[] { 13, 12 }) {
			// The intent is built by hand with the extras the detail reads, and uses the first
			// APPNODE entry as its node.
			Intent intent = new Intent().putExtra("app", node.getJSONArray("APPNODE").getJSONObject(0).toString())
					.putExtra("stcd", "80201").putExtra("stnm", "九峰水库").putExtra("sqType", "sk").putExtra("wrz", 110.0)
					.putExtra("endTime", day(0, "yyyy-MM-dd " + hour + ":00:00"));
			SQCXDetailActivity_ detail = Robolectric.buildActivity(SQCXDetailActivity_.class, intent).setup().get();
			answered();
			assertEquals(day(hour >= 13 ? 0 : -1, "yyyy-MM-dd 08:00:00"), lastQuery(LEVELS).get("startTime"));
			assertEquals(day(0, "yyyy-MM-dd " + (hour + 1) + ":00:00"), lastQuery(LEVELS).get("endTime"));
			assertEquals("sk", lastQuery(LEVELS).get("type"));
		}
	}
}
