/*
 * Base screen for the app's activities: sets up a custom title bar with back and setting buttons,
 * parses the JSON passed in the "app" intent extra, and builds shared prompt, progress and
 * self-closing error dialogs. onCreate runs the onBeforeInit hook before it requests the title
 * feature, so setNoTitle only takes effect when called from that hook. baseInit belongs after
 * setContentView, because it installs the title layout and then looks up the title views. The
 * show*Button methods do nothing until those lookups have filled the button fields.
 */
package net.synero.jhpda.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.surfingeyes.soap.SoapManager;
import com.umeng.analytics.MobclickAgent;

import net.synero.common.androidutils.LogUtils;
import net.synero.exview.widget.CustomDialog;
import net.synero.exview.widget.CustomProgressDialog;
import net.synero.jhpda.R;
import net.synero.jhpda.activity.MainActivity_;
import net.synero.jhpda.config.Common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is a Activity that integrates some common accessibility.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected final String TAG = getClass().getSimpleName();
	/**
	 * Title bar views; each stays null when the layout has no view with that id of the expected
	 * type.
	 */
	protected Button mBtnBack = null;
	protected Button mBtnSetting = null;
	protected Button mBtnComplete = null;
	protected TextView mTvTitle = null;
	/**
	 * Parsed "app" extra, null until getApp succeeds; the helpers below read its APPNODE array and
	 * APPEXT object.
	 */
	protected JSONObject mApp;

	public static final String wsdlUrl = "http://203.0.113.10/wsformcu/services/GEForMcu";
	public static SoapManager soapManager;

	private boolean noTitle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hook runs before requestWindowFeature so a subclass can call setNoTitle here; window
		// features must be requested before any content is set.
		onBeforeInit();
		if (!noTitle)
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		else
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		LogUtils.d(TAG, "--------onCreate()");
	}

	/** do some init before */
	protected void onBeforeInit() {

	}

	/** to get the components of the activity */
	protected void initComponent() {

	}

	/** to get some common accessibility */
	protected void baseInit() {
		getApp();
		// setFeatureInt installs the title layout, and it must come before initTitle and the
		// button lookups, which search for views inside that layout.
		if (!noTitle)
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.temp_winhead);
		initTitle();
		initBackButton();
		initSettingButton();
	}

	/** to initial data */
	protected void initData() {

	}

	public void setNoTitle(boolean noTitle) {
		this.noTitle = noTitle;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onBackPressed() {
		// Once initBackButton has found a title back button, the system back key closes this
		// activity directly, the same as tapping that button.
		if (mBtnBack != null) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * to set the head title
	 * 
	 * @param title
	 */
	protected void setHeadTitle(int title) {
		// Looks the title view up on each call instead of using mTvTitle, so it works even before
		// initTitle has run, and does nothing if the view is absent.
		View tv = findViewById(R.id.tvTitle);
		if (tv instanceof TextView && tv != null) {
			TextView t = (TextView) tv;
			t.setText(title);
		}
	}

	/**
	 * to set the head title
	 * 
	 * @param title
	 */
	protected void setHeadTitle(String title) {
		View tv = findViewById(R.id.tvTitle);
		if (tv instanceof TextView && tv != null) {
			TextView t = (TextView) tv;
			t.setText(title);
		}
	}

	/** to show the back button which in the title */
	protected void showBackButton() {
		if (mBtnBack != null) {
			mBtnBack.setVisibility(View.VISIBLE);
		}
	}

	/** to show the setting button which in the title */
	protected void showSettingButton() {
		if (mBtnSetting != null)
			mBtnSetting.setVisibility(View.VISIBLE);
	}

	/** to show the complete button which in the title */
	protected void showCompleteButton() {
		// mBtnComplete is only set by initCompleteButton, which baseInit does not call, so a
		// subclass must call it before this has any effect.
		if (mBtnComplete != null)
			mBtnComplete.setVisibility(View.VISIBLE);
	}

	protected void initTitle() {
		View v = findViewById(R.id.tvTitle);
		if (v != null && v instanceof TextView)
			mTvTitle = (TextView) v;
	}

	/** to init the setting button which in the title */
	protected void initSettingButton() {
		View v = findViewById(R.id.ibSetting);
		if (v != null && v instanceof Button) {
			mBtnSetting = (Button) v;
			// FLAG_ACTIVITY_CLEAR_TOP means that if MainActivity_ is already in the task, the
			// activities above it are closed instead of a new copy being stacked.
			mBtnSetting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BaseActivity.this,
							MainActivity_.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
		}
	}

	/** to init the back button which in the title */
	protected void initBackButton() {
		View mGoBack = findViewById(R.id.ibBack);
		if (mGoBack instanceof Button && mGoBack != null) {
			mBtnBack = (Button) mGoBack;
			mBtnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	protected void initCompleteButton() {
		View v = findViewById(R.id.btn_complete);
		if (v != null && v instanceof Button) {
			mBtnComplete = (Button) v;
		}
	}

	protected void getApp() {
		// If the extra is missing or is not valid JSON, the exception is swallowed and mApp keeps
		// its previous value.
		String app = getIntent().getStringExtra("app");
		try {
			mApp = new JSONObject(app);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the i-th APPNODE element of obj as JSON text. For example, {"APPNODE":[{"A":1}]}
	 * with i 0 gives {"A":1}. A missing array, an index out of range or a non-object element gives
	 * an empty string.
	 */
	protected String getAppString(JSONObject obj, int i) {
		JSONArray array = obj.optJSONArray("APPNODE");
		if (array != null) {
			JSONObject son = array.optJSONObject(i);
			if (son != null)
				return son.toString();
		}
		return "";
	}

	protected JSONObject getAppExt() {
		// Both helpers read mApp directly, so getApp must already have parsed the extra; opt
		// returns null when the key is absent.
		return mApp.optJSONObject("APPEXT");
	}

	protected JSONArray getAppnode() {
		return mApp.optJSONArray("APPNODE");
	}

	/** to get instance of CustomProgressDialog */
	public CustomProgressDialog createWaitingDialog() {
		CustomProgressDialog waiting = new CustomProgressDialog(this);
		waiting.setTitle(R.string.tishi);
		waiting.setMessage(getString(R.string.dataloading));
		waiting.setCanceledOnTouchOutside(false);
		return waiting;
	}

	/** to get instance of CustomProgressDialog */
	public CustomProgressDialog createWaitingDialog(String message) {
		CustomProgressDialog waiting = new CustomProgressDialog(this);
		waiting.setTitle(R.string.tishi);
		waiting.setMessage(message);
		waiting.setCanceledOnTouchOutside(false);
		return waiting;
	}

	protected CustomDialog createMessageDialog(String msg,
			DialogInterface.OnClickListener onCancle,
			DialogInterface.OnClickListener onReset) {
		return createMessageDialog(msg, 0, onCancle, onReset);
	}

	/**
	 * A stringid of 0 selects the default back label, and a null onCancle is replaced by a
	 * listener that finishes this activity, so the positive button always has an action. The
	 * negative button always shows the reset label and runs onReset.
	 */
	protected CustomDialog createMessageDialog(String msg, int stringid,
			DialogInterface.OnClickListener onCancle,
			DialogInterface.OnClickListener onReset) {
		CustomDialog.Builder alert = getDialog();
		alert.setTitle(R.string.tishi);
		alert.setMessage(msg);
		alert.setPositiveButton(stringid == 0 ? R.string.back : stringid,
				onCancle == null ? new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();

					}
				} : onCancle);
		alert.setNegativeButton(R.string.resetDeal, onReset);
		CustomDialog t = alert.create();
		t.setCanceledOnTouchOutside(false);
		return t;
	}

	protected CustomDialog createMessageDialog(String msg, String okBtn,
			DialogInterface.OnClickListener okCallback, String cancelBtn,
			DialogInterface.OnClickListener cancelCallback) {
		CustomDialog.Builder alert = getDialog();
		alert.setTitle(R.string.tishi);
		alert.setMessage(msg);
		alert.setPositiveButton(okBtn, okCallback);
		alert.setNegativeButton(cancelBtn, cancelCallback);
		CustomDialog t = alert.create();
		t.setCanceledOnTouchOutside(false);
		return t;
	}

	protected CustomDialog createMessageDialog(String msg, int okBtnRes,
			DialogInterface.OnClickListener okCallback, int cancelBtnRes,
			DialogInterface.OnClickListener cancelCallback) {
		String okBtn = getResources().getString(okBtnRes);
		String cancelBtn = getResources().getString(cancelBtnRes);
		return createMessageDialog(msg, okBtn, okCallback, cancelBtn,
				cancelCallback);
	}

	protected void showMsgDialog(String message) {
		getDialog().setTitle(R.string.tishi)
				.setMessage(message)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	protected CustomDialog.Builder getDialog() {
		return new CustomDialog.Builder(this);
	}

	protected CustomProgressDialog getProgressDialog() {
		return new CustomProgressDialog(this);
	}

	protected CustomDialog.Builder getDialogWithTitle() {
		CustomDialog.Builder alert = new CustomDialog.Builder(this);
		alert.setTitle(R.string.tishi);
		return alert;
	}

	protected void showError(String message) {
		CustomDialog.Builder alert = getDialog();
		alert.setTitle(R.string.tishi);
		alert.setMessage(message);
		final CustomDialog dialog = alert.create();
		dialog.show();
		// The Handler binds to the calling thread's Looper, so showError must run on a thread that
		// has one, normally the main thread. The dialog then closes itself after
		// Common.TOAST_DIALOG_SHOW_TIME milliseconds.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
			}
		}, Common.TOAST_DIALOG_SHOW_TIME);
	}
}
