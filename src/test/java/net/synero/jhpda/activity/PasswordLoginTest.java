/*
 * Opens the password login through the logout module zx and checks the app's answers to bad input
 * and to the server, read from the dialog each attempt leads to. A good login stores the module
 * rights and moves to the menu. A weak password instead opens the change screen. Its server
 * answers are checked before the changed password is used to log in again. openFromLogoutModule
 * loads the configuration first, since AppConfigInit stores the login URLs the app then uses.
 */
package net.synero.jhpda.activity;

import android.app.Activity;
import android.content.Intent;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;
import net.synero.jhpda.config.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static net.synero.jhpda.AppTests.answer;
import static net.synero.jhpda.AppTests.host;
import static net.synero.jhpda.AppTests.prefs;
import static net.synero.jhpda.AppTests.start;
import static net.synero.jhpda.activity.LoginSteps.loadConfig;
import static net.synero.jhpda.activity.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J09: password login (module zx) with the account rule, and the change of a weak password on the server. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

	@Test
	public void logoutModuleOpensPasswordLoginOnceAndRightsAreStored() throws Exception {
		LoginActivity_ login = openFromLogoutModule();
		// An underscore breaks the letters-and-digits account rule, and a blank password counts as
		// unfilled. A wrong password and an unknown account both get the same failure answer.
		assertEquals("账号只能是字母和数字,请确认!", loginAnswer(login, "ad_min", "abc123"));
		assertEquals("密码还未填写!", loginAnswer(login, "admin", " "));
		assertEquals("登录失败，请检查账号和密码", loginAnswer(login, "admin", "abc124"));
		assertEquals("登录失败，请检查账号和密码", loginAnswer(login, "nobody", "abc123"));

		type(login, R.id.edt_account, "admin");
		type(login, R.id.edt_password, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		// Login finishes in the background; the stored module list is the sign that it is done.
		AppTests.waitFor(() -> !prefs().moduleData().getOr("").isEmpty());
		// The rights granted to admin, stored joined by commas with a trailing comma.
		assertEquals("gqxx,hydrology,wdwz,video,jhsq,menus_more,otherApp_flood,xtsj,zx,", prefs().moduleData().get());
		// The looper is advanced a second before the menu intent is expected and the login screen
		// must be finishing.
		shadowOf(login.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MenuActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	/** A password without letters and digits leads to the change screen; the server checks and keeps the new one. */
	@Test
	public void weakPasswordIsChangedOnTheServer() throws Exception {
		LoginActivity_ login = openFromLogoutModule();
		type(login, R.id.edt_account, "guest");
		type(login, R.id.edt_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// No dialog follows here; the next started screen is the password change, with the account
		// passed as ACCOUNT.
		AppTests.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent change = shadowOf(login).getNextStartedActivity();
		assertEquals("guest", change.getStringExtra("ACCOUNT"));
		// While the password stays weak, no rights are stored and the login screen stays open.
		assertEquals("", prefs().moduleData().getOr(""));
		assertFalse(login.isFinishing());

		MidifyPwdActivity_ midify = start(change, MidifyPwdActivity_.class);
		// Order of answers: the local mismatch check, then the server refusing a wrong old
		// password, then a new password failing the rule. The 23-character password answered with
		// a database failure comes next, and last a success.
		assertEquals("新密码与确认密码不一致!", changeAnswer(midify, "123456", "abc123x", "abc123y"));
		assertEquals("原始用户或密码错误", changeAnswer(midify, "654321", "guest2024", "guest2024"));
		assertEquals("密码不符合要求", changeAnswer(midify, "123456", "abcdef", "abcdef"));
		assertEquals("数据库操作失败", changeAnswer(midify, "123456", "guest2024guest2024guest", "guest2024guest2024guest"));
		assertEquals("修改成功", changeAnswer(midify, "123456", "guest2024", "guest2024"));
		// Success closes the change screen and starts the password login again.
		assertTrue(midify.isFinishing());

		LoginActivity_ relogin = start(shadowOf(midify).getNextStartedActivity(), LoginActivity_.class);
		// The old password no longer works once the server keeps the new one.
		assertEquals("登录失败，请检查账号和密码", loginAnswer(relogin, "guest", "123456"));
		type(relogin, R.id.edt_password, "guest2024");
		relogin.findViewById(R.id.btn_login).performClick();
		// With the new password, guest logs in with only module gqxx granted.
		AppTests.waitFor(() -> "gqxx,".equals(prefs().moduleData().getOr("")));
	}

	/** The logout module (zx) tapped in a menu: it opens the password login, once. */
	private static LoginActivity_ openFromLogoutModule() throws Exception {
		Activity host = host();
		loadConfig(host);
		Common.gotoMenuItem(AppTests.node("zx"), host);
		LoginActivity_ login = start(shadowOf(host).getNextStartedActivity(), LoginActivity_.class);
		// A second started activity would mean the module opened the login twice.
		assertNull(shadowOf(host).getNextStartedActivity());
		return login;
	}

	private static String loginAnswer(LoginActivity_ login, String account, String password) {
		type(login, R.id.edt_account, account);
		type(login, R.id.edt_password, password);
		// answer notes the latest dialog before the click and returns the message of the next
		// CustomDialog shown.
		return answer(login.findViewById(R.id.btn_login)::performClick);
	}

	private static String changeAnswer(MidifyPwdActivity_ midify, String old, String password, String again) {
		type(midify, R.id.edt_password, old);
		type(midify, R.id.edt_new_password, password);
		type(midify, R.id.edt_new_again_password, again);
		return answer(midify.findViewById(R.id.btn_midify)::performClick);
	}
}
