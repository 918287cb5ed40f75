/*
 * Handles phone-number sign-in with a verification code: the account field holds the phone number
 * and the password field the code. A code request checks the number, calls the code service in
 * getVcodeData and, on success, starts the TimeCountTextView countdown. Login sends the phone, the
 * code and the value from FXTCommon.GetIMEI to the phone-login URL in CommitData. On success it
 * stores the module string, the account and the zuxiao flag, then calls goMenuActivity. That
 * method opens the MODUEL module only when its APPCODE is in the stored module string, or the main
 * menu when no module was passed.
 */
package net.synero.jhpda.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import net.synero.exview.widget.CustomProgressDialog;
import net.synero.exview.widget.TimeCountTextView;
import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseActivity;
import net.synero.jhpda.common.NetWorkDataParser;
import net.synero.jhpda.config.AppSharedPreferences_;
import net.synero.jhpda.config.Common;
import net.synero.jhpda.config.URLStringsUtils;
import net.synero.jhpda.update.UpdateHelper;
import net.synero.jhpda.utils.FXTCommon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("HandlerLeak")
@EActivity(R.layout.login_phone)
public class LoginPhoneActivity extends BaseActivity {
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
	/**
	 * While its countdown runs and it is visible, this view disables itself, so the code cannot be
	 * requested again until the count ends.
	 */
	@ViewById(R.id.btn_getvc)
	TimeCountTextView mBtnGetVcode;
	
	@Pref
	AppSharedPreferences_ appPrefData;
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
			// Without MODUEL, or on a JSONException, son stays null and login leads to the main menu
			// without a module check.
			son = string == null ? null : new JSONObject(string);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both buttons come here. Login needs both fields filled, while a code request only tests the
	 * account field as a phone number.
	 */
	@Click({R.id.btn_login, R.id.btn_getvc})
	protected void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:

			if (!check(mEdtAccount) || !check(mEdt_password)) {
				break;
			}
			
			getGrants(mEdtAccount.getText().toString().trim(), mEdt_password.getText().toString());
			
			break;
		case R.id.btn_getvc:
			String phone = mEdtAccount.getText().toString().trim();
			// For example "13000000000" passes both tests, while "12000000000" fails on its second
			// digit.
			if(!isMobileNO(phone) || phone.length() != 11){
				
				showMsgDialog("你输入的是一个无效的手机号码!"); 
				break;
			}
			getVcode(phone);
			
			break;
		default:
			break;
		}
	}

	/* 登录成功后转向主框架 */
	@SuppressLint("HandlerLeak")
	private void goMenuActivity(boolean isdelay) {
		
		// The module string is read when goMenuActivity is called, which CommitData does just
		// after storing it.
		final String string = appPrefData.moduleData().getOr("");
		
		// Created on the UI thread, this Handler runs the check, the navigation and finish() on
		// the main thread once the delay passes.
		Handler delay = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (son != null) {
					// APPCODE must equal one of the comma-ended REMARKs in the stored string.
					if (("," + string).contains("," + son.optString("APPCODE", "") + ",")) {  // 判断是否有该权限
						Common.gotoMenuItem(son, LoginPhoneActivity.this);
					} else {
						showMsgDialog("对不起，该模块未经授权。");
						return;
					}
				} else {
					Intent it = new Intent(LoginPhoneActivity.this, MenuActivity_.class);
					LoginPhoneActivity.this.startActivity(it);
				}
				// The screen closes once the module or the menu opens; after the not-authorized
				// message it stays.
				LoginPhoneActivity.this.finish();
			}
		};

		// isdelay true waits 1000 ms; false posts the message for immediate handling.
		delay.sendEmptyMessageDelayed(0, isdelay ? 1000 : 0);
	}

	@Override
	protected void initData() {
		// Both checkboxes default to checked when nothing is stored, and the saved value is put in
		// the second field only while remember-password is checked.
		mBox_savePassword.setChecked(appPrefData.rememberpwd().getOr(true));
		mBox_autologin.setChecked(appPrefData.autologin().getOr(true));
		mEdtAccount.setText(appPrefData.account().getOr(""));
		if (mBox_savePassword.isChecked()) {
			mEdt_password.setText(appPrefData.password().getOr(""));
		}

		updateHelper = new UpdateHelper(this);
	}

	private void getGrants(String phone, String vcode) {
		if (getCurrentFocus() != null)// 处理收软键盘
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		
		// The three parameters are read in this order as params[0], params[1] and params[2] in
		// doInBackground.
		new CommitData().execute(phone, vcode, FXTCommon.GetIMEI(this));
	}

	
	class CommitData extends AsyncTask<String, Void, String[]> {
		
		CustomProgressDialog dialog;

		@Override
		public void onPreExecute() {
			dialog = new CustomProgressDialog(LoginPhoneActivity.this);
			dialog.setTitle(R.string.waiting);
			dialog.setMessage(getResources().getString(R.string.logining_config));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		public String[] doInBackground(String... params) {
			
			// Each placeholder takes the URL-encoded value of its parameter, while @type@ takes
			// the literal "android".
			String url = appPrefData.phone_login_url().getOr(URLStringsUtils.JinHua_LOGIN_PHONE_URL);

			url = url.replace("@phone@", encodeParam(params[0])).replace("@vcode@", encodeParam(params[1]))
					.replace("@eno@", encodeParam(params[2])).replace("@type@", "android");
			
			return NetWorkDataParser.getPhoneLoginData(LoginPhoneActivity.this, url);
		}

		@Override
		public void onPostExecute(String[] results) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// On failure results[1] is shown as the message text itself.
			if (results[0].equals("success")) {
				try {	
					String model = "";
					JSONArray menuArray = new JSONArray(results[1]);
					// Saving module data, account and zuxiao, and the navigation, all happen only
					// inside this block, so an empty menu array leaves the user on this screen
					// with no message.
					if (menuArray != null && menuArray.length() > 0) {
						JSONArray nextlvArray = ((JSONObject) menuArray.opt(0)).optJSONArray("NEXTLVMENU");
						for (int i = 0; nextlvArray != null && i < nextlvArray.length(); i++) {
							JSONObject object = nextlvArray.optJSONObject(i);
							model = model + object.optString("REMARK", "") + ",";
						}
						appPrefData.moduleData().put(model);
						// The account is read again from the field and trimmed, not taken from the
						// task parameters.
						appPrefData.account().put(mEdtAccount.getText().toString().trim());
						appPrefData.zuxiao().put(false);  // 设置为未注销
						goMenuActivity(true);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					showMsgDialog(getResources().getString(R.string.dataparseerror));
				}
			} else {
				showMsgDialog(results[1]);
			}

		}

		@Override
		public void onProgressUpdate(Void... values) {

		}
	}
	
	
	/**
	 * Requests a code for one phone number without a progress dialog; on failure results[1] is
	 * shown as the message.
	 */
	class getVcodeData extends AsyncTask<String, Void, String[]> {
		

		@Override
		public void onPreExecute() {
		}

		@Override
		public String[] doInBackground(String... params) {
			
			String url = appPrefData.getvcode_url().getOr(URLStringsUtils.JinHua_LOGIN_GETVCODE_URL);

			url = url.replace("@phone@", encodeParam(params[0]));
			
			return NetWorkDataParser.GetVCodeDData(LoginPhoneActivity.this, url);
		}

		@Override
		public void onPostExecute(String[] results) {
			
			if (results[0].equals("success")) {
				
				// start() resets the count to zero, so a new countdown always begins from the full
				// time, 60 seconds unless set otherwise.
				mBtnGetVcode.start(); // 启动计时
				
			} else {
				showMsgDialog(results[1]);				
			}

		}

		@Override
		public void onProgressUpdate(Void... values) {

		}
	}

	
	
	
	/**
	 * Unlike the check in LoginActivity, the message here is only the field's hint.
	 */
	private boolean check(EditText edt) {
		String title = edt.getText().toString();
		if (title == null || title.trim().length() == 0) {
			showMsgDialog(edt.getHint() + "");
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
	
	/**
	 * 手机号码验证
	 * 
	 * @param mobiles
	 * @return 是否为有效的手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		
		// matches() needs the whole string to fit, so only exactly 11 digits pass;
		// "+8613000000000" fails on its prefix.
		String telRegex = "[1][3578]\\d{9}";// "[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		
		// Null or empty input returns false before any matching.
		if (TextUtils.isEmpty(mobiles))
			
			return false;
		
		else
			
			return mobiles.matches(telRegex);
		
	}
	
	
	/**
	 * Each call starts a new task. The countdown, which disables the view, starts only after a
	 * successful reply.
	 */
	private void getVcode(String phone) {
		new getVcodeData().execute(phone);
	}
	

}
