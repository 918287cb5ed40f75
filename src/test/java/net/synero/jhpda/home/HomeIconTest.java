package net.synero.jhpda.home;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;
import net.synero.jhpda.config.Common;
import net.synero.jhpda.service.DownloadIconService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J03: the icon service the home tab starts downloads the ICONBYANDROID files into the icon folder, and the grid is
 * redrawn with them; a module without a file shows its bundled icon, or the default one.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeIconTest {

	@Test
	public void iconsDownloadedAndGridRedrawn() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		RecyclerView grid = HomeTests.grid(AppTests.openHome().get());
		AppTests.waitFor(() -> HomeTests.loaded(grid));
		View rain = grid.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("实时雨情", AppTests.texts(rain, ""));
		assertEquals(R.drawable.icon_ssyq, icon(rain));
		assertEquals(R.drawable.defaluticon, icon(HomeTests.row(grid, "台风路径")));

		Intent started = shadowOf(application).getNextStartedService();
		assertEquals(DownloadIconService.class.getName(), started.getComponent().getClassName());
		assertEquals(AppTests.prefs().appConfigData().get(), started.getStringExtra("ext"));
		assertTrue(started.getBooleanExtra("redownload", false));
		Robolectric.buildIntentService(DownloadIconService.class, started).create().handleIntent();

		JSONArray apps = AppTests.config().getJSONArray("APPS");
		for (int i = 0; i < apps.length(); i++) {
			for (String url : apps.getJSONObject(i).optString("ICONBYANDROID").split(";")) {
				File file = new File(Common.getIconPath(application), url.substring(url.lastIndexOf('/') + 1));
				assertTrue(url, url.isEmpty() || file.length() > 0);
			}
		}
		// The event redraws the cells on screen: the downloaded file comes before the bundled icon.
		AppTests.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null
				&& icon(grid.findViewHolderForAdapterPosition(1).itemView) == -1);
		assertEquals(-1, icon(HomeTests.row(grid, "台风路径")));
		assertEquals(R.drawable.icon_jsfb, icon(HomeTests.row(grid, "降水分布")));
		assertEquals(R.drawable.defaluticon, icon(HomeTests.row(grid, "注销")));
	}

	/** The resource the cell's icon was made from; -1 for one made from a file. */
	private static int icon(View cell) {
		return shadowOf(((ImageView) cell.findViewById(R.id.menu_gridview_item_img)).getDrawable()).getCreatedFromResId();
	}
}
