/*
 * Follows the launch path: the launcher intent starts the splash, which finishes after one second
 * of looper time and hands its intent to the menu. The menu's two tabs share the container
 * fl_content, with one fragment shown and the other hidden. The test switches tabs, then recreates
 * the activity on the settings tab and checks that the restored fragments are kept.
 */
package net.synero.jhpda.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import net.synero.jhpda.R;
import net.synero.jhpda.activity.menu.SyMenuFragment_;
import net.synero.jhpda.activity.menu.SzMenuFragment_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static net.synero.jhpda.AppTests.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01: the splash hands over to the two-tab menu after a second; the tabs switch home and settings. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	@Test
	public void splashThenMenuWithSwitchingTabs() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		StartActivity splash = start(launcher, StartActivity.class);

		// 900 ms is just short of the splash delay, so the splash is still open; the next 100 ms
		// reaches one second and it finishes.
		shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertFalse(splash.isFinishing());
		shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(splash.isFinishing());

		ActivityController<MenuActivity_> controller = Robolectric.buildActivity(MenuActivity_.class,
				shadowOf(splash).getNextStartedActivity()).setup();
		MenuActivity_ menu = controller.get();
		// The home fragment is already in place right after setup, before any tab is tapped.
		Fragment home = menu.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		assertTrue(home instanceof SyMenuFragment_);
		assertTrue(home.isVisible());

		menu.findViewById(R.id.tab_chat).performClick();
		// Fragment transactions run on the main looper, so it is idled before the fragments are
		// checked.
		shadowOf(menu.getMainLooper()).idle();
		// getInstanceByIndex finds a tab's fragment by the tab's view id.
		Fragment settings = menu.getInstanceByIndex(R.id.tab_chat);
		assertTrue(settings instanceof SzMenuFragment_);
		assertTrue(settings.isVisible());
		assertTrue(home.isHidden());

		menu.findViewById(R.id.tab_square).performClick();
		shadowOf(menu.getMainLooper()).idle();
		assertTrue(home.isVisible());
		assertTrue(settings.isHidden());

		// recreated (e.g. turned) on the settings tab: the restored tabs are kept, settings shown, and they still switch
		menu.findViewById(R.id.tab_chat).performClick();
		menu = controller.recreate().get();
		shadowOf(menu.getMainLooper()).idle();
		// Exactly two fragments after recreation show that the restored ones were kept and no
		// extra copies were added.
		assertEquals(2, menu.getSupportFragmentManager().getFragments().size());
		assertTrue(menu.getInstanceByIndex(R.id.tab_chat).isVisible());
		menu.findViewById(R.id.tab_square).performClick();
		shadowOf(menu.getMainLooper()).idle();
		assertTrue(menu.getInstanceByIndex(R.id.tab_square).isVisible());
		assertTrue(menu.getInstanceByIndex(R.id.tab_chat).isHidden());
	}
}
