/*
 * Settings screen built with AndroidAnnotations, whose generated subclass injects the views and
 * the preferences. It shows the app version and offers an update check and logout. afterView runs
 * once the views are bound, and clicks are routed by view id.
 */
package net.synero.jhpda.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import java.util.Timer;
import java.util.TimerTask;

import net.synero.common.androidutils.LogUtils;
import net.synero.exview.widget.CustomProgressDialog;
import net.synero.jhpda.R;
import net.synero.jhpda.activity.MainActivity_;
import net.synero.jhpda.common.BaseActivity;
import net.synero.jhpda.config.AppSharedPreferences_;
import net.synero.jhpda.utils.AndroidUtil;

@EActivity(R.layout.setting_layout)
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewById(R.id.btnUpdate)
    Button mBtnUpdate;

    @ViewById(R.id.btnExit)
    Button mBtnExit;

    @ViewById(R.id.btnVersion)
    Button mBtnVersion;

    @Pref
    AppSharedPreferences_ appPrefData;

    private String TAG = getClass().getSimpleName();

    @AfterViews
    public void afterView() {
        this.baseInit();
        this.initData();
        String versionName = AndroidUtil.getAppVersionName(this);
        int versionCode = AndroidUtil.getAppVersionCode(this);
        // For example, versionName "1.2" and versionCode 5 give "V1.2.5".
        String version = "V" + versionName + "." + versionCode;
        mBtnVersion.setText(getResources().getString(R.string.setting_version, version));
        mBtnExit.setOnClickListener(this);
        mBtnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnUpdate) {
            update();
        } else if (id == R.id.btnExit) {
            logout();
        }
    }

    private void logout() {
        // Auto-login is turned off and the stored password cleared before going back, so the next
        // start does not sign in again.
        appPrefData.autologin().put(false);
        appPrefData.password().put("");
        Intent it = new Intent(this, MainActivity_.class);
        it.putExtra("zhuxiao", true);
        // CLEAR_TOP removes any activities above the main activity in the task, and finish closes
        // this screen as well.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        finish();
    }

    private void update() {
        // The update address comes from the APPURL field of mApp; UpdateHelper then checks for and
        // runs the manual update.
        String url = mApp.optString("APPURL");
        LogUtils.d(TAG, "检查更新地址：" + url);
        UpdateHelper updataHelper = new UpdateHelper(this);
        updataHelper.setUpdateUrl(url);
        updataHelper.manualUpdate();
    }

    private void testDialog() {
        // Shows a progress dialog that cannot be cancelled and fills it by timer, with a maximum
        // of 100.
        final CustomProgressDialog proDialog = new CustomProgressDialog(this);
        proDialog.setTitle("更新");
        proDialog.setMax(100);
        proDialog.setProgress(0);
        proDialog.setMessage("正在更新中...");
        proDialog.setProgressStyle(CustomProgressDialog.STYLE_NUMBER);
        proDialog.setCancelable(false);
        proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(SettingActivity.this, "it cancel", Toast.LENGTH_LONG).show();
            }
        });
        proDialog.show();
        Timer timer = new Timer();
        // After a one-second delay the timer adds one step every 100 ms, so the bar fills in about
        // ten seconds. Each step is posted with runOnUiThread because Timer runs its tasks on its
        // own thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        proDialog.incrementProgressBy(1);
                    }
                });

            }
        }, 1000, 100);
    }

}
