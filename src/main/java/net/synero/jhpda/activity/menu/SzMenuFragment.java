/*
 * Settings screen with a version label, an update button and a button that switches between
 * logging in and logging out. The logged-in state is read from moduleData, which the home menu
 * fills after its module fetch. Logging out here clears moduleData and sets zuxiao, which stops
 * the home menu from fetching modules and sends its icon download down the first-use path.
 */
package net.synero.jhpda.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import net.synero.jhpda.R;
import net.synero.jhpda.activity.LoginPhoneActivity_;
import net.synero.jhpda.common.BaseFragment;
import net.synero.jhpda.config.AppSharedPreferences_;
import net.synero.jhpda.config.URLStringsUtils;
import net.synero.jhpda.update.UpdateHelper;
import net.synero.jhpda.utils.AndroidUtil;

@EFragment(R.layout.setting_layout)
public class SzMenuFragment extends BaseFragment implements
		View.OnClickListener {
	@ViewById(R.id.btnExit)
	public Button mBtnExit;
	@ViewById(R.id.btnUpdate)
	public Button mBtnUpdate;
	@ViewById(R.id.btnVersion)
	public Button mBtnVersion;
	@Pref
	AppSharedPreferences_ appPrefData;
	@AfterViews
	public void afterView(){
		String versionName = AndroidUtil.getAppVersionName(getActivity());
		int versionCode = AndroidUtil.getAppVersionCode(getActivity());
		// For example, version name "1.2" and code 5 give "V1.2.5".
		String version = "V"+ versionName + "." + versionCode;
		mBtnVersion.setText(getResources().getString(R.string.setting_version, version));
		mBtnExit.setOnClickListener(this);
		mBtnUpdate.setOnClickListener(this);
		initBtnExit();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void changeData() {
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs again on resume, so the label matches moduleData after a login elsewhere.
		initBtnExit();
	}

	/**
	 * With no moduleData, Exit opens the login screen with an empty MODUEL. Otherwise it logs out
	 * and relabels the button as login.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnUpdate:
			update();
			break;
		case R.id.btnExit:
			if (appPrefData.moduleData().getOr("").equals("")) {//重新登录
				Intent it = new Intent(getActivity(), LoginPhoneActivity_.class);
				it.putExtra("MODUEL", "");
				startActivity(it);
			} else {
				showMsgDialog(getResources().getString(R.string.setting_goout));
				appPrefData.moduleData().put("");//模块数据置空
				appPrefData.zuxiao().put(true);
				mBtnExit.setText(getResources().getString(R.string.login));
			}
			break;
		default:
			break;
		}
	}
	private void initBtnExit(){
		if (!appPrefData.moduleData().getOr("").equals("")) {//重新登录和退出切换
			mBtnExit.setText(getResources().getString(R.string.setting_exit));
		} else {
			mBtnExit.setText(getResources().getString(R.string.login));
		}
	}
	private void update() {
		// Checks for updates against the stored update URL, or the built-in default when none is
		// stored.
		String url = appPrefData.update_url().getOr(URLStringsUtils.JinHua_UPDATA_URL);
		UpdateHelper updataHelper = new UpdateHelper(getActivity());
		updataHelper.setUpdateUrl(url);
		updataHelper.manualUpdate();
	}
	

}
