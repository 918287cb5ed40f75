/*
 * Runs the update check as an AsyncTask. manualUpdate and autoUpdate both start a new CheckTask on
 * the URL stored by setUpdateUrl, so that must be called before them. The background step fetches
 * and parses the reply. The UI step records the check day, reports the version to the optional
 * listener, and asks before downloading. The manual flag only adds a progress dialog and the
 * toasts for failure or for no update.
 */
package net.synero.jhpda.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;

import net.synero.exview.widget.CustomDialog;
import net.synero.exview.widget.CustomProgressDialog;
import net.synero.jhpda.R;
import net.synero.jhpda.config.AppCommon;
import net.synero.jhpda.config.JsonKey;
import net.synero.jhpda.utils.AndroidUtil;
import net.synero.jhpda.utils.FileUtil;
import net.synero.jhpda.utils.WebUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件更新检查。
 *
 * GET 更新地址（setUpdateUrl），服务端返回一个 UTF-8 的 JSON 对象：
 * <pre>
 * {"VERSIONCODE":12,                          // 最新版本号（整数，与 versionCode 比较）
 *  "VERSIONNAME":"2.1",                       // 最新版本名（显示）
 *  "UPDATEURL":"http://host/path/app.apk",    // apk 下载地址
 *  "DETAIL":"更新说明",                        // 可选，显示
 *  "UPDATE":"2024-05-01"}                     // 可选，发布日期
 * </pre>
 * VERSIONCODE 大于本机版本号时询问是否更新，确定后用 DownloadFileAsnyc 下载 apk 并安装；
 * 手动检查时若没有新版本，提示已是最新版本。每次取到回复都记下检查日期，
 * checkBetweenDays 返回距上次检查的天数。
 */
public class UpdateHelper {
    private static final String PREF_NAME = "UpdateHelper";
    private static final String PREF_LAST_CHECK = "lastCheckDay";
    /**
     * Milliseconds in a 24-hour day, the unit checkBetweenDays divides by.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private Context mContext;
    private String mUpdateUrl;
    /**
     * Optional; every call to it is guarded by a null check.
     */
    private CheckAfterListerner mListerner;

    public interface CheckAfterListerner {
        /** 服务端的最新版本号 */
        void updateVersionCode(int versionCode);

        /** 检查结束：服务端的回复（JSONObject），失败时为 null */
        void afterCheck(Object result);
    }

    public UpdateHelper(Context context) {
        mContext = context;
    }

    public void setUpdateUrl(String updateUrl) {
        mUpdateUrl = updateUrl;
    }

    public void setCheckListerner(CheckAfterListerner listerner) {
        mListerner = listerner;
    }

    /** 用户点击检查更新：显示等待框，没有新版本时提示 */
    public void manualUpdate() {
        // An AsyncTask can run only once, so each check builds a new task.
        new CheckTask(true).execute(mUpdateUrl);
    }

    /** 自动检查：静默进行，只在有新版本时询问 */
    public void autoUpdate() {
        new CheckTask(false).execute(mUpdateUrl);
    }

    /**
     * 距上次检查更新的天数（按日期计）；从未检查过时返回 AppCommon.AUTO_CHECK_DAYS
     */
    public static long checkBetweenDays(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // -1 means no reply has been stored yet. Stored values are start-of-day times, which are
        // never negative.
        long last = sp.getLong(PREF_LAST_CHECK, -1);
        if (last < 0) {
            return AppCommon.AUTO_CHECK_DAYS;
        }
        // Both times are local midnights, so the difference is whole days except across a
        // daylight-saving change, and rounding absorbs the extra or missing hour. Example: a check
        // at midnight yesterday, with a 23-hour day between, gives 82800000 / 86400000 = 0.96,
        // which rounds to 1.
        return Math.round((startOfToday() - last) / (double) DAY_MILLIS);
    }

    /**
     * Truncates the current local time to midnight so that checks on the same date store the same
     * value.
     */
    private static long startOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private void saveCheckDay() {
        mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putLong(PREF_LAST_CHECK, startOfToday()).commit();
    }

    class CheckTask extends AsyncTask<String, Void, JSONObject> {
        private boolean manual;
        private CustomProgressDialog dialog;

        CheckTask(boolean manual) {
            this.manual = manual;
        }

        @Override
        protected void onPreExecute() {
            // Only manual checks show a dialog. setCancelable(false) keeps it up until
            // onPostExecute dismisses it.
            if (manual) {
                dialog = new CustomProgressDialog(mContext);
                dialog.setTitle(R.string.tishi);
                dialog.setMessage(mContext.getString(R.string.update_checking));
                dialog.setCancelable(false);
                dialog.show();
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Runs on the worker thread. The reply is parsed here as well, so the UI thread
            // receives a ready object.
            String body = WebUtil.ReadUrlCon(params[0]);
            try {
                JSONObject obj = new JSONObject(body);
                // A reply without VERSIONCODE counts as a failed check, the same as text that is
                // not JSON.
                if (!obj.has(JsonKey.JSON_VERSIONCODE)) {
                    return null;
                }
                return obj;
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // A failure is silent for automatic checks and does not update the stored check day.
            if (result == null) {
                if (manual) {
                    Toast.makeText(mContext, R.string.update_check_fail, Toast.LENGTH_SHORT).show();
                }
            } else {
                saveCheckDay();
                int versionCode = result.optInt(JsonKey.JSON_VERSIONCODE, 0);
                if (mListerner != null) {
                    mListerner.updateVersionCode(versionCode);
                }
                // A server code equal to the installed one counts as up to date. If the installed
                // code cannot be read it is 0, so any positive server code prompts.
                if (versionCode > AndroidUtil.getAppVersionCode(mContext)) {
                    askUpdate(result);
                } else if (manual) {
                    Toast.makeText(mContext, R.string.update_newest, Toast.LENGTH_SHORT).show();
                }
            }
            // afterCheck runs on both outcomes, after any prompt or toast has been started, and
            // gets null on failure.
            if (mListerner != null) {
                mListerner.afterCheck(result);
            }
        }
    }

    private void askUpdate(JSONObject result) {
        // Missing fields become empty strings, so the message still formats and the download
        // receives an empty URL.
        final String apkUrl = result.optString(JsonKey.JSON_UPDATEURL, "");
        String message = mContext.getString(R.string.update_found_message,
                result.optString(JsonKey.JSON_VERSIONNAME, ""), result.optString(JsonKey.JSON_DETAIL, ""));
        new CustomDialog.Builder(mContext).setTitle(R.string.update_found)
                .setMessage(message)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk(apkUrl);
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .show();
    }

    private void downloadApk(String apkUrl) {
        String fileName = FileUtil.getFileNameByUrl(apkUrl);
        // When no name can be taken from the URL, the apk is saved as update.apk.
        if (fileName.length() == 0) {
            fileName = "update.apk";
        }
        String savePath = AppCommon.getRootPath(mContext) + File.separator + fileName;
        DownloadFileAsnyc download = new DownloadFileAsnyc(mContext);
        download.setOnSucComplete(new DownloadFileAsnyc.OnDownSuccess() {
            @Override
            public void complete(Object... args) {
                // The success callback's first argument is taken as the saved file path and handed
                // to the installer.
                AndroidUtil.installAPK(mContext, (String) args[0]);
            }
        });
        download.setOnFailComplete(new DownloadFileAsnyc.OnDownFail() {
            @Override
            public void uncomplete(Object... args) {
                // The failure callback's first argument is shown as the toast text.
                Toast.makeText(mContext, String.valueOf(args[0]), Toast.LENGTH_SHORT).show();
            }
        });
        // The arguments are the source URL, then the target path.
        download.execute(apkUrl, savePath);
    }
}
