/*
 * Fetches the app's remote configuration on a background task and stores it in shared preferences.
 * loadingModels starts AsyncData: onPreExecute shows a modal progress dialog, doInBackground
 * requests the config through NetWorkDataParser, and onPostExecute parses it. The parse saves the
 * first JSON object and its APPEXT URLs to preferences and URLStringsUtils, then reports through
 * InitCallback. downloadIcon hands a config to DownloadIconService, either passed in or read back
 * from the stored appConfigData.
 */
package net.synero.jhpda.config;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.synero.common.androidutils.LogUtils;
import net.synero.exview.widget.CustomProgressDialog;
import net.synero.jhpda.R;
import net.synero.jhpda.common.NetWorkDataParser;
import net.synero.jhpda.service.DownloadIconService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigInit {
    private AppSharedPreferences_ appPrefData;
    private String TAG = "AppConfigInit";
    private Context mContext;
    /**
     * May stay null; it must be set before the task finishes for the outcome to be reported.
     */
    private InitCallback mCallback;
    private JSONObject mApp;

    /**
     * Both methods run on the main thread, from onPostExecute.
     */
    public interface InitCallback {
        void onSuccess();
        void onFail();
    }

    public AppConfigInit(Context c){
        mContext = c;
        appPrefData = new AppSharedPreferences_(mContext);
    }

    public void setInitCallback(InitCallback callback) {
        mCallback = callback;
    }
    /**
     * 加载模块
     */
    public void loadingModels() {
        new AsyncData().execute();
    }

    /**
     * 下载图标
     */
    public void downloadIcon(JSONObject appObj,boolean reload) {
        Intent intent = new Intent(mContext, DownloadIconService.class);
        // A null object starts no service.
        if(appObj != null){
            intent.putExtra("ext", appObj.toString());

            intent.putExtra("redownload", reload);

            mContext.startService(intent);
        }
    }

    /**
     * 下载图标
     */
    public void downloadIcon(boolean reload) {
        Intent intent = new Intent(mContext, DownloadIconService.class);
        String appObjConfig = appPrefData.appConfigData().getOr("");
        // An empty stored config, meaning no load has succeeded yet, makes this a no-op.
        if(!TextUtils.isEmpty(appObjConfig)){
            intent.putExtra("ext", appObjConfig);

            intent.putExtra("redownload", reload);

            mContext.startService(intent);
        }
    }

    class AsyncData extends AsyncTask<String, Void, String[]> {
        CustomProgressDialog dialog;

        @Override
        public String[] doInBackground(String... arg0) {
            String systemUser = "YOUR_USERNAME";
            String systemPsw = "YOUR_PASSWORD";
            String url = String.format("http://update.example:45043/SCOAuth/PhoneAuthorize.ashx?uid=%s&pwd=%s", systemUser, systemPsw);
            LogUtils.d(TAG,"加载配置：uid="+systemUser);
            // onPostExecute reads index 0 as a status word and index 1 as the JSON body.
            return NetWorkDataParser.getData(mContext,url);
        }

        @Override
        public void onPostExecute(String[] results) {

            if (dialog != null) dialog.dismiss();
            // Any status other than "success" reports onFail.
            if (results[0].equals("success")) {
                LogUtils.d(TAG, "配置加载成功...");
                try {
                    JSONArray jsonResAry = new JSONArray(results[1]);
                    // Only the first array element is used; an empty array throws JSONException
                    // and ends in onFail.
                    mApp = jsonResAry.getJSONObject(0);
                    // These values are saved before APPEXT is read, so a missing APPEXT leaves
                    // them stored even though onFail is reported.
                    appPrefData.appConfigData().put(mApp.toString());
                    appPrefData.applicationTag().put(mApp.optString("APPLICATIONTAG",""));
                    appPrefData.application().put(mApp.optString("APPLICATION",""));

                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // Records today's date as yyyy-MM-dd.
                    appPrefData.lastloadconfig_time().put(sdf.format(cal.getTime()));
                    JSONObject appExt = mApp.getJSONObject("APPEXT");
                    // The static fields update the URLs for the running process; the puts below
                    // persist the same values.
                    URLStringsUtils.LOGIN_URL = appExt.optString("LOGIN_URL","");
                    URLStringsUtils.UPDATA_CHECK_URL = appExt.optString("UPDATA_URL");

                    appPrefData.login_url().put(appExt.optString("LOGIN_URL",""));
                    appPrefData.login_bg_res().put(appExt.optString("LOGIN_BG_RES",""));
                    appPrefData.homepage_url().put(appExt.optString("HOMEPAGE_URL",""));
                    appPrefData.midifypwd_url().put(appExt.optString("MIDIFY_FWD",""));
                    appPrefData.getvcode_url().put(appExt.optString("LOGIN_GETVCODE_URL",""));
                    appPrefData.phone_login_url().put(appExt.optString("LOGIN_PHONE_URL",""));
                    appPrefData.update_url().put(appExt.optString("UPDATA_URL",""));
                    appPrefData.getmodule_url().put(appExt.optString("GETMODULE_URL",""));

                    if(mCallback != null) mCallback.onSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(mCallback != null) mCallback.onFail();
                }

            } else {
                if(mCallback != null) mCallback.onFail();
            }
        }

        @Override
        public void onPreExecute() {
            // The dialog cannot be cancelled and is dismissed only in onPostExecute.
            dialog = new CustomProgressDialog(mContext);
            dialog.setTitle(R.string.waiting);

            dialog.setMessage(mContext.getResources().getString(R.string.dataloading));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public void onProgressUpdate(Void... arg0) {
        }
    }
}
