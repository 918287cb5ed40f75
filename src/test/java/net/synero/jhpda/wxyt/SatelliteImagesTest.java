/*
 * Robolectric tests drive the image screen opened from its module node. `open` builds the activity
 * from the node's intent. It waits until the time label shows a "(n/total)" position and the photo
 * holds a bitmap. Each test then clicks, flings or picks a layer and reads the position back
 * through `shownTime`. The controller kept in `screen` is paused, stopped and destroyed after
 * every test. The slideshow's delay only passes when a test advances the main looper's clock
 * itself.
 */
package net.synero.jhpda.wxyt;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: the satellite and radar images, opened from their module node, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SatelliteImagesTest {

	@Test
	public void playShowsTheNewestThenStepsWrapsFlingsAndPlays() throws Exception {
		WXYTActivity_ images = open();
		// The newest image is labelled with the current hour, so the expected text is built from
		// the clock in the same yyyy-MM-dd HH form.
		String hour = new SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA).format(new Date());
		assertEquals(hour + ":00(6/6)", shownTime(images));
		ImageView photo = (ImageView) images.findViewById(R.id.pvPhoto);

		// Right from the last of six wraps to the first; the two lefts then go 1 → 6 → 5.
		images.findViewById(R.id.ibPicRight).performClick();
		assertShown(images, "(1/6)");
		images.findViewById(R.id.ibPicLeft).performClick();
		images.findViewById(R.id.ibPicLeft).performClick();
		assertShown(images, "(5/6)");

		// a fling to the left shows the next image
		flingLeft(photo);
		assertShown(images, "(6/6)");

		// the slideshow steps at once, then two seconds after each image has loaded, until stopped
		ImageView play = (ImageView) images.findViewById(R.id.ibPicMiddle);
		// Play steps at once: the idle below runs the posted step, which wraps 6 to 1, and the
		// button's drawable turns to the stop art.
		play.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(images, "(1/6)");
		assertEquals(R.drawable.btn_pic_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
		// The two-second timer starts only after an image has loaded. Each pass therefore sleeps
		// 10 ms of real time so the load can finish, then advances the looper by 100 ms, giving up
		// after ten real seconds.
		for (long end = System.currentTimeMillis() + 10000; !shownTime(images).endsWith("(2/6)"); ) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// a fling while playing keeps one step at a time
		AppTests.waitFor(() -> shown(images, R.id.loadingUiLoading) == null);
		flingLeft(photo);
		assertShown(images, "(3/6)");
		AppTests.waitFor(() -> shown(images, R.id.loadingUiLoading) == null);
		// 2100 ms is just past the two-second delay, so exactly one step follows: 3 → 4.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertShown(images, "(4/6)");
		play.performClick();
		assertEquals(R.drawable.btn_pic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
		// Once stopped, the same 2100 ms leave the position at 4.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertShown(images, "(4/6)");
	}

	@Test
	public void aRecreatedScreenHasOneLayerBoxAndSearchTakesTheCheckedLayer() throws Exception {
		// the radar layer, then more infrared rows than the box shows
		JSONObject node = AppTests.node("wxyt");
		// APPEXT.LIST holds the layer rows of the box; row 1 is the radar layer and row 0 the
		// infrared one.
		JSONArray layers = node.getJSONObject("APPEXT").getJSONArray("LIST");
		// The new list has 21 rows: radar first, then 20 infrared copies, more than the box shows
		// at once.
		JSONArray many = new JSONArray().put(layers.get(1));
		for (int i = 0; i < 20; i++) {
			many.put(layers.get(0));
		}
		node.getJSONObject("APPEXT").put("LIST", many);
		open(node);
		screen.recreate();
		// After `recreate` the controller holds a new activity, so the views must be read from
		// `screen.get()` and not from the old instance.
		WXYTActivity_ images = screen.get();
		// The radar layer has three images, so (3/3) shows that the recreated screen loaded the
		// first layer.
		AppTests.waitFor(() -> shownTime(images).endsWith("(3/3)"));
		// A single child in flList shows that the recreated screen did not add a second layer box.
		assertEquals(1, ((ViewGroup) images.findViewById(R.id.flList)).getChildCount());

		// scrolled without a tap, the box searches the checked first layer
		images.findViewById(R.id.ibSetting).performClick();
		ListView list = (ListView) images.findViewById(R.id.listType);
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(list.getFirstVisiblePosition() > 0);
		// Stepping back to (1/3) makes a reload visible, because a search shows the newest image
		// again.
		images.findViewById(R.id.ibPicRight).performClick();
		assertShown(images, "(1/3)");
		images.findViewById(R.id.btnSearch).performClick();
		// Waiting for either ending lets the assertion below tell which layer was searched. The
		// infrared layer would show (6/6), the checked radar layer shows (3/3).
		AppTests.waitFor(() -> shownTime(images).endsWith("(3/3)") || shownTime(images).endsWith("(6/6)"));
		assertShown(images, "(3/3)");
	}

	@Test
	public void listShowsEveryImageAndTheLayerBoxSwitchesLayers() throws Exception {
		WXYTActivity_ images = open();
		images.findViewById(R.id.btnList).performClick();
		// The list view is built and filled asynchronously, so the wait covers both its absence
		// and an empty list.
		AppTests.waitFor(() -> images.findViewById(R.id.lvPicList) != null && ((ListView) images.findViewById(R.id.lvPicList)).getChildCount() > 0);
		ListView list = (ListView) images.findViewById(R.id.lvPicList);
		assertEquals(6, list.getAdapter().getCount());
		// Six hourly images end at the current hour, so the oldest is five hours earlier; it comes
		// first in the list.
		String oldest = new SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA).format(new Date(System.currentTimeMillis() - 5 * 3600000L));
		assertEquals(oldest, ((TextView) list.getChildAt(0).findViewById(R.id.tvTime)).getText().toString());

		View box = images.findViewById(R.id.flList);
		images.findViewById(R.id.ibSetting).performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		ListView layers = (ListView) images.findViewById(R.id.listType);
		// Row 1 is the radar layer, which has three images, as the count of 3 below confirms.
		layers.performItemClick(layers.getChildAt(1), 1, 1);
		images.findViewById(R.id.btnSearch).performClick();
		// Search hides the box as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, box.getVisibility());
		AppTests.waitFor(() -> list.getAdapter().getCount() == 3);

		images.findViewById(R.id.btnPlay).performClick();
		AppTests.waitFor(() -> shownTime(images).endsWith("(3/3)"));
	}

	@Test
	public void aLayerWithoutImagesShowsTheErrorAndRefreshAsksAgain() throws Exception {
		WXYTActivity_ images = open();
		images.findViewById(R.id.ibSetting).performClick();
		ListView layers = (ListView) images.findViewById(R.id.listType);
		// The server answers the layer of row 2 with no images, so the error overlay appears.
		layers.performItemClick(layers.getChildAt(2), 2, 2);
		images.findViewById(R.id.btnSearch).performClick();
		AppTests.waitFor(() -> shown(images, R.id.loadingUiError) != null);
		// Counting the requests before the refresh lets the test check that refresh sends exactly
		// one more.
		long asked = AppTests.requests("satellite?layer=wv");
		shown(images, R.id.loadingUiError).findViewById(R.id.btnRefresh).performClick();
		// The loading overlay is shown synchronously on the click, before the new answer arrives.
		assertTrue(shown(images, R.id.loadingUiLoading) != null);
		AppTests.waitFor(() -> shown(images, R.id.loadingUiError) != null);
		assertEquals(asked + 1, AppTests.requests("satellite?layer=wv"));
	}

	/** The screen of the test, closed after it so that its views take no more events. */
	private ActivityController<WXYTActivity_> screen;

	@After
	public void close() {
		// The lifecycle calls run in the order Android uses when closing a screen.
		screen.pause().stop().destroy();
	}

	/** The screen as the home grid opens it, once the play view shows the newest image. */
	private WXYTActivity_ open() throws Exception {
		return open(AppTests.node("wxyt"));
	}

	private WXYTActivity_ open(JSONObject node) throws Exception {
		// `setup` runs create, start and resume, so the first load is already under way when it
		// returns.
		screen = Robolectric.buildActivity(WXYTActivity_.class, AppTests.moduleIntent(node)).setup();
		WXYTActivity_ images = screen.get();
		// `shownTime` returns an empty string while the label is missing, and "/" appears only
		// once a position is shown.
		AppTests.waitFor(() -> shownTime(images).contains("/"));
		// A BitmapDrawable in the photo means a downloaded image has been decoded and set.
		AppTests.waitFor(() -> ((ImageView) images.findViewById(R.id.pvPhoto)).getDrawable() instanceof BitmapDrawable);
		return images;
	}

	/**
	 * A swipe from x 300 to x 100 at a fixed y of 200 within 20 ms, fast and long enough to count
	 * as a leftward fling.
	 */
	private static void flingLeft(ImageView photo) {
		long down = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 200, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 100, 200, 0));
	}

	private static void assertShown(WXYTActivity_ images, String position) {
		// The label text is the failure message, so a failed assertion shows what was actually
		// displayed.
		assertTrue(shownTime(images), shownTime(images).endsWith(position));
	}

	/** The time of the image shown, as its label has it at the end of its animation. */
	private static String shownTime(WXYTActivity_ images) {
		TextView time = (TextView) images.findViewById(R.id.tvTime2);
		// A missing label yields "" so the polling waits keep trying instead of throwing.
		return time == null ? "" : time.getText().toString();
	}

	/** The view of that id that is shown on the screen, if any (each picture view has its own loading overlay). */
	private static View shown(WXYTActivity_ images, int id) {
		// Only direct children of the content frame are searched, and both the view and its page
		// must be VISIBLE. A visible overlay inside a hidden picture page therefore does not
		// count, and the first match wins.
		ViewGroup content = (ViewGroup) images.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View view = content.getChildAt(i).findViewById(id);
			if (view != null && view.getVisibility() == View.VISIBLE && content.getChildAt(i).getVisibility() == View.VISIBLE) {
				return view;
			}
		}
		return null;
	}
}
