/*
 * Opens the hydrology screen as its module node would, waits until its expandable list has an
 * adapter, and then builds group and child views straight from that adapter to check titles,
 * images and visibility. The last child's web view URL is fetched over HTTP, so the test needs the
 * image server to be reachable.
 */
package net.synero.jhpda.hydrology;

import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J21: the hydrology analysis opened from its module node lists the server's tables, each with its image. */
@RunWith(RobolectricTestRunner.class)
public class HydrologyTest {

	@Test
	public void analysisListsTheTablesWithTheirImages() throws Exception {
		// The activity class name is used as it stands.
		hydrologyActivity_ screen = AppTests.start(AppTests.moduleIntent(AppTests.node("hydrology")), hydrologyActivity_.class);
		ExpandableListView list = screen.findViewById(R.id.lv_areaData);
		AppTests.waitFor(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter tables = list.getExpandableListAdapter();
		// Twelve tables are expected from the server.
		assertEquals(12, tables.getGroupCount());

		View first = tables.getGroupView(0, false, null, list);
		assertEquals("金华市主要河流情况", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(R.drawable.hydrology_list_jsx, shadowOf(((ImageView) first.findViewById(R.id.img_right)).getBackground()).getCreatedFromResId());
		list.expandGroup(0);
		// Passing first back as the convertView checks that the same row swaps its image when the
		// group is expanded.
		assertEquals(R.drawable.hydrology_list_jts, shadowOf(((ImageView) tables.getGroupView(0, true, first, list)
				.findViewById(R.id.img_right)).getBackground()).getCreatedFromResId());
		assertEquals("大中型水库特征值", ((TextView) tables.getGroupView(11, false, null, list).findViewById(R.id.tv_name)).getText().toString());

		// Table 11's child shows a bundled image and hides the web view.
		View image = tables.getChildView(11, 0, true, null, list);
		assertEquals(View.GONE, image.findViewById(R.id.web).getVisibility());
		assertEquals(R.drawable.sw_sk, shadowOf(((ImageView) image.findViewById(R.id.img_hy)).getDrawable()).getCreatedFromResId());
		// Reusing image as the convertView for table 2 checks that rebinding switches to the web
		// view and hides the image.
		View web = tables.getChildView(2, 0, true, image, list);
		assertEquals(View.GONE, web.findViewById(R.id.img_hy).getVisibility());
		String url = shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
		// A real request to the URL the web view last loaded, expecting a PNG.
		HttpURLConnection picture = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, picture.getResponseCode());
		assertEquals("image/png", picture.getContentType());
	}
}
