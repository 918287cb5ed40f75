package net.synero.jhpda.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;
import net.synero.jhpda.config.AppConfigInit;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.LoginRoutes;

import static net.synero.jhpda.AppTests.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the login, settings and menu tests share. */
final class LoginSteps {

	static final String APK_TYPE = "application/vnd.android.package-archive";

	private LoginSteps() {
	}

	/**
	 * Lets the screen's window be visible as the window manager of a phone makes it once the screen is up (Robolectric
	 * leaves the app's windows GONE, which keeps TimeCountTextView from counting).
	 */
	static void showWindow(Activity activity) throws Exception {
		Object root = activity.getWindow().getDecorView().getViewRootImpl();
		root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** The configuration loaded as at the app's start (AppConfigInit stores the login and update URLs). */
	static void loadConfig(Activity activity) {
		new AppConfigInit(activity).loadingModels();
		AppTests.waitFor(() -> !prefs().midifypwd_url().getOr("").isEmpty());
	}

	static void type(Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	/** Phone login: the phone entered, a code asked for and the one the server sent typed in; waits for the next screen. */
	static void phoneLogin(LoginPhoneActivity_ login, String phone) throws Exception {
		showWindow(login);
		type(login, R.id.edt_account, phone);
		View getCode = login.findViewById(R.id.btn_getvc);
		getCode.performClick();
		AppTests.waitFor(() -> !getCode.isEnabled());
		type(login, R.id.edt_password, LoginRoutes.code(phone));
		login.findViewById(R.id.btn_login).performClick();
		AppTests.waitFor(() -> phone.equals(prefs().account().getOr("")));
		shadowOf(login.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The installer intent: an apk file holding the bytes the server serves under that name. */
	static void assertInstalls(Intent install, String apkName) throws Exception {
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(APK_TYPE, install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(apkName, apk.getName());
		assertArrayEquals(LoginRoutes.apk(apkName), Files.readAllBytes(apk.toPath()));
	}
}
