/*
 * Drives MonitorMediaPlayActivity through Robolectric's lifecycle controller, using intents shaped
 * like a live station request or a recording request, and checks the loading view, the picture
 * surface, toasts, the record icon and finishing. Each test builds its own activity. station()
 * supplies the three extras a live stream needs, while the recording test sets its own extras.
 * Timed behaviour only happens when the main looper is idled or AppTests.waitFor polls, so an
 * assertion sees the state left by the last drained task.
 */
package net.synero.jhpda.video;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;
import net.synero.jhpda.video.media.UniversalLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player's states as its decoder (the libvsplayer stand-in) reports them: loading, then playing, closed when
 * the screen is left; a stream that cannot be opened is reported as not online and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorMediaPlayTest {

	@Test
	public void loadsThenPlaysAndStopsOnLeave() {
		// Only create() has run here, so the first assertions see the player before start and
		// resume: the loading view is already LOADING and the picture is visible.
		ActivityController<MonitorMediaPlayActivity> controller = Robolectric.buildActivity(
				MonitorMediaPlayActivity.class, station("330702000000000101", "1", "203.0.113.10:554")).create();
		MonitorMediaPlayActivity player = controller.get();
		UniversalLoadingView loading = (UniversalLoadingView) player.findViewById(R.id.loading_view);
		// The picture is found as the first child of the play layout, by position rather than by
		// id, so a layout that puts another view first breaks this lookup.
		View picture = ((ViewGroup) player.findViewById(R.id.player_play_layout)).getChildAt(0);
		assertEquals(UniversalLoadingView.State.LOADING, loading.getLoadState());
		assertEquals(View.VISIBLE, picture.getVisibility());

		// Going on through start, resume and visible is what lets the stream load; waitFor then
		// polls until the loading view reports GONE.
		controller.start().resume().visible();
		AppTests.waitFor(() -> loading.getLoadState() == UniversalLoadingView.State.GONE);
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertFalse(player.isFinishing());

		// The title bar's left text acts as back. The click only marks the activity as finishing;
		// the idle that follows runs the queued work that hides the picture.
		player.findViewById(R.id.common_title_left_txt).performClick();
		assertTrue(player.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, picture.getVisibility());
	}

	@Test
	public void aStationWithoutChannelIsNotOnline() {
		// An empty channel id is the case under test; setup() runs the whole lifecycle at once.
		MonitorMediaPlayActivity player = Robolectric.buildActivity(MonitorMediaPlayActivity.class,
				station("330703000000000201", "", "203.0.113.12:554")).setup().get();
		// The toast text is compared exactly, so any change to the message must be made here too.
		AppTests.waitFor(() -> "视频不在线！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(player.isFinishing());
		// The screen closes only after a delay: it is not finishing when the toast appears, but it
		// is after one second of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(player.isFinishing());
	}

	@Test
	public void recordingWaitsForTheStreamToLoad() {
		// Stats for the external storage directory are registered before the activity exists, so
		// any space check the recorder makes reads them.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
		ActivityController<MonitorMediaPlayActivity> controller = Robolectric.buildActivity(
				MonitorMediaPlayActivity.class, station("330702000000000101", "1", "203.0.113.10:554")).create();
		MonitorMediaPlayActivity player = controller.get();
		ImageView record = (ImageView) player.findViewById(R.id.camera_float);
		// Tapping record before start, while the stream has not loaded, gives the loading toast
		// and leaves the normal icon. The icon is identified by the resource id its drawable was
		// created from.
		record.performClick();
		assertEquals("加载中，请稍后！", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_camera_float_normal, shadowOf(record.getDrawable()).getCreatedFromResId());

		controller.start().resume().visible();
		UniversalLoadingView loading = (UniversalLoadingView) player.findViewById(R.id.loading_view);
		AppTests.waitFor(() -> loading.getLoadState() == UniversalLoadingView.State.GONE);
		// Once the loading view is GONE, the same tap switches the icon to its pressed drawable.
		record.performClick();
		assertEquals(R.drawable.ic_camera_float_pressed, shadowOf(record.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aRecordingIsShownAndBackLeaves() {
		// A recording is opened with the isRecord flag, a record URL, a time window and a file
		// name, instead of the station extras.
		Intent recording = new Intent(RuntimeEnvironment.getApplication(), MonitorMediaPlayActivity.class).putExtra("isRecord", true)
				.putExtra("recordUrl", "rtsp://203.0.113.10:554/record?PuId=330702000000000101").putExtra("startTime", "20250101080000")
				.putExtra("endTime", "20250101090000").putExtra("fileName", "1.mp4");
		MonitorMediaPlayActivity player = Robolectric.buildActivity(MonitorMediaPlayActivity.class, recording).setup().get();
		assertEquals(View.VISIBLE, ((ViewGroup) player.findViewById(R.id.player_play_layout)).getChildAt(0).getVisibility());
		player.findViewById(R.id.common_title_left_txt).performClick();
		assertTrue(player.isFinishing());
	}

	/** The intent VideoActivity starts the player with for a station. */
	private static Intent station(String vstcd, String channel, String address) {
		// The keys VSTCD, VSTCD_ID and VSTCD_IP are the same ones VideoTest.assertPlays reads from
		// VideoActivity's intent, so both tests hold the player to one contract.
		return new Intent(RuntimeEnvironment.getApplication(), MonitorMediaPlayActivity.class).putExtra("VSTCD", vstcd)
				.putExtra("VSTCD_ID", channel).putExtra("VSTCD_IP", address);
	}
}
