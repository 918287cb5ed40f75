/*
 * Handles account-and-password sign-in. Fields and checkboxes are filled from shared preferences,
 * and a click checks the input and starts a background task. That task puts the URL-encoded
 * credentials into a login URL template and gets the result from NetWorkDataParser. On success, a
 * password without both letters and digits opens the change-password screen. Otherwise the first
 * top-level menu's sub-entries are saved as module data, and after one second the screen opens the
 * MODUEL module or the main menu and finishes. onBeforeInit parses the MODUEL extra into son,
 * which both the change-password intent and the delayed navigation read.
 */
package net.synero.jhpda.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.synero.exview.widget.CustomProgressDialog;
import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseActivity;
import net.synero.jhpda.common.NetWorkDataParser;
import net.synero.jhpda.config.AppSharedPreferences_;
import net.synero.jhpda.config.Common;
import net.synero.jhpda.config.URLStringsUtils;
import net.synero.jhpda.update.UpdateHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
@EActivity(R.layout.login)
public class LoginActivity extends BaseActivity {
	@ViewById(R.id.rly_login)
	RelativeLayout mRlLogin;
	@ViewById(R.id.edt_account)
	EditText mEdtAccount;
	@ViewById(R.id.edt_password)
	EditText mEdt_password;
	@ViewById(R.id.btn_login)
	Button mBtn_commit;
	@ViewById(R.id.login_cb_savepwd)
	CheckBox mBox_savePassword;
	@ViewById(R.id.login_cb_autologin)
	CheckBox mBox_autologin;
	@Pref
	AppSharedPreferences_ appPrefData;
	/**
	 * Module JSON from the MODUEL extra; null means no module was requested, and navigation then
	 * falls back to the main menu.
	 */
	JSONObject son = null;
	private UpdateHelper updateHelper;

	@AfterViews
	public void afterView() {
		initData();

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

	}

	@Override
	public void onBeforeInit() {
		setNoTitle(true);
		String string = getIntent().getStringExtra("MODUEL");
		try {
			// Without MODUEL, or on a JSONException, son stays null and login leads to the main menu.
			son = string == null ? null : new JSONObject(string);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Click(R.id.btn_login)
	protected void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:

			// The first empty field stops the login, and check shows its message and focuses that
			// field. The account is trimmed but the password is sent exactly as typed.
			if (!check(mEdtAccount) || !check(mEdt_password)) {
				break;
			}
			// Any character outside ASCII letters and digits, anywhere in the trimmed account,
			// blocks the request; for example "user_1" fails on the underscore while "user1"
			// passes.
			Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
			Matcher matcher = pattern.matcher(mEdtAccount.getText().toString().trim());
			if (matcher.find()) {
				showMsgDialog("账号只能是字母和数字,请确认!");
				mEdtAccount.requestFocus();
				break;
			}
			getGrants(mEdtAccount.getText().toString().trim(), mEdt_password.getText().toString());
			break;
		default:
			break;
		}
	}

	/* 登录成功后转向主框架 */
	@SuppressLint("HandlerLeak")
	private void goMenuActivity(boolean isdelay) {
		// A Handler created on the UI thread handles its message there, so the navigation and
		// finish() run on the main thread after the delay.
		Handler delay = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (son != null) {
					Common.gotoMenuItem(son, LoginActivity.this);
				} else {
					Intent it = new Intent(LoginActivity.this, MenuActivity_.class);
					LoginActivity.this.startActivity(it);
				}
				LoginActivity.this.finish();
			}
		};

		// isdelay true waits 1000 ms before navigating; false posts the message for immediate
		// handling.
		delay.sendEmptyMessageDelayed(0, isdelay ? 1000 : 0);
	}

	@Override
	protected void initData() {
		// Both checkboxes default to checked when nothing is stored, and the saved password is put
		// back only while remember-password is checked.
		mBox_savePassword.setChecked(appPrefData.rememberpwd().getOr(true));
		mBox_autologin.setChecked(appPrefData.autologin().getOr(true));
		mEdtAccount.setText(appPrefData.account().getOr(""));
		if (mBox_savePassword.isChecked()) {
			mEdt_password.setText(appPrefData.password().getOr(""));
		}

		updateHelper = new UpdateHelper(this);
	}

	private void getGrants(String userName, String password) {
		// Hides the soft keyboard of the focused view before the progress dialog appears; with no
		// focused view this step is skipped.
		if (getCurrentFocus() != null)// 处理收软键盘
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		new AsyncData().execute(userName, password);
	}

	/**
	 * Runs the login request off the UI thread, with a non-cancelable progress dialog shown before
	 * it and dismissed after it. mPwd and mUserName are set in doInBackground and read in
	 * onPostExecute.
	 */
	class AsyncData extends AsyncTask<String, Void, String[]> {
		CustomProgressDialog dialog;
		String mPwd = "";
		String mUserName = "";

		@Override
		public void onPreExecute() {
			dialog = new CustomProgressDialog(LoginActivity.this);
			dialog.setTitle(R.string.waiting);
			dialog.setMessage(getResources().getString(R.string.logining_config));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		public String[] doInBackground(String... params) {

			// The stored template is used if present, otherwise the built-in default; each
			// placeholder is replaced with its UTF-8 URL-encoded value, so "a b" becomes "a+b".
			String url = appPrefData.login_url().getOr(URLStringsUtils.JinHua_LOGIN_URL);

			url = url.replace("@username@", encodeParam(params[0])).replace("@password@", encodeParam(params[1]));
			mPwd = params[1];
			mUserName = params[0];
			// results[0] is the status string; on success results[1] holds the menu as JSON array
			// text.
			return NetWorkDataParser.getLoginData(LoginActivity.this, url);
		}

		@Override
		public void onPostExecute(String[] results) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Any other status shows the generic login error. A JSONException shows the parse
			// error and leaves the user on this screen.
			if (results[0].equals("success")) {
				try {
					// 密码须同时包含字母和数字，否则转到修改密码
					Pattern pattern = Pattern.compile("[a-zA-Z].*[0-9]|[0-9].*[a-zA-Z]");
					// The password passes if it has a letter before a digit, or a digit before a
					// letter, anywhere. "a1", "1a" and "#a1" pass, while "abc" or "123" open the
					// change-password screen and this screen stays open.
					Matcher matcher = pattern.matcher(mPwd);
					if (!matcher.find()) {
						Intent it = new Intent(LoginActivity.this, MidifyPwdActivity_.class);
						it.putExtra("MODUEL", son == null ? "" : son.toString());
						it.putExtra("ACCOUNT", mUserName);
						LoginActivity.this.startActivity(it);
					} else {

						String model = "";
						// The REMARK of every second-level entry under the first top-level menu is
						// stored as moduleData, each followed by a comma. The phone login screen
						// tests module access by a whole entry of this string.
						JSONArray menuArray = new JSONArray(results[1]);
						// Only the first top-level entry is read. With an empty array or no
						// NEXTLVMENU, model stays empty and an empty string is stored; REMARKs "A"
						// and "B" give "A,B,".
						if (menuArray != null && menuArray.length() > 0) {
							JSONArray nextlvArray = ((JSONObject) menuArray.opt(0)).optJSONArray("NEXTLVMENU");
							for (int i = 0; nextlvArray != null && i < nextlvArray.length(); i++) {
								JSONObject object = nextlvArray.optJSONObject(i);
								model = model + object.optString("REMARK", "") + ",";
							}
						}
						appPrefData.moduleData().put(model);
						goMenuActivity(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMsgDialog(getResources().getString(R.string.dataparseerror));
				}
			} else {
				showMsgDialog(getResources().getString(R.string.loginerror));
			}

		}

		@Override
		public void onProgressUpdate(Void... values) {

		}
	}

	/**
	 * Returns false for empty or whitespace-only text, showing the field's hint followed by a
	 * not-yet-filled notice.
	 */
	private boolean check(EditText edt) {
		String title = edt.getText().toString();
		if (title == null || title.trim().length() == 0) {
			showMsgDialog(edt.getHint() + "还未填写!");
			edt.requestFocus();
			return false;
		} else {
			return true;
		}

	}

	/**
	 * If UTF-8 is reported unsupported, the raw value is substituted unencoded.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

}
