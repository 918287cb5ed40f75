/*
 * Drives the phone-number login screen under Robolectric in three tests. The first goes from a
 * home-grid cell tap through the verification-code countdown to the launch of the wanted module.
 * The second goes through input checks and each refusal the server answers. The third checks how
 * granted module codes decide what opens. Results are read back from the app preferences through
 * prefs() and from the started intents. Helpers from LoginSteps and AppTests type text, show the
 * window, run a whole login and collect the message a click shows.
 */
package net.synero.jhpda.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;
import net.synero.jhpda.jhsw.JHSWActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.LoginRoutes;

import static net.synero.jhpda.AppTests.answer;
import static net.synero.jhpda.AppTests.prefs;
import static net.synero.jhpda.AppTests.start;
import static net.synero.jhpda.activity.LoginSteps.phoneLogin;
import static net.synero.jhpda.activity.LoginSteps.showWindow;
import static net.synero.jhpda.activity.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J06: phone login with a verification code, as the home grid's gate opens it for a module not yet granted. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

	@Test
	public void codeCountdownAndLoginOpenTheWantedModule() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Gives the shadowed TelephonyManager a device id before the menu is built, so any later
		// read of it returns this value.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		MenuActivity_ menu = Robolectric.buildActivity(MenuActivity_.class).setup().get();
		RecyclerView grid = menu.findViewById(R.id.recyclerview);
		// Grid rows appear only after the home data loads, so the test waits until a cell tagged
		// jhsq exists before tapping it.
		AppTests.waitFor(() -> cell(grid, "jhsq") != null);
		cell(grid, "jhsq").performClick();
		// Tapping a module that has not been granted starts the phone login, and start turns that
		// intent into the running login activity.
		LoginPhoneActivity_ login = start(shadowOf(menu).getNextStartedActivity(), LoginPhoneActivity_.class);
		showWindow(login);

		type(login, R.id.edt_account, "13800000001");
		TextView getCode = login.findViewById(R.id.btn_getvc);
		getCode.performClick();
		// The button turns disabled once the code request is accepted, and its first label must
		// then read 60 seconds.
		AppTests.waitFor(() -> !getCode.isEnabled());
		assertEquals("60秒后重发", getCode.getText().toString());
		// Records each distinct label the button shows, starting with the first. The loop advances
		// the main looper 100 ms at a time and stops once the button is enabled again or 70 labels
		// are recorded. Only changes are added, so sixty 1 s ticks give 60 entries however many
		// 100 ms steps pass.
		List<String> shown = new ArrayList<>(Collections.singletonList(getCode.getText().toString()));
		while (!getCode.isEnabled() && shown.size() < 70) {
			shadowOf(login.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (!getCode.getText().toString().equals(shown.get(shown.size() - 1))) {
				shown.add(getCode.getText().toString());
			}
		}
		// The expected sequence runs from 60秒后重发 down to 1秒后重发 and then 重新获取, 61 labels in all,
		// compared in order with what was recorded.
		List<String> countdown = new ArrayList<>();
		for (int second = 60; second > 0; second--) {
			countdown.add(second + "秒后重发");
		}
		countdown.add("重新获取");
		assertEquals(countdown, shown);

		// LoginRoutes.code gives the code issued for this number, so the login is made with a
		// correct code.
		type(login, R.id.edt_password, LoginRoutes.code("13800000001"));
		login.findViewById(R.id.btn_login).performClick();
		// Login writes the granted module codes to moduleData, so a non-empty value marks the
		// login as done. Each code is followed by a comma, the last one included.
		AppTests.waitFor(() -> !prefs().moduleData().getOr("").isEmpty());
		assertEquals("gqxx,hydrology,wdwz,video,jhsq,menus_more,otherApp_flood,xtsj,zx,", prefs().moduleData().get());
		assertEquals("13800000001", prefs().account().get());
		assertFalse(prefs().zuxiao().get());
		// Idling one second of looper time lets the delayed start of the module run before its
		// intent is read.
		shadowOf(login.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent module = shadowOf(login).getNextStartedActivity();
		assertEquals(JHSWActivity_.class.getName(), module.getComponent().getClassName());
		// The wanted module's node travels as JSON in the app extra, and its APPCODE is the cell
		// that was tapped.
		assertEquals("jhsq", new JSONObject(module.getStringExtra("app")).getString("APPCODE"));
		assertTrue(login.isFinishing());
	}

	/** Phone pattern, empty fields, and each status the server answers (-1 .. -4) shown as the app maps it. */
	@Test
	public void badInputAndServerRefusalsAreAnswered() throws Exception {
		// The pattern accepts 11 digits beginning 13, 15, 17 or 18. It rejects 148 and 128
		// prefixes, 10 or 12 digits, a letter and the empty string.
		assertTrue(LoginPhoneActivity.isMobileNO("13800000001") && LoginPhoneActivity.isMobileNO("15912345678")
				&& LoginPhoneActivity.isMobileNO("17012345678") && LoginPhoneActivity.isMobileNO("18812345678"));
		for (String bad : new String[] { "14812345678", "12812345678", "1381234567", "138123456789", "2380000000a", "" }) {
			assertFalse(bad, LoginPhoneActivity.isMobileNO(bad));
		}
		// An empty MODUEL starts the login with no module to open, as the settings tab does.
		LoginPhoneActivity_ login = Robolectric.buildActivity(LoginPhoneActivity_.class,
				new Intent().putExtra("MODUEL", "")).setup().get();
		showWindow(login);
		View getCode = login.findViewById(R.id.btn_getvc);
		View submit = login.findViewById(R.id.btn_login);

		// answer runs the click and returns the message it shows; with both fields empty, submit
		// asks for the phone number first.
		assertEquals("请输入手机号码", answer(submit::performClick));
		type(login, R.id.edt_account, "1381234567");
		assertEquals("你输入的是一个无效的手机号码!", answer(getCode::performClick));
		type(login, R.id.edt_account, "13600000000");
		// A number that passes the pattern can still be refused a code by the server.
		assertEquals("对不起，您的号码未授权", answer(getCode::performClick));
		assertEquals("请输入验证码", answer(submit::performClick));
		type(login, R.id.edt_password, "123456");
		// With a code typed, submit reaches the server, which answers that no such user exists.
		assertEquals("用户不存在！", answer(submit::performClick));

		type(login, R.id.edt_account, "13700000003");
		// A number whose account is already bound to a device is refused at login.
		assertEquals("已绑定设备，请先解绑！", answer(submit::performClick));

		type(login, R.id.edt_account, "13900000002");
		getCode.performClick();
		AppTests.waitFor(() -> !getCode.isEnabled());
		String code = LoginRoutes.code("13900000002");
		// Types a code that differs from the issued one: 000001 if the issued code happens to be
		// 000000, otherwise 000000.
		type(login, R.id.edt_password, code.equals("000000") ? "000001" : "000000");
		assertEquals("验证码不正确！", answer(submit::performClick));
		// expire makes the issued code stale, so the correct code is now refused as expired.
		LoginRoutes.expire("13900000002");
		type(login, R.id.edt_password, code);
		assertEquals("验证码已失效，请重新发送", answer(submit::performClick));
		// None of the refusals stored any module rights.
		assertEquals("", prefs().moduleData().getOr(""));
	}

	/** Started without a module, a login whose menu has no sub-menus opens the main menu; a module granted only as part of another code is refused. */
	@Test
	public void rightsAreWholeModuleCodes() throws Exception {
		// Started with no extra at all, a completed login for this number leads to the main menu.
		LoginPhoneActivity_ plain = Robolectric.buildActivity(LoginPhoneActivity_.class).setup().get();
		phoneLogin(plain, "13600000005");
		assertEquals(MenuActivity_.class.getName(), shadowOf(plain).getNextStartedActivity().getComponent().getClassName());

		LoginPhoneActivity_ login = Robolectric.buildActivity(LoginPhoneActivity_.class,
				new Intent().putExtra("MODUEL", AppTests.node("tflj").toString())).setup().get();
		// The dialog shown before the login is kept so the later lookup finds only a dialog the
		// login opened.
		Dialog before = ShadowDialog.getLatestDialog();
		phoneLogin(login, "13600000004");
		assertEquals("对不起，该模块未经授权。", shadowOf(AppTests.dialogAfter(before)).getMessage().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** The home grid's cell of the module (RecyclerView row views carry the node as their tag). */
	static View cell(RecyclerView grid, String code) {
		// Scans only the children currently attached to the RecyclerView, so a cell scrolled
		// off-screen is not found and null comes back.
		for (int i = 0; i < grid.getChildCount(); i++) {
			Object tag = grid.getChildAt(i).getTag();
			if (tag instanceof JSONObject && code.equals(((JSONObject) tag).optString("APPCODE"))) {
				return grid.getChildAt(i);
			}
		}
		return null;
	}
}
