/*
 * Robolectric tests of the river station screen, opened as module jhsw or jhsq through
 * Screens.open. They read list rows, map markers and info windows, tap rows to capture the Intent
 * that would be started, and then start the detail activity with that same Intent. Detail checks
 * cover the table, the summary text, the chart entries and limit lines, and time ranges changed
 * with the arrow buttons or the time panel (Screens.query, AppTests.requery). Expected times come
 * from Screens.hour, relative to the current hour, so the expectations follow server data that is
 * laid out relative to now.
 */
package net.synero.jhpda.jhsw;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;
import net.synero.jhpda.jhsq.JHSQDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static net.synero.jhpda.AppTests.requery;
import static net.synero.jhpda.AppTests.start;
import static net.synero.jhpda.AppTests.text;
import static net.synero.jhpda.jhsw.Screens.colour;
import static net.synero.jhpda.jhsw.Screens.colourOf;
import static net.synero.jhpda.jhsw.Screens.hour;
import static net.synero.jhpda.jhsw.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17-J18: the river stations' map and list (modules jhsw and jhsq) and a station's detail. */
@RunWith(RobolectricTestRunner.class)
public class RiverTest {

	/** Station rows of river.json, in the server's order. */
	static final int JINHUA = 0, LANXI = 1, YIWU = 2, FOTANG = 4, YANGGANG = 5, YONGKANG = 6, WUYI = 7;

	@Test
	public void mapListAndStationDetail() throws Exception {
		// open waits until the list has an adapter.
		JHSWActivity_ map = Screens.open("jhsw", JHSWActivity_.class, R.id.yq_sddetail_list);
		ListView list = map.findViewById(R.id.yq_sddetail_list);
		assertEquals("江河水位", text(map, R.id.tvTitle));
		// 东阳, over its critical level, has no warning level: it counts as over both
		assertEquals("江河水文站水位有2个超警戒，2个超危急", text(map, R.id.title_data_show));
		// Each of the eight stations appears both as a map marker and as a list row.
		assertEquals(8, Screens.markers(map).size());
		assertEquals(8, list.getAdapter().getCount());
		// The four columns are name, level with trend arrow, warning level and critical level.
		assertEquals("兰溪 28.46↓ 28.00 30.50", row(list.getAdapter().getView(LANXI, null, list), 4));

		Intent intent = Screens.tap(list, LANXI);
		assertEquals("62901200", intent.getStringExtra("stcd"));
		// The app extra is the first APPNODE entry of the jhsw node.
		assertEquals(AppTests.node("jhsw").getJSONArray("APPNODE").getString(0), intent.getStringExtra("app"));
		JHSWDetailActivity_ detail = start(intent, JHSWDetailActivity_.class);
		ListView table = detail.findViewById(R.id.yq_detail_list);
		AppTests.waitFor(() -> table.getAdapter() != null);
		assertEquals("水位明细", text(detail, R.id.tvTitle));
		assertEquals("兰溪站水位过程线", text(detail, R.id.tvStnm));
		// The table lists the newest reading first: 28.46 at the current hour, then 28.49 an hour
		// earlier.
		assertEquals(hour(0) + " 28.46↓", row(table.getAdapter().getView(0, null, table), 2));
		assertEquals(hour(-1) + " 28.49↓", row(table.getAdapter().getView(1, null, table), 2));
		assertEquals("当前水位:28.46m\u3000\u3000当前时间:" + hour(0) + "\n警戒水位:28.00m\u3000\u3000危急水位:30.50m",
				text(detail, R.id.tvHeji));
		LineChart chart = detail.findViewById(R.id.dynamic_chart1);
		ILineDataSet line = chart.getData().getDataSets().get(0);
		assertEquals(table.getAdapter().getCount(), line.getEntryCount());
		// The chart runs oldest to newest, so its last entry is the table's first reading, 28.46.
		assertEquals(28.46f, line.getEntryForIndex(line.getEntryCount() - 1).getY(), 0.001f);
		// Each limit line appears as its label and float limit, so 28.00 prints as 28.0.
		assertEquals("[▽警戒水位 28.0, ▽危急水位 30.5]", limits(chart));

		// a station the server does not know: the retry dialog gives the error's text
		assertEquals(detail.getString(R.string.error), AppTests.answer(() -> start(intent.putExtra("stcd", "0"), JHSWDetailActivity_.class)));
	}

	@Test
	public void warningColoursCountsAndTrends() throws Exception {
		JHSWActivity_ map = Screens.open("jhsw", JHSWActivity_.class, R.id.yq_sddetail_list);
		ListView list = map.findViewById(R.id.yq_sddetail_list);
		// Only markers whose icon matches one of these three drawables are kept, keyed by STNM.
		Map<String, Integer> markers = Screens.markers(map, R.drawable.arrow_down_blue, R.drawable.arrow_down_orange,
				R.drawable.arrow_down_red);
		// Worked case: 37.82 is above 金华's critical level 37.50, giving red; 兰溪's 28.46 is above
		// 28.00 but below 30.50, giving orange.
		assertEquals(R.drawable.arrow_down_red, (int) markers.get("金华"));
		assertEquals(R.drawable.arrow_down_orange, (int) markers.get("兰溪"));
		assertEquals(R.drawable.arrow_down_orange, (int) markers.get("洋港"));
		assertEquals(R.drawable.arrow_down_blue, (int) markers.get("义乌"));
		assertEquals("a station without a reading is not over any level", R.drawable.arrow_down_blue, (int) markers.get("永康"));
		assertEquals("站名:金华\n水位:37.82(米)", ((TextView) Screens.infoWindow(map, "金华").findViewById(R.id.map_bubbleTitle)).getText().toString());
		// With no reading, the bubble holds only the name line.
		assertEquals("站名:永康\n", ((TextView) Screens.infoWindow(map, "永康").findViewById(R.id.map_bubbleTitle)).getText().toString());

		View red = list.getAdapter().getView(JINHUA, null, list);
		assertEquals("金华 37.82↑ 35.00 37.50", row(red, 4));
		assertEquals(colourOf(R.color.red), colour(red, R.id.tv_column2));
		View orange = list.getAdapter().getView(LANXI, null, list);
		assertEquals(colourOf(R.color.orange), colour(orange, R.id.tv_column2));
		assertEquals("义乌 60.12－ 62.50 64.00", row(list.getAdapter().getView(YIWU, null, list), 4));
		assertEquals(colourOf(R.color.black), colour(list.getAdapter().getView(YIWU, null, list), R.id.tv_column2));
		// Passing the red 金华 row as the convertView checks that the adapter resets the colour when
		// it rebinds the row.
		View recycled = list.getAdapter().getView(YONGKANG, red, list);
		assertEquals("永康 － 78.00 80.00", row(recycled, 4));
		assertEquals("a recycled row keeps no colour", colourOf(R.color.black), colour(recycled, R.id.tv_column2));

		// three days back 金华 was over its warning level only and 兰溪 over its guarantee level; ten days back nothing was read
		Screens.query(map, hour(-96), hour(-72), list);
		assertEquals("江河水文站水位有1个超警戒，1个超危急", text(map, R.id.title_data_show));
		Screens.query(map, hour(-264), hour(-240), list);
		assertEquals("所选时间暂无水情数据", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, list.getAdapter().getCount());
		// The empty result also clears the markers, not only the list.
		assertEquals(0, Screens.markers(map).size());
	}

	@Test
	public void jhsqStationsOpenTheFlowDetailExceptTheFourNamed() throws Exception {
		JHSWActivity_ map = Screens.open("jhsq", JHSWActivity_.class, R.id.yq_sddetail_list);
		ListView list = map.findViewById(R.id.yq_sddetail_list);
		assertEquals("江河水情", text(map, R.id.tvTitle));
		// Under jhsq these stations still open the water-level detail screen rather than the flow
		// detail.
		assertEquals(JHSWDetailActivity_.class.getName(), Screens.tap(list, FOTANG).getComponent().getClassName());
		assertEquals(JHSWDetailActivity_.class.getName(), Screens.tap(list, YANGGANG).getComponent().getClassName());
		Screens.infoWindow(map, "金华").performClick();
		Intent intent = shadowOf(map).getNextStartedActivity();
		assertEquals(AppTests.node("jhsq").getJSONArray("APPNODE").getString(0), intent.getStringExtra("app"));

		JHSQDetailActivity_ detail = start(intent, JHSQDetailActivity_.class);
		ListView table = detail.findViewById(R.id.yq_detail_list);
		AppTests.waitFor(() -> table.getAdapter() != null);
		assertEquals("水情明细", text(detail, R.id.tvTitle));
		assertEquals("流量(m³/S)", text(detail, R.id.tv_column3));
		// The three columns are time, level with trend and flow; 37.82 is over 37.50, so the level
		// is red.
		assertEquals(hour(0) + " 37.82↑ 2650", row(table.getAdapter().getView(0, null, table), 3));
		assertEquals(colourOf(R.color.red), colour(table.getAdapter().getView(0, null, table), R.id.tv_column2));
		assertEquals("[▽警戒水位 35.0, ▽危急水位 37.5]", limits(detail.findViewById(R.id.dynamic_chart1)));
	}

	@Test
	public void summaryOfAStationWithoutWarningLevels() throws Exception {
		// The same check runs for both module codes, each opening its own detail class.
		for (String code : new String[] { "jhsw", "jhsq" }) {
			JHSWActivity_ map = Screens.open(code, JHSWActivity_.class, R.id.yq_sddetail_list);
			Intent intent = Screens.tap(map.findViewById(R.id.yq_sddetail_list), WUYI);
			Class<? extends android.app.Activity> screen = code.equals("jhsw") ? JHSWDetailActivity_.class : JHSQDetailActivity_.class;
			android.app.Activity detail = start(intent, screen);
			ListView table = detail.findViewById(R.id.yq_detail_list);
			AppTests.waitFor(() -> table.getAdapter() != null);
			// 武义 has no warning or critical level, so both values are empty before their m.
			assertEquals(code, "当前水位:70.20m\u3000\u3000当前时间:" + hour(0) + "\n警戒水位:m\u3000\u3000危急水位:m", text(detail, R.id.tvHeji));
		}
	}

	/** Under a locale with decimal commas the chart's scale is still rounded: the levels 28.00 to 30.50 padded by a sixth. */
	@Test
	public void chartScaleUnderACommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// The default locale is swapped and restored in finally, so a failed assertion cannot
		// leave later tests running with decimal commas.
		Locale.setDefault(Locale.GERMANY);
		try {
			JHSWActivity_ map = Screens.open("jhsw", JHSWActivity_.class, R.id.yq_sddetail_list);
			JHSWDetailActivity_ detail = start(Screens.tap(map.findViewById(R.id.yq_sddetail_list), LANXI), JHSWDetailActivity_.class);
			ListView table = detail.findViewById(R.id.yq_detail_list);
			AppTests.waitFor(() -> table.getAdapter() != null);
			Screens.query(detail, hour(-30), hour(-24), table);
			YAxis axis = ((LineChart) detail.findViewById(R.id.dynamic_chart1)).getAxisLeft();
			// 30.50 − 28.00 = 2.50, a sixth is about 0.4167, and 30.50 + 0.4167 = 30.9167 rounds
			// to 30.92; the minimum 28.00 − 0.4167 = 27.5833 rounds to 27.58.
			assertEquals(30.92f, axis.getAxisMaximum(), 0);
			assertEquals(27.58f, axis.getAxisMinimum(), 0);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void dayStepsAndTimePanel() throws Exception {
		JHSWActivity_ map = Screens.open("jhsw", JHSWActivity_.class, R.id.yq_sddetail_list);
		JHSWDetailActivity_ detail = start(Screens.tap(map.findViewById(R.id.yq_sddetail_list), LANXI), JHSWDetailActivity_.class);
		ListView table = detail.findViewById(R.id.yq_detail_list);
		AppTests.waitFor(() -> table.getAdapter() != null);
		// hour(0).substring(0, 11) keeps "yyyy-MM-dd " with its space, so today8 is today at
		// 08:00.
		String today8 = hour(0).substring(0, 11) + "08:00";
		// The first 16 characters of the panel text are the range's start time.
		String start = text(detail, R.id.tvTimeShow).substring(0, 16);

		// back: both ends snap to 08:00 and move three days earlier; the newest reading is the new end's
		requery(detail.findViewById(R.id.ibBackTime), table);
		String end = shift(today8, -3);
		// The end is shown without its year; substring(5) drops the "yyyy-" prefix.
		assertEquals(shift(start, -3) + " ~ " + end.substring(5), text(detail, R.id.tvTimeShow));
		// The level is 0.03 higher per hour back. For example, 78 hours back gives 28.46 + 2.34 =
		// 30.80. The trend arrow is stripped because it varies.
		assertEquals(end + " " + String.format("%.2f", 28.46 + 0.03 * hours(end)), row(table.getAdapter().getView(0, null, table), 2).replace("↓", ""));

		// nine days back nothing was read: the no-data notice names the range and the table empties
		requery(detail.findViewById(R.id.ibBackTime), table);
		// After the first back tap at −3 days, these two taps reach −6 and −9 days.
		requery(detail.findViewById(R.id.ibBackTime), table);
		assertEquals(shift(start, -9) + " 至 " + shift(today8, -9) + " 暂无数据",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, table.getAdapter().getCount());

		// forward until the range starts after now: the arrow turns grey and a further tap moves nothing
		ImageButton forward = detail.findViewById(R.id.ibForwordTime);
		// At most six taps, stopping once the arrow shows icon_right_arrow_pre.
		for (int i = 0; i < 6 && shadowOf(forward.getDrawable()).getCreatedFromResId() != R.drawable.icon_right_arrow_pre; i++) {
			requery(forward, table);
		}
		String last = text(detail, R.id.tvTimeShow);
		// The "yyyy-MM-dd HH:mm" text sorts like time, so a plain string comparison tells whether
		// the range starts after the current hour.
		assertTrue(last, last.compareTo(hour(0)) > 0);
		android.widget.ListAdapter shown = table.getAdapter();
		forward.performClick();
		// The click is made without requery, so the main looper is idled to run any work it
		// posted.
		shadowOf(detail.getMainLooper()).idle();
		assertEquals(last, text(detail, R.id.tvTimeShow));
		// The same adapter instance proves that no new query was made.
		assertEquals(shown, table.getAdapter());

		// the time panel asks for the range entered
		Screens.query(detail, hour(-30), hour(-24), table);
		assertEquals(hour(-30) + " ~ " + hour(-24).substring(5), text(detail, R.id.tvTimeShow));
		// Hourly readings from −30 to −24 hours, both ends included, make seven rows.
		assertEquals(7, table.getAdapter().getCount());
	}

	static String limits(LineChart chart) {
		List<String> lines = new ArrayList<>();
		for (LimitLine line : chart.getAxisLeft().getLimitLines()) {
			lines.add(line.getLabel() + " " + line.getLimit());
		}
		// The result looks like [label limit, ...], in the axis's order.
		return lines.toString();
	}

	/** The "yyyy-MM-dd HH:mm" time days later. */
	static String shift(String time, int days) throws Exception {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(format.parse(time));
		// Calendar carries the day change across month and year ends in local time.
		calendar.add(java.util.Calendar.DAY_OF_MONTH, days);
		return format.format(calendar.getTime());
	}

	/** Whole hours from the time to the current hour. */
	static int hours(String time) throws Exception {
		// Integer division by 3600000 ms gives whole hours, dropping any remainder.
		return (int) ((new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(hour(0)).getTime()
				- new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime()) / 3600000L);
	}
}
