/*
 * Shows the application's module grid, built from the bundled "appnodes.txt" asset, and routes
 * taps on it. After the views are bound, afterView wires the grid click handler and calls
 * initData. initData parses the asset into mApp, saves parts of it to preferences, and fills the
 * adapter and header. It then shows the top message and may start an update check. showTopMsg and
 * checkUpdate read mApp, so bindMenu has to run before them. A true "zhuxiao" intent extra, or the
 * back button, sends the user to the login screen and finishes this activity.
 */
package net.synero.jhpda.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import net.synero.common.androidutils.FileUtils;
import net.synero.common.androidutils.LogUtils;
import net.synero.jhpda.R;
import net.synero.jhpda.adapter.MenuAdapter;
import net.synero.jhpda.common.BaseActivity;
import net.synero.jhpda.config.AppSharedPreferences_;
import net.synero.jhpda.config.Common;
import net.synero.jhpda.update.SettingActivity_;
import net.synero.jhpda.update.UpdateHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用模块列表
 */
@EActivity(R.layout.main)
public class MainActivity extends BaseActivity {

	@ViewById(R.id.menu_gridview)
	protected GridView mGridView;

	@ViewById(R.id.tv_topTitle)
	protected TextView mTvTopTitle;

	@ViewById(R.id.tv_msg)
	protected TextView mTvMsg;
	@ViewById(R.id.img_setting)
	ImageButton mImgBtnSetting;

	@Pref
	AppSharedPreferences_ appPrefData;

	private MenuAdapter menuAdapter = null;

	@Override
	protected void onBeforeInit() {
		setNoTitle(true);
		// "zhuxiao" marks a logout; it is checked before any view setup, so a logged-out start
		// goes straight back to login.
		boolean reLogin = getIntent().getBooleanExtra("zhuxiao", false);
		if (reLogin) {
			gotoLoginActivity();
		}

	}

	@AfterViews
	public void afterView() {
		LogUtils.d(TAG, "--------afterView()");
		baseInit();
		// 点击响应事件
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The adapter keeps each item's JSONObject on the holder stored as the view tag.
				JSONObject son = ((MenuAdapter.ViewHoler) view.getTag()).obj;
				Common.gotoMenuItem(son, MainActivity.this);
			}
		});
		initData();

	}

	@Click({ R.id.img_setting, R.id.ibBack })
	public void clickControl(View v) {
		switch (v.getId()) {
		case R.id.img_setting:
			LogUtils.d(TAG, "img_setting");
			// The settings screen gets, as the "app" string extra, the entry that
			// Common.findAppObj returns from APPS for "xtsj". checkUpdate reads its update URL
			// from the same lookup.
			JSONObject jsonObj = Common.findAppObj(
					mApp.optJSONArray("APPS"), "xtsj");
			Intent it = new Intent(this, SettingActivity_.class);
			it.putExtra("app", jsonObj.toString());
			startActivity(it);
			break;
		case R.id.ibBack:
			gotoLoginActivity();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		bindMenu();
		showTopMsg();
		// to check update
		checkUpdate();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void bindMenu() {
		try {

			// The asset is re-read and re-parsed each time initData runs, so the preferences below
			// are rewritten on every call.
			JSONObject appobj = new JSONObject(FileUtils.readAssertFile(this,
					"appnodes.txt"));
			mApp = appobj != null ? appobj : new JSONObject();

			String apptitle = mApp.optString("APPLICATION");
			// The whole configuration is stored as one string; APPLICATION and APPLICATIONTAG are
			// also stored on their own, as "" when absent.
			appPrefData.appConfigData().put(mApp.toString());
			// 将APPLICATION和APPLICATIONTAG存入偏好设置中
			appPrefData.application().put(mApp.optString("APPLICATION", ""));
			appPrefData.applicationTag()
					.put(mApp.optString("APPLICATIONTAG", ""));

			// The APPS array is the adapter's data; the header shows APPLICATION, which is empty
			// when the key is missing.
			JSONArray meunsAry = mApp.optJSONArray("APPS");

			menuAdapter = new MenuAdapter(this, meunsAry);
			mGridView.setAdapter(menuAdapter);
			setHeadTitle(apptitle);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse error no adapter is set and the header falls back to the app name
			// resource.
			setHeadTitle(R.string.app_name);
		}
	}

	/**
	 * 返回到登录页面
	 */
	private void gotoLoginActivity() {
		Intent it = new Intent(this, LoginActivity_.class);
		it.putExtra("zhuxiao", true);
		// 注销系统清栈
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		MainActivity.this.finish();
	}

	/**
	 * 显示消息
	 */
	private void showTopMsg() {
		if (mApp != null) {
			String systemName = mApp.optString("APPLICATION", "");
			mTvTopTitle.setText(systemName);
			JSONObject appextJson = getAppExt();
			LogUtils.e(TAG, "appextJson=" + appextJson);
			// SHOW_MSG comes from getAppExt and falls back to an empty message.
			String showMsg = appextJson.optString("SHOW_MSG", "");
			mTvMsg.setText(showMsg);
		}
	}

	/**
	 * 检查软件更新
	 */
	private void checkUpdate() {
		UpdateHelper updateHelper = new UpdateHelper(this);
		String updateUrl = Common.findAppObj(mApp.optJSONArray("APPS"), "xtsj")
				.optString("APPURL", "");
		LogUtils.d(TAG, "系统升级地址：" + updateUrl);

		updateHelper.setUpdateUrl(updateUrl);

		// The automatic check runs only when UpdateHelper.checkBetweenDays returns 1 or more.
		if (UpdateHelper.checkBetweenDays(this) >= 1) {
			updateHelper.setCheckListerner(new UpdateHelper.CheckAfterListerner() {

				@Override
				public void updateVersionCode(int versionCode) {
					// The version code reported by the helper is saved to preferences; afterCheck
					// ignores its result.
					appPrefData.versionCode().put(versionCode);
				}

				@Override
				public void afterCheck(Object result) {
				}
			});
			updateHelper.autoUpdate();
		}
	}

}
