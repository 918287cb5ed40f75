package net.synero.jhpda.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.GridView;
import android.widget.TextView;

import net.synero.exview.widget.CustomDialog;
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

import stubserver.ReplacementServer;

import static net.synero.jhpda.activity.LoginSteps.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the legacy module grid of assets/appnodes.txt, as the typhoon settings' title button opens it. */
@RunWith(RobolectricTestRunner.class)
public class LegacyGridTest {

	private static final String UPDATE_CHECK = "GET http://cdn.example/projects/app/update.json";

	@Test
	public void gridWithMessageDailyUpdateCheckAndTapOpeningTheModule() throws Exception {
		TFLJSettingActivity_ typhoons = Robolectric.buildActivity(TFLJSettingActivity_.class,
				new Intent().putExtra("app", AppTests.node("tflj_list").toString())).setup().get();
		Dialog before = ShadowDialog.getLatestDialog();
		typhoons.findViewById(R.id.ibSetting).performClick();
		Intent start = shadowOf(typhoons).getNextStartedActivity();
		assertEquals(MainActivity_.class.getName(), start.getComponent().getClassName());
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, start).setup().get();

		GridView grid = main.findViewById(R.id.menu_gridview);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("水情防汛", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("水情防汛", ((TextView) main.findViewById(R.id.tv_topTitle)).getText().toString());
		assertEquals("汛期请留意强降雨、台风和山洪预警。", ((TextView) main.findViewById(R.id.tv_msg)).getText().toString());

		AppTests.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof CustomDialog);
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("最新版本：V1.1"));
		assertEquals(2, (int) prefs().versionCode().get());
		assertEquals(0, UpdateHelper.checkBetweenDays(main));
		long checks = ReplacementServer.start().log().stream().filter(UPDATE_CHECK::equals).count();
		Robolectric.buildActivity(MainActivity_.class, start).setup();
		FutureTask<Void> queued = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(queued);
		queued.get();
		assertEquals(checks, ReplacementServer.start().log().stream().filter(UPDATE_CHECK::equals).count());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent module = shadowOf(main).getNextStartedActivity();
		assertEquals(YQCXActivity_.class.getName(), module.getComponent().getClassName());
		assertEquals("ssyq", new JSONObject(module.getStringExtra("app")).getString("APPCODE"));
	}
}
