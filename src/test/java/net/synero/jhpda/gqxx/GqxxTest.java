/*
 * Tests the reservoir search screen opened from the gqxx node: the rows of its first query, the
 * type and area spinners, the tapped row's highlight and the detail screen that row opens. Filters
 * are checked in combination, also for a node whose extension lacks SKTYPE_LIST. The detail screen
 * is checked for the field sets of different reservoir types and for an id with no data. The
 * private helpers start screens, wait until their list has an adapter, pick spinner items by label
 * and render each row to its left and right text.
 */
package net.synero.jhpda.gqxx;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J22: the reservoir search opened from its module node, its filters, and the detail a row opens. */
@RunWith(RobolectricTestRunner.class)
public class GqxxTest {

	@Test
	public void searchListsReservoirsAndRowOpensDetail() throws Exception {
		GqxxActivity_ search = openSearch(AppTests.node("gqxx"));
		ListView list = search.findViewById(R.id.lv_gq);
		// Each row reads name then type, and the unfiltered first query gives all seven
		// reservoirs.
		assertEquals(Arrays.asList("九峰水库 大中型", "安地水库 大中型", "沙畈水库 大中型", "芝堰水库 小一型", "梅溪水库 小一型",
				"白沙溪水库 小二型", "长塘水库 小二型"), rows(list));
		assertEquals(Arrays.asList("全部", "大中型", "小一型", "小二型"), items(search.findViewById(R.id.drpL_type)));
		assertEquals(Arrays.asList("全市", "婺城区", "金东区", "兰溪市"), items(search.findViewById(R.id.drpL_area)));

		// populateItems lays out the list children so getChildAt works; it is called again after
		// the click so the new backgrounds are read.
		shadowOf(list).populateItems();
		// Tapping row 2 gives it the focus colour, leaves the others in the normal colour, and
		// opens the detail of 沙畈水库, SKID 1003.
		shadowOf(list).performItemClick(2);
		shadowOf(list).populateItems();
		assertEquals(search.getResources().getColor(R.color.common_list_item_fouce_color),
				((ColorDrawable) list.getChildAt(2).getBackground()).getColor());
		assertEquals(search.getResources().getColor(R.color.common_list_item_normal_color),
				((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(GqxxDetailActivity_.class.getName(), next.getComponent().getClassName());
		assertEquals("1003", new JSONObject(next.getStringExtra("json")).getString("SKID"));

		// The 大中型 detail shows 14 fields, name first and gate form last.
		List<String> shown = detail(next);
		assertEquals(14, shown.size());
		assertEquals("水库名称 沙畈水库", shown.get(0));
		assertEquals("集水面积(km2) 169", shown.get(3));
		assertEquals("梅汛水位(米) 205", shown.get(10));
		assertEquals("闸门形式及尺寸 弧形钢闸门 2孔 9×7m", shown.get(13));
	}

	@Test
	public void filtersCombineTypeAreaAndName() throws Exception {
		GqxxActivity_ search = openSearch(AppTests.node("gqxx"));
		// Type and area combine: 小一型 across the city gives two rows, and narrowing to 金东区 leaves
		// one.
		assertEquals(Arrays.asList("芝堰水库 小一型", "梅溪水库 小一型"), search(search, "小一型", "全市", ""));
		assertEquals(Arrays.asList("梅溪水库 小一型"), search(search, "小一型", "金东区", ""));
		assertEquals(Arrays.asList("九峰水库 大中型", "安地水库 大中型", "白沙溪水库 小二型"), search(search, "全部", "婺城区", ""));
		// The spaces around the name don't stop the match, so " 沙溪 " finds 白沙溪水库 alone.
		assertEquals(Arrays.asList("白沙溪水库 小二型"), search(search, "全部", "全市", " 沙溪 "));
		assertEquals(Arrays.asList(), search(search, "大中型", "兰溪市", ""));
		// A name with & and a digit matches nothing, and the list comes back empty.
		assertEquals(Arrays.asList(), search(search, "全部", "全市", "水库 & 1"));
		// the area list stays whole whatever the filter
		assertEquals(Arrays.asList("全市", "婺城区", "金东区", "兰溪市"), items(search.findViewById(R.id.drpL_area)));

		// an extension without its type list leaves only the current type
		JSONObject node = AppTests.node("gqxx");
		// Without SKTYPE_LIST the type spinner holds only 全部, yet the area filter still narrows
		// the rows as before.
		node.getJSONObject("APPEXT").remove("SKTYPE_LIST");
		GqxxActivity_ plain = openSearch(node);
		assertEquals(Arrays.asList("全部"), items(plain.findViewById(R.id.drpL_type)));
		assertEquals(Arrays.asList("九峰水库 大中型", "安地水库 大中型", "白沙溪水库 小二型"), search(plain, "全部", "婺城区", ""));
	}

	@Test
	public void detailShowsTheFieldsOfItsTypeOrNoData() throws Exception {
		// The detail takes the first APPNODE child of the gqxx node as its app extra, plus the row
		// JSON with SKID and SSTYPE.
		JSONObject app = AppTests.node("gqxx").getJSONArray("APPNODE").getJSONObject(0);
		List<String> small = detail(app, "{\"SKID\":\"1004\",\"SSTYPE\":\"小一型\"}");
		// A 小一型 reservoir shows 10 fields, fewer than the 14 of 大中型 and 小二型.
		assertEquals(Arrays.asList("水库名称 芝堰水库", "地址 兰溪市黄店镇芝堰村", "主要功能 灌溉", "集水面积(km2) 6.2", "总库容(万方) 312",
				"校核洪水位(米) 96.8", "正常水位(米) 94.5", "正常库容(万方) 248", "大坝坝型 均质土坝", "闸门形式及尺寸 开敞式溢洪道 无闸门"), small);
		List<String> smallSecond = detail(app, "{\"SKID\":\"1007\",\"SSTYPE\":\"小二型\"}");
		assertEquals(14, smallSecond.size());
		assertEquals("台汛水位(米) 62.8", smallSecond.get(8));
		assertEquals("相应库容(万方) 19", smallSecond.get(9));
		// An empty gate value still gets a row: the label followed by a space.
		assertEquals("闸门形式及尺寸 ", smallSecond.get(13));

		Intent intent = new Intent().putExtra("app", app.toString()).putExtra("json", "{\"SKID\":\"9999\",\"SSTYPE\":\"大中型\"}");
		GqxxDetailActivity_ none = Robolectric.buildActivity(GqxxDetailActivity_.class, intent).setup().get();
		// SKID 9999 has no data, so the screen toasts nodata and its list never gets an adapter.
		AppTests.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(none.getString(R.string.nodata), ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) none.findViewById(R.id.lv_gq)).getAdapter());
	}

	/** The search screen as the home grid opens it from the (gqxx) node, after its first query. */
	private static GqxxActivity_ openSearch(JSONObject node) throws Exception {
		GqxxActivity_ search = AppTests.start(AppTests.moduleIntent(node), GqxxActivity_.class);
		ListView list = search.findViewById(R.id.lv_gq);
		// The first query runs when the screen opens, and the adapter is set only once it is
		// answered, so the rows are readable after this wait.
		AppTests.waitFor(() -> list.getAdapter() != null);
		return search;
	}

	/** Chooses type and area, types the name, taps search and gives the rows of the answer. */
	private static List<String> search(GqxxActivity_ search, String type, String area, String name) {
		select(search.findViewById(R.id.drpL_type), type);
		select(search.findViewById(R.id.drpL_area), area);
		((EditText) search.findViewById(R.id.edt_sk)).setText(name);
		ListView list = search.findViewById(R.id.lv_gq);
		// AppTests.requery is given the search button and the list, and the rows are read after it
		// returns.
		AppTests.requery(search.findViewById(R.id.btn_search), list);
		return rows(list);
	}

	private static List<String> detail(JSONObject app, String json) {
		return detail(new Intent().putExtra("app", app.toString()).putExtra("json", json));
	}

	/** The detail's fields, once its query is answered. */
	private static List<String> detail(Intent intent) {
		GqxxDetailActivity_ detail = Robolectric.buildActivity(GqxxDetailActivity_.class, intent).setup().get();
		ListView fields = detail.findViewById(R.id.lv_gq);
		AppTests.waitFor(() -> fields.getAdapter() != null);
		return rows(fields);
	}

	private static void select(Spinner spinner, String item) {
		// Picks by label, so callers need not know item positions.
		spinner.setSelection(items(spinner).indexOf(item));
	}

	private static List<String> items(Spinner spinner) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			items.add(spinner.getAdapter().getItem(i).toString());
		}
		return items;
	}

	/** Each row as its two texts. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built from the adapter rather than the attached children, so every row is
			// read even when off-screen.
			android.view.View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tv_left)).getText() + " " + ((TextView) row.findViewById(R.id.tv_right)).getText());
		}
		return rows;
	}
}
