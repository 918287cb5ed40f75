/*
 * Runs the menu's settings tab through its version label and an update check whose positive button
 * leads to installing the downloaded package. A second check follows once the installed version
 * code is raised. Then comes the login/exit button, whose label follows the stored login state.
 * The login goes through the phone login with an empty module and returns to the menu, and the
 * label changes after a pause and resume.
 */
package net.synero.jhpda.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static net.synero.jhpda.AppTests.answer;
import static net.synero.jhpda.AppTests.prefs;
import static net.synero.jhpda.AppTests.start;
import static net.synero.jhpda.AppTests.text;
import static net.synero.jhpda.activity.LoginSteps.assertInstalls;
import static net.synero.jhpda.activity.LoginSteps.phoneLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J07: the settings tab of the menu: version, update check against the server's version, login/exit toggle. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

	@Test
	public void versionUpdateAndLoginExitToggle() throws Exception {
		ActivityController<MenuActivity_> controller = Robolectric.buildActivity(MenuActivity_.class).setup();
		MenuActivity_ menu = controller.get();
		// The menu stores the update address while it starts, and the update check needs it, so
		// the test waits until it is set.
		AppTests.waitFor(() -> !prefs().update_url().getOr("").isEmpty());
		menu.findViewById(R.id.tab_chat).performClick();
		shadowOf(menu.getMainLooper()).idle();
		assertEquals("版本：V1.0.1", text(menu, R.id.btnVersion));

		assertEquals("最新版本：V1.1\n修正登录与更新问题\n是否下载更新？", answer(menu.findViewById(R.id.btnUpdate)::performClick));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The install activity starts only after the confirmed download, hence the wait; its
		// intent must point at jhpda-1.1.apk.
		AppTests.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		assertInstalls(shadowOf(menu).getNextStartedActivity(), "jhpda-1.1.apk");

		// Raising the installed version code to 2 makes the server's version no longer newer, so
		// the next check only shows a toast.
		shadowOf(menu.getPackageManager()).getInternalMutablePackageInfo(menu.getPackageName()).versionCode = 2;
		menu.findViewById(R.id.btnUpdate).performClick();
		AppTests.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		Button exit = menu.findViewById(R.id.btnExit);
		// With nobody logged in the button offers login and opens the phone login with an empty
		// MODUEL.
		assertEquals("登录", exit.getText().toString());
		exit.performClick();
		Intent gate = shadowOf(menu).getNextStartedActivity();
		assertEquals("", gate.getStringExtra("MODUEL"));
		LoginPhoneActivity_ login = start(gate, LoginPhoneActivity_.class);
		phoneLogin(login, "13900000002");
		assertEquals(MenuActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The label is set again on resume, so a pause and resume is needed before it reads 退出登录.
		controller.pause().resume();
		assertEquals("退出登录", exit.getText().toString());
		// Logging out clears the module rights, sets zuxiao and puts the label back to 登录.
		assertEquals("您已退出登录", answer(exit::performClick));
		assertEquals("", prefs().moduleData().get());
		assertTrue(prefs().zuxiao().get());
		assertEquals("登录", exit.getText().toString());
	}
}
