/*
 * Opens the legacy grid the way the typhoon settings' title button does. It checks the grid, its
 * titles and message, and the update dialog the first opening shows. It then checks that a second
 * opening on the same day sends no new update check. Last, a tap on the first cell must open the
 * rainfall module with its node.
 */
package net.synero.jhpda.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.GridView;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;
import net.synero.jhpda.tflj.TFLJSettingActivity_;
import net.synero.jhpda.update.UpdateHelper;
import net.synero.jhpda.yqcx.YQCXActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.FutureTask;

import static net.synero.jhpda.AppTests.dialogAfter;
import static net.synero.jhpda.AppTests.prefs;
import static net.synero.jhpda.AppTests.requests;
import static net.synero.jhpda.AppTests.start;
import static net.synero.jhpda.AppTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the legacy module grid of assets/appnodes.txt, as the typhoon settings' title button opens it. */
@RunWith(RobolectricTestRunner.class)
public class LegacyGridTest {

	/**
	 * The request line the replacement server logs for an update check; requests counts the log
	 * lines containing it.
	 */
	private static final String UPDATE_CHECK = "GET http://cdn.example/projects/app/update.json";

	@Test
	public void gridWithMessageDailyUpdateCheckAndTapOpeningTheModule() throws Exception {
		TFLJSettingActivity_ typhoons = Robolectric.buildActivity(TFLJSettingActivity_.class,
				new Intent().putExtra("app", AppTests.node("tflj_list").toString())).setup().get();
		// Taken before the tap so dialogAfter waits for a dialog newer than any already shown.
		Dialog before = ShadowDialog.getLatestDialog();
		typhoons.findViewById(R.id.ibSetting).performClick();
		Intent intent = shadowOf(typhoons).getNextStartedActivity();
		MainActivity_ main = start(intent, MainActivity_.class);

		GridView grid = main.findViewById(R.id.menu_gridview);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("水情防汛", text(main, R.id.tvTitle));
		assertEquals("水情防汛", text(main, R.id.tv_topTitle));
		assertEquals("汛期请留意强降雨、台风和山洪预警。", text(main, R.id.tv_msg));

		assertTrue(shadowOf(dialogAfter(before)).getMessage().toString().startsWith("最新版本：V1.1"));
		assertEquals(2, (int) prefs().versionCode().get());
		// The days since the last check are now zero, so that check counts as done today.
		assertEquals(0, UpdateHelper.checkBetweenDays(main));
		long checks = requests(UPDATE_CHECK);
		// A second opening from the same intent, whose update check should be skipped.
		Robolectric.buildActivity(MainActivity_.class, intent).setup();
		// A no-op queued behind any AsyncTask the second opening put on the serial executor;
		// waiting for it means that work has finished before the request count is compared.
		FutureTask<Void> queued = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(queued);
		queued.get();
		assertEquals(checks, requests(UPDATE_CHECK));

		// Position 0 with id 0; the started intent must name YQCXActivity_ and carry the ssyq node
		// as JSON under "app".
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent module = shadowOf(main).getNextStartedActivity();
		assertEquals(YQCXActivity_.class.getName(), module.getComponent().getClassName());
		assertEquals("ssyq", new JSONObject(module.getStringExtra("app")).getString("APPCODE"));
	}
}
