/*
 * Robolectric tests of the reservoir module. They cover the map screen with its markers, its plain
 * and county-grouped lists, its switch between large-and-medium and small reservoirs and its time
 * query, and also the detail screen that a row opens. Each test opens the map through Screens.open
 * and reads a row back with row, which gives the column texts joined by spaces: name, level with
 * trend mark, storage, flood-limit level and filling. The detail test depends on order. It first
 * starts the detail with no stored configuration, then stores AppTests.config() in prefs and
 * starts it again, and only then can the navigation button lead to the web page.
 */
package net.synero.jhpda.sksq;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;
import net.synero.jhpda.jhsw.Screens;
import net.synero.jhpda.web.WebActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static net.synero.jhpda.AppTests.prefs;
import static net.synero.jhpda.AppTests.start;
import static net.synero.jhpda.AppTests.text;
import static net.synero.jhpda.jhsw.Screens.colour;
import static net.synero.jhpda.jhsw.Screens.colourOf;
import static net.synero.jhpda.jhsw.Screens.hour;
import static net.synero.jhpda.jhsw.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19-J20: the reservoirs' map, lists and filters (module sksq) and a reservoir's detail. */
@RunWith(RobolectricTestRunner.class)
public class ReservoirTest {

	/** Table1 rows of reservoir-levels.json, in the server's order; the list ends in its total. */
	static final int JIUFENG = 0, ANDI = 1, JINLAN = 2, BADU = 3, TOTAL = 6;

	@Test
	public void mapListAndReservoirDetail() throws Exception {
		SKSQActivity_ map = Screens.open("sksq", SKSQActivity_.class, R.id.lv_ungroupData);
		ListView list = map.findViewById(R.id.lv_ungroupData);
		assertEquals("水库水情", text(map, R.id.tvTitle));
		assertEquals("全市6座大中型水库有2座水位超汛限", text(map, R.id.title_data_show));
		assertEquals(6, Screens.markers(map).size());
		// Seven rows: one for each of the six reservoirs that have markers, plus the total row at
		// index TOTAL.
		assertEquals(7, list.getAdapter().getCount());
		// Filling is storage divided by flood-limit storage: 1893.2 / 1850 = 1.02335, shown as
		// 102.34%. The 1850 is the NORMALKR extra checked just below.
		assertEquals("九峰水库 110.45↑ 1893.2 110.00 102.34%", row(list.getAdapter().getView(JIUFENG, null, list), 5));

		// Screens.tap returns the intent that the row started. The detail reads its flood-limit
		// storage from NORMALKR and its node from app, which is the first APPNODE entry of the
		// sksq node.
		Intent intent = Screens.tap(list, JIUFENG);
		assertEquals(1850.0, intent.getDoubleExtra("NORMALKR", 0), 0);
		assertEquals(AppTests.node("sksq").getJSONArray("APPNODE").getString(0), intent.getStringExtra("app"));
		// with no configuration stored the detail opens all the same; its navigation has nothing to open
		SKSQDetailActivity_ bare = start(intent, SKSQDetailActivity_.class);
		AppTests.waitFor(() -> ((ListView) bare.findViewById(R.id.yq_detail_list)).getAdapter() != null);
		bare.findViewById(R.id.btn_complete).performClick();
		assertNull(shadowOf(bare).getNextStartedActivity());

		// Storing the configuration before this second start is what gives btn_complete a target
		// below, so the order of the two starts matters.
		prefs().appConfigData().put(AppTests.config().toString());
		SKSQDetailActivity_ detail = start(intent, SKSQDetailActivity_.class);
		ListView table = detail.findViewById(R.id.yq_detail_list);
		AppTests.waitFor(() -> table.getAdapter() != null);
		assertEquals("水库明细", text(detail, R.id.tvTitle));
		assertEquals("九峰水库水库水位过程线", text(detail, R.id.tvStnm));
		// Row 0 is the newest hourly reading. Its level of 110.45 is above the 110.00 flood limit,
		// so the level column is red.
		View newest = table.getAdapter().getView(0, null, table);
		assertEquals(hour(0) + " 110.45↑ 1893", row(newest, 3));
		assertEquals(colourOf(R.color.red), colour(newest, R.id.tv_column2));
		// Row 1, an hour earlier, has neither a level nor a storage, and both of its columns stay
		// blank.
		View gap = table.getAdapter().getView(1, null, table);
		assertEquals(hour(-1) + "  ", row(gap, 3));
		assertEquals("a reading without a level is not over the flood limit", colourOf(R.color.black), colour(gap, R.id.tv_column2));
		// The header takes the current level and storage from the newest reading. It takes the
		// flood-limit pair from the list row: 110.00, and 1850 from NORMALKR.
		assertEquals("当前水位:110.45m\u3000\u3000当前库容:1893(万方)\n汛限水位:110.00m\u3000\u3000汛限库容:1850(万方)", text(detail, R.id.tvHeji));
		LineChart chart = detail.findViewById(R.id.dynamic_chart1);
		// The chart has one entry for each table row, and the blank reading is included.
		assertEquals(table.getAdapter().getCount(), chart.getData().getDataSets().get(0).getEntryCount());
		// The flood limit is drawn as the first limit line of the left axis.
		assertEquals("▽汛限水位 110.0", chart.getAxisLeft().getLimitLines().get(0).getLabel() + " " + chart.getAxisLeft().getLimitLines().get(0).getLimit());

		detail.findViewById(R.id.btn_complete).performClick();
		// Navigation goes to the web screen, handing on the reservoir's name and the
		// web_StationNavigation node.
		Intent navigation = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebActivity_.class.getName(), navigation.getComponent().getClassName());
		assertEquals("九峰水库", navigation.getStringExtra("SkNAME"));
		assertEquals(AppTests.node("web_StationNavigation").toString(), navigation.getStringExtra("app"));
		WebActivity_ web = start(navigation, WebActivity_.class);
		// The loaded URL ends in the URL-encoded name, so the expected URL encodes the Chinese
		// name in the same way.
		assertEquals("http://portal.example:8086/sqlweb/pages/navigation?name=" + android.net.Uri.encode("九峰水库"),
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webFile)).getLastLoadedUrl());
	}

	@Test
	public void overLimitCountsTrendsAndTheTypeSwitch() throws Exception {
		SKSQActivity_ map = Screens.open("sksq", SKSQActivity_.class, R.id.lv_ungroupData);
		ListView list = map.findViewById(R.id.lv_ungroupData);
		// Only markers drawn with one of the two arrow icons are collected, keyed by reservoir
		// name.
		Map<String, Integer> markers = Screens.markers(map, R.drawable.arrow_up_blue, R.drawable.arrow_up_red);
		// A red arrow means over the flood limit: 九峰 at 110.45 is over 110.00 and 八都 at 95.30 is
		// over 95.00. 安地 at 96.80 is under 98.00 and 金兰 has no reading, so both of those are blue.
		assertEquals(R.drawable.arrow_up_red, (int) markers.get("九峰水库"));
		assertEquals(R.drawable.arrow_up_red, (int) markers.get("八都水库"));
		assertEquals(R.drawable.arrow_up_blue, (int) markers.get("安地水库"));
		assertEquals(R.drawable.arrow_up_blue, (int) markers.get("金兰水库"));

		View red = list.getAdapter().getView(JIUFENG, null, list);
		assertEquals(colourOf(R.color.red), colour(red, R.id.tv_column1));
		assertEquals("安地水库 96.80↓ 4020 98.00 95.71%", row(list.getAdapter().getView(ANDI, null, list), 5));
		// 八都's filling of 101.60% is 1524 / 1500. In the same way, 安地's 4020 at 95.71% implies a
		// flood-limit storage of about 4200.
		assertEquals("八都水库 95.30－ 1524 95.00 101.60%", row(list.getAdapter().getView(BADU, null, list), 5));
		// The red 九峰 row is passed as convertView for 金兰, to check that reuse resets its colour.
		// With no reading, level and storage show placeholders and the filling is empty.
		View recycled = list.getAdapter().getView(JINLAN, red, list);
		assertEquals("金兰水库 -\u3000\u3000 - 76.00 ", row(recycled, 5));
		assertEquals("a recycled row keeps no colour", colourOf(R.color.black), colour(recycled, R.id.tv_column2));
		View total = list.getAdapter().getView(TOTAL, null, list);
		// The total sums storage over the six rows, and the county totals in the grouped test add
		// up to the same 25901.2. It has no level and no flood limit.
		assertEquals("合计 -\u3000\u3000 25901.2 - 97.19%", row(total, 5));
		assertEquals(colourOf(R.color.yqcx_stnm_color), colour(total, R.id.tv_column2));
		// Tapping the total starts nothing, so Screens.tap gives null.
		assertNull("the total opens nothing", Screens.tap(list, TOTAL));

		// Switching to the small type replaces both the title count and the list, which then holds
		// four reservoirs plus their total.
		map.findViewById(R.id.rbSmallType).performClick();
		assertEquals("全市小型水库有1座水位超汛限", text(map, R.id.title_data_show));
		assertEquals("[梅溪水库, 白沙溪水库, 长塘水库, 岭下水库, 合计]", names(list));
		assertEquals("合计 -\u3000\u3000 711.8 - 96.84%", row(list.getAdapter().getView(4, null, list), 5));
		// Switching back restores the large-and-medium title and all seven rows.
		map.findViewById(R.id.rbBigType).performClick();
		assertEquals("全市6座大中型水库有2座水位超汛限", text(map, R.id.title_data_show));
		assertEquals(7, list.getAdapter().getCount());
	}

	@Test
	public void countyGroupsWithTotals() throws Exception {
		SKSQActivity_ map = Screens.open("sksq", SKSQActivity_.class, R.id.lv_ungroupData);
		ExpandableListView groups = map.findViewById(R.id.lv_areaData);
		// The group checkbox swaps the plain list for the county list and shows the county list's
		// header.
		map.findViewById(R.id.cbGroupChange).performClick();
		assertEquals(View.VISIBLE, groups.getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.lv_ungroupData).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.inc_table_hd_fenzu).getVisibility());
		// Each county ends in its own total. For 婺城 this is 1893.2 + 4020 = 5913.2 over 1850 +
		// 4200 = 6050, which gives 97.74%. 金东's only reservoir has no reading, so its total is 0
		// and 0.00%.
		assertEquals("[婺城[九峰水库, 安地水库, 合计 5913.2 97.74%], 金东[金兰水库, 合计 0 0.00%], 兰溪[芝堰水库, 合计 1052 95.64%],"
				+ " 东阳[横锦水库, 合计 17412 96.73%], 义乌[八都水库, 合计 1524 101.60%]]", groups(groups));

		// jiufengRow first checks that the 九峰 child is red. That child view is then handed as
		// convertView to the view for 金兰, the first child of group 1.
		View recycled = groups.getExpandableListAdapter().getChildView(1, 0, false, jiufengRow(groups), groups);
		assertEquals("a recycled row keeps no colour", colourOf(R.color.black), colour(recycled, R.id.tv_column2));
		groups.expandGroup(0);
		View jiufeng = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
		// Position 1 of the expanded list is the first child of group 0, which is 九峰. Its station
		// code is what goes to the detail.
		groups.performItemClick(jiufeng, 1, 0);
		assertEquals("70100101", shadowOf(map).getNextStartedActivity().getStringExtra("stcd"));

		// The type switch also regroups, and only counties with small reservoirs appear.
		map.findViewById(R.id.rbSmallType).performClick();
		assertEquals("[婺城[白沙溪水库, 合计 184.2 102.33%], 金东[梅溪水库, 合计 308 96.25%], 兰溪[长塘水库, 岭下水库, 合计 219.6 93.45%]]",
				groups(groups));
		// A second click on the checkbox returns to the plain list.
		map.findViewById(R.id.cbGroupChange).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.lv_ungroupData).getVisibility());
		assertEquals(View.GONE, groups.getVisibility());
	}

	@Test
	public void timePanelRequeriesAndNoDataClearsTheMap() throws Exception {
		SKSQActivity_ map = Screens.open("sksq", SKSQActivity_.class, R.id.lv_ungroupData);
		ListView list = map.findViewById(R.id.lv_ungroupData);
		// The small type is chosen first, so that the query's effect on the type can be seen.
		map.findViewById(R.id.rbSmallType).performClick();
		// three days back only 八都 was over its flood limit; a new result shows the large and medium reservoirs again
		Screens.query(map, hour(-96), hour(-72), list);
		assertTrue(((RadioButton) map.findViewById(R.id.rbBigType)).isChecked());
		assertEquals("全市6座大中型水库有1座水位超汛限", text(map, R.id.title_data_show));
		assertEquals(7, list.getAdapter().getCount());
		// Only one red arrow remains, for the single reservoir that was over its limit in that
		// window.
		assertEquals(1, Screens.markers(map, R.drawable.arrow_up_red).size());

		// ten days back nothing was read; the large and medium reservoirs are shown again, none of them
		map.findViewById(R.id.rbSmallType).performClick();
		Screens.query(map, hour(-264), hour(-240), list);
		// With no rows, the title takes its all-below-limit form with a count of 0.
		assertEquals("全市0座大中型水库水位均在汛限以下", text(map, R.id.title_data_show));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("no old markers stay", 0, Screens.markers(map).size());
	}

	/**
	 * Returns the first child of group 0, which is 九峰, after checking that it was built red. This
	 * lets a test recycle a coloured row.
	 */
	static View jiufengRow(ExpandableListView groups) {
		View row = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
		assertEquals(colourOf(R.color.red), colour(row, R.id.tv_column2));
		return row;
	}

	/**
	 * Builds a fresh view for each row and reads its first column, giving the names in list order.
	 */
	static String names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_column1)).getText().toString());
		}
		return names.toString();
	}

	/** Each county group with its rows' names, the total row with its storage and filling. */
	static String groups(ExpandableListView list) {
		List<String> groups = new ArrayList<>();
		android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			List<String> rows = new ArrayList<>();
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, list);
				String name = ((TextView) row.findViewById(R.id.tv_column1)).getText().toString();
				// Total rows keep only their storage and filling. The dash placeholders for level
				// and flood limit are dropped, so a row reading 合计, -, 5913.2, -, 97.74% becomes
				// 合计 5913.2 97.74%. Other rows give just their name.
				rows.add(name.equals("合计") ? row(row, 5).replace(" -\u3000\u3000", "").replace(" - ", " ") : name);
			}
			// Each group is written as its county header text followed by its rows in brackets.
			groups.add(((TextView) adapter.getGroupView(g, false, null, list).findViewById(R.id.tv_name)).getText() + rows.toString());
		}
		return groups.toString();
	}
}
