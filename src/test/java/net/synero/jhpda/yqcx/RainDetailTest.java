/*
 * Robolectric tests of the station detail screen, reached the way a user reaches it. `open` moves
 * the local clock to 15:30, opens the map module and taps row 5 of its list. It then builds the
 * detail activity from the intent the map started and waits for the first answer. The tests read
 * the title, time range, table, total and bar chart, and drive the time panel and day buttons.
 * They check the parameters of the last station query the server logged. `localHour` changes the
 * default time zone, so `restoreClock` puts back the zone this instance captured.
 */
package net.synero.jhpda.yqcx;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import kankan.wheel.widget.WheelView;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.TimeZone;

import static net.synero.jhpda.AppTests.text;
import static net.synero.jhpda.yqcx.RainTests.STATION;
import static net.synero.jhpda.yqcx.RainTests.answered;
import static net.synero.jhpda.yqcx.RainTests.day;
import static net.synero.jhpda.yqcx.RainTests.lastQuery;
import static net.synero.jhpda.yqcx.RainTests.localHour;
import static net.synero.jhpda.yqcx.RainTests.queries;
import static net.synero.jhpda.yqcx.RainTests.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: the rainfall of one station, opened from the map's list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RainDetailTest {

	/**
	 * JUnit makes a new instance for each test, so this holds the zone from before that test moved
	 * the clock.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreClock() {
		TimeZone.setDefault(zone);
	}

	/** The detail of 芝堰 opened from its row of the 明细 list, at 15 o'clock, once answered. */
	static YQCXDetailActivity_ open() throws Exception {
		// With the clock at 15:30, the default window runs from 08:00 today to now.
		localHour(15);
		YQCXActivity_ map = RainMapTest.open(AppTests.node("ssyq"));
		ListView rows = ((YQXXFragment) RainMapTest.tab(map, 0)).mLvTable;
		// `getView` builds the row for position 5 so the click carries a real row view.
		rows.performItemClick(rows.getAdapter().getView(5, null, rows), 5, 0);
		// Robolectric records the intent instead of launching the activity, so the detail screen
		// is built from it by hand.
		Intent intent = shadowOf(map).getNextStartedActivity();
		YQCXDetailActivity_ detail = Robolectric.buildActivity(YQCXDetailActivity_.class, intent).setup().get();
		answered();
		return detail;
	}

	@Test
	public void rowOpensTheStationsHourlyRainAsBarsTableAndTotal() throws Exception {
		YQCXDetailActivity_ detail = open();
		assertEquals("雨量明细", text(detail, R.id.tvTitle));
		// The first 28 characters end at "15:": 16 for the start, 3 for " ~ ", 5 for the end day
		// and 4 for " 15:". The minutes, which follow the clock, are left out.
		assertEquals(day(0, "yyyy-MM-dd 08:00 ~ MM-dd 15:"), text(detail, R.id.tvTimeShow).substring(0, 28));
		assertEquals("芝堰站雨量柱状图", text(detail, R.id.tvStnm));
		assertEquals("合计雨量：300.0毫米", text(detail, R.id.tvHeji));
		ListView table = detail.findViewById(R.id.yq_detail_list);
		// Seven hourly rows from 09:00 to 15:00, newest first, so 15:00 is row 0 and 09:00 row 6.
		assertEquals(7, table.getCount());
		assertEquals(day(0, "yyyy-MM-dd 15:00") + "|75.0", row(table, 0));
		assertEquals(day(0, "yyyy-MM-dd 09:00") + "|0.0", row(table, 6));
		// the newest reading is the rightmost bar
		IBarDataSet bars = ((BarChart) detail.findViewById(R.id.bar_chart)).getData().getDataSets().get(0);
		assertEquals(7, bars.getEntryCount());
		// The chart reverses the table's order on the x axis. Entry 0 (15:00, 75) sits at x 6, the
		// rightmost bar, and entry 6 (09:00) at x 0.
		assertEquals(6f, bars.getEntryForIndex(0).getX(), 0);
		assertEquals(75f, bars.getEntryForIndex(0).getY(), 0);
		assertEquals(0f, bars.getEntryForIndex(6).getX(), 0);
		assertEquals(0f, bars.getEntryForIndex(6).getY(), 0);
	}

	@Test
	public void timePanelAndDayButtonsMoveTheWindowButNotPastNow() throws Exception {
		YQCXDetailActivity_ detail = open();
		ListView table = detail.findViewById(R.id.yq_detail_list);
		View panel = detail.findViewById(R.id.rlTime);
		detail.findViewById(R.id.ibSetting).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// a start picked while the end is cleared
		EditText end = detail.findViewById(R.id.editEnd);
		String shown = end.getText().toString();
		end.setText("");
		((EditText) detail.findViewById(R.id.editBegin)).requestFocus();
		// Focusing the begin field opens the time picker as a popup; its hour wheel is read from
		// the latest popup window.
		WheelView hour = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hour);
		hour.getChildAt(2).performClick();
		// The end text is put back before confirming, so the query keeps the original end.
		end.setText(shown);
		detail.findViewById(R.id.time_set_wc_btn).performClick();
		answered();
		assertEquals(View.GONE, panel.getVisibility());
		// The picked start of 09:00 leaves six rows, 10:00 to 15:00, one fewer than the default
		// window.
		assertEquals(day(0, "yyyy-MM-dd 09:00:00"), lastQuery(STATION).get("btm"));
		assertEquals(6, table.getCount());

		// back: the day from 08:00 before the start's day
		detail.findViewById(R.id.ibBackTime).performClick();
		answered();
		// The start was 09:00 today, so back covers 08:00 yesterday to 08:00 today: 24 hourly
		// rows.
		assertEquals(day(-1, "yyyy-MM-dd 08:00 ~ ") + day(0, "MM-dd 08:00"), text(detail, R.id.tvTimeShow));
		assertEquals(day(0, "yyyy-MM-dd 08:00:00"), lastQuery(STATION).get("etm"));
		assertEquals(24, table.getCount());
		// forward twice: the next days from 08:00; the second starts after now and has no readings
		detail.findViewById(R.id.ibForwordTime).performClick();
		answered();
		assertEquals(day(0, "yyyy-MM-dd 08:00 ~ ") + day(1, "MM-dd 08:00"), text(detail, R.id.tvTimeShow));
		// Today's 08:00-to-08:00 window has readings only up to now, which gives seven rows at
		// 15:30.
		assertEquals(7, table.getCount());
		detail.findViewById(R.id.ibForwordTime).performClick();
		answered();
		assertEquals(day(1, "yyyy-MM-dd 08:00 ~ ") + day(2, "MM-dd 08:00"), text(detail, R.id.tvTimeShow));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// The notice names both bounds of the empty window, formatted as the time_nodate string
		// asks.
		assertEquals(detail.getString(R.string.time_nodate, day(1, "yyyy-MM-dd 08:00"), day(2, "yyyy-MM-dd 08:00")),
				shadowOf(notice).getMessage().toString());
		assertEquals(0, table.getCount());
		assertEquals("", text(detail, R.id.tvHeji));
		assertTrue(((BarChart) detail.findViewById(R.id.bar_chart)).getData().getDataSets().isEmpty());
		// Two seconds of looper time close the notice on their own.
		shadowOf(detail.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(notice.isShowing());
		// a window starting after now goes no further
		int asked = queries(STATION).size();
		detail.findViewById(R.id.ibForwordTime).performClick();
		// No query is logged and the window text stays the same, so forward does nothing once the
		// window starts after now.
		assertEquals(asked, queries(STATION).size());
		assertEquals(day(1, "yyyy-MM-dd 08:00 ~ ") + day(2, "MM-dd 08:00"), text(detail, R.id.tvTimeShow));
	}
}
