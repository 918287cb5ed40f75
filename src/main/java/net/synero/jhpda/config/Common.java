/*
 * Holds app-wide constants and static helpers for the menu screens: it maps menu codes to icons
 * and target screens, turns a menu item's JSON into an Intent, and reads or writes values in
 * per-user preference stores. A menu item's APPCODE is cut at its first "_", and the leading part
 * picks the screen from MENUACTIVITY, while the item's full JSON travels along as an extra.
 * getUserName supplies the store name that getApplicationTag, setValue and getValue open, and
 * getApplicationTag in turn names the directory under which getNetImagePath and getIconPath build
 * their paths.
 */
package net.synero.jhpda.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import net.synero.jhpda.R;
import net.synero.jhpda.activity.LoginActivity_;
import net.synero.jhpda.gqxx.GqxxActivity_;
import net.synero.jhpda.hydrology.hydrologyActivity_;
import net.synero.jhpda.jhsw.JHSWActivity_;
import net.synero.jhpda.main.menu.SonMenuActivity_;
import net.synero.jhpda.sksq.SKSQActivity_;
import net.synero.jhpda.tflj.TFLJActivity_;
import net.synero.jhpda.update.SettingActivity_;
import net.synero.jhpda.utils.AndroidUtil;
import net.synero.jhpda.utils.AsyncDownloadFile;
import net.synero.jhpda.utils.FileUtil;
import net.synero.jhpda.video.VideoActivity_;
import net.synero.jhpda.wdwz.WDWZActivity_;
import net.synero.jhpda.web.WebActivity_;
import net.synero.jhpda.wxyt.WXYTActivity_;
import net.synero.jhpda.yqcx.YQCXActivity_;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 静态参数配置
 */

public class Common {
    public static final long AUTO_LOGIN_DAYS = 7;//7天自动登录
    public static final long TOAST_DIALOG_SHOW_TIME = 2 * 1000; //弹窗显示时间
    public static final String APPNAME = "LawEnforce";
    /**
     * Name of the preference store from which getUserName reads the saved user.
     */
    public static final String SOFT = "skxcsoft";
    /**
     * These path pieces start with "/" so they can be appended directly, as getNetImagePath does
     * with NETIMAGE after the application tag.
     */
    public static final String CONTACTS_CACHE_DIR = "/contancts_cache";
    public static final String CONTACTS_CACHE_FILENAME = "/contacts_cache.dat";
    public static final String MEDIA_DIR = "/MediaDir";
    public static final String NETIMAGE = "/netimage";
    public static final String ICONS = "/icons";
    public static final String KEY_TFLJ = "KEY_TFLJ";
    public static final String KEY_TFLJ_NEW = "KEY_TFLJ_NEW";
    public static final String KEY_TFLJ_LS = "KEY_TFLJ_LS";

    //根据请求码进行图标的定制
    public static final HashMap<String, Integer> LOCALIMAGE = new HashMap<String, Integer>();
    /**
     * Keyed by the part of APPCODE before the first "_", so every "web_..." code goes to
     * WebActivity_ and every "menus_..." code goes to SonMenuActivity_; a code with no entry here
     * yields no Intent.
     */
    public static final HashMap<String, Class> MENUACTIVITY = new HashMap<String, Class>();

    static {
        // Unlike MENUACTIVITY, keys here are full codes such as "web_xqzy", each naming an icon
        // resource; several codes share one icon.
        LOCALIMAGE.put("web_xqzy", R.drawable.icon_xqzy);
        LOCALIMAGE.put("ssyq", R.drawable.icon_ssyq);
        LOCALIMAGE.put("web_precipitation", R.drawable.icon_jsfb);
        LOCALIMAGE.put("jhsw", R.drawable.icon_jhsw2);
        LOCALIMAGE.put("sksq", R.drawable.icon_sksq);
        LOCALIMAGE.put("wxyt", R.drawable.icon_wxyt);
        LOCALIMAGE.put("web_tflj", R.drawable.icon_sstf);
        LOCALIMAGE.put("web_tqyb", R.drawable.icon_tqyb);
        LOCALIMAGE.put("gqxx", R.drawable.icon_more);
        LOCALIMAGE.put("web_wxyt", R.drawable.icon_wxyt);
        LOCALIMAGE.put("web_ldt", R.drawable.icon_ldt);
        LOCALIMAGE.put("web_Navigation", R.drawable.icon_skdh);
        LOCALIMAGE.put("web_FloodPrevention", R.drawable.icon_fxzs);
        LOCALIMAGE.put("web_Laws", R.drawable.icon_flfg);
        LOCALIMAGE.put("web_doc", R.drawable.icon_cyzl);
        LOCALIMAGE.put("web_hydrology", R.drawable.icon_swtzz);
        LOCALIMAGE.put("hydrology", R.drawable.icon_swtzz);
        LOCALIMAGE.put("web_fax", R.drawable.icon_cz);
        LOCALIMAGE.put("web_basicLevel", R.drawable.icon_jctx);
        LOCALIMAGE.put("web_history", R.drawable.icon_lssyq);
        LOCALIMAGE.put("web_fxya", R.drawable.icon_fxya);
        LOCALIMAGE.put("xtsj", R.drawable.icon_lssyq);
        LOCALIMAGE.put("video", R.drawable.icon_spjk);
        LOCALIMAGE.put("more", R.drawable.icon_more);
        LOCALIMAGE.put("collect", R.drawable.icon_more);
        // This second put for "gqxx" replaces the icon stored for it earlier in this block, since
        // a HashMap keeps only the last value per key.
        LOCALIMAGE.put("gqxx", R.drawable.icon_gqxx);
        LOCALIMAGE.put("web_yjxx", R.drawable.icon_yjxx);
        LOCALIMAGE.put("jhsq", R.drawable.icon_jhsq);
        LOCALIMAGE.put("web_hlsx", R.drawable.icon_hlsx);

        MENUACTIVITY.put("gqxx", GqxxActivity_.class);
        MENUACTIVITY.put("ssyq", YQCXActivity_.class);
        MENUACTIVITY.put("jhsw", JHSWActivity_.class);
        MENUACTIVITY.put("sksq", SKSQActivity_.class);
        MENUACTIVITY.put("menus", SonMenuActivity_.class);
        MENUACTIVITY.put("xtsj", SettingActivity_.class);
        MENUACTIVITY.put("web", WebActivity_.class);
        MENUACTIVITY.put("tflj", TFLJActivity_.class);
        MENUACTIVITY.put("wxyt", WXYTActivity_.class);
        MENUACTIVITY.put("wdwz", WDWZActivity_.class);
        MENUACTIVITY.put("video", VideoActivity_.class);
        MENUACTIVITY.put("hydrology", hydrologyActivity_.class);
        MENUACTIVITY.put("gqxx", GqxxActivity_.class);
        // jhsq opens the same screen as jhsw.
        MENUACTIVITY.put("jhsq", JHSWActivity_.class);
    }

    public static final HashMap<String, String> MenuTitleMap = new HashMap<String, String>();

    /**
     * Index 0 is Sunday, so a Calendar.DAY_OF_WEEK value (1 for Sunday) maps here after
     * subtracting 1.
     */
    public static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Returns null when son is null, when its APPCODE is missing or empty, or when the code's
     * leading part has no screen in MENUACTIVITY. c must be an Activity, because the current depth
     * is read from the Intent that started it.
     */
    public static Intent getGoMenuIntent(JSONObject son, Context c) {
        Intent it = null;
        if (son != null) {
            String key = son.optString("APPCODE", "");
            if (key.length() == 0) return null;
            // Worked example: "web_tqyb" splits into ["web","tqyb"], so key becomes "web" and the
            // screen is WebActivity_; a code without "_" is used whole.
            String[] k = key.split("_");
            key = k[0];
            // The cast needs c to be an Activity; ISMAIN reads as 0 when the current screen was
            // started without it.
            int isMain = ((Activity) c).getIntent().getIntExtra(ContextKey.ISMAIN, 0);
            // The "zx" code leads back to the login screen with ZUXIAO set, and CLEAR_TOP closes
            // the screens above an existing login screen; this branch adds no ISMAIN or APP
            // extras.
            if (key.equals(ContextKey.ICON_zx)) {
                it = new Intent(c, LoginActivity_.class);
                it.putExtra(ContextKey.ZUXIAO, true);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                //处理外部应用下载
                if (!key.equals(ContextKey.ICON_update) && key.startsWith(ContextKey.OtherAPP)) {
                    String packageName = son.optJSONObject("APPEXT").optString("PACKAGENAME", "");
                    final String downUrl = son.optString("APPURL");
                    boolean isStart = AndroidUtil.startOtherApk(c, packageName);
                    // When the package cannot be started, the user is asked to confirm, and the
                    // APK at APPURL is downloaded under AppCommon's root path, using the file name
                    // cut from the URL.
                    if (!isStart) {
                        final ProgressDialog proDialog = new ProgressDialog(c);
                        String fileName = FileUtil.getFileNameByUrl(downUrl);
                        final String downFileSavePath = AppCommon.getRootPath(c) + File.separator + fileName;

                        // The listener drives the horizontal progress dialog and installs the
                        // saved file only on a successful finish; a failed finish and an error
                        // both dismiss the dialog and show the same failure toast.
                        AsyncDownloadFile.AsyncDownloadFileListner downListerner = new AsyncDownloadFile.AsyncDownloadFileListner() {
                            @Override
                            public void onPreDownload() {
                                proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                proDialog.setProgress(0);
                                proDialog.setTitle("请稍候...");
                                proDialog.setMessage("开始下载文件...");
                                proDialog.setCancelable(true);
                                proDialog.show();
                            }

                            @Override
                            public void onDownloading(int percent) {
                                if (proDialog != null) proDialog.setProgress(percent);
                            }

                            @Override
                            public void onFinishDownload(boolean success) {
                                if (proDialog != null) proDialog.dismiss();

                                if (success) AndroidUtil.installAPK(c, downFileSavePath);
                                else Toast.makeText(c, "文件下载失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onErrorDownload(String errMsg) {
                                if (proDialog != null) proDialog.dismiss();
                                Toast.makeText(c, "文件下载失败", Toast.LENGTH_SHORT).show();
                            }
                        };

                        new AlertDialog.Builder(c).setTitle("安装软件")
                                .setMessage("该模块需要安装第三方软件,系统将为您自动下载")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The download is created and started only after the user
                                        // confirms; cancelling leaves nothing downloaded.
                                        AsyncDownloadFile asyncDownload = new AsyncDownloadFile(downUrl, downFileSavePath, false);
                                        asyncDownload.setAsycDownloadFileListner(downListerner);
                                        asyncDownload.start();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create()
                                .show();
                    }
                }
                if (MENUACTIVITY.containsKey(key)) {
                    it = new Intent(c, MENUACTIVITY.get(key));
                }
                // A "menus" code with a suffix, such as "menus_sssq", restarts the depth count:
                // isMain becomes 0 and the extra below is 1. A plain "menus" or any other code
                // adds one to the caller's depth, so 2 becomes 3.
                if (key.equals("menus") && k.length > 1) {
                    isMain = 0;
                }
                if (it != null && son != null) {
                    it.putExtra(ContextKey.ISMAIN, ++isMain);
                    // The whole item JSON is passed as a string so the target screen can read its
                    // own fields and child nodes.
                    it.putExtra(ContextKey.APP, son.toString());
                }
            }
        }
        return it;
    }


    /**
     * Starts the screen for a menu item with an empty SkNAME extra; does nothing if no Intent can
     * be built, which includes the "otherApp" case.
     */
    public static void gotoMenuItem(JSONObject son, Context c) {
        if (son != null) {
            Intent it = getGoMenuIntent(son, c);
            if (it != null) {
                it.putExtra("SkNAME", "");
                c.startActivity(it);
            }
        }
    }

    /**
     * Same as gotoMenuItem, except that the given name is passed in SkNAME.
     */
    public static void gotoSKMenuItem(JSONObject son, Context c, String skname) {
        if (son != null) {
            Intent it = Common.getGoMenuIntent(son, c);
            if (it != null) {
                it.putExtra("SkNAME", skname);
                c.startActivity(it);
            }
        }
    }

    /**
     * 根据指定名字获取drawable中Id
     *
     * @param name
     * @return
     */
    public static int getRFromDrawable(String name) {
        // Looks the name up as a declared field of R.drawable by reflection; any failure, such as
        // an unknown name, returns -1.
        final int r;
        try {
            final R.drawable drawables = new R.drawable();
            final Field field = R.drawable.class.getDeclaredField(name);
            r = field.getInt(drawables);
        } catch (Exception e) {
            return -1;
        }
        return r;
    }

    /**
     * 获取保存的用户名
     */
    public static String getUserName(Context c) {
        // Reads from the fixed "skxcsoft" store; the result names the per-user store that
        // getApplicationTag, setValue and getValue open.
        SharedPreferences share = c.getSharedPreferences(SOFT, Context.MODE_PRIVATE);
        return share.getString("user", "");
    }

    /**
     * 获取插件主目录名称
     */
    public static String getApplicationTag(Context c) {
        String name = Common.getUserName(c);
        SharedPreferences share = c.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Gives "JinHuaPDA" when the current user's store has no "applicationtag" entry.
        return share.getString("applicationtag", "JinHuaPDA");
    }

    /**
     * 获取保存网络服务图片存放路径
     */
    public static String getNetImagePath(Context c) {
        String path = "";
        // Returns "" when external storage is not mounted; otherwise it gives a path such as
        // <sd>/JinHuaPDA/netimage with the default tag. The directory is not created here.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sd = Environment.getExternalStorageDirectory();
            File netimagesave_file = new File(sd, Common.getApplicationTag(c) + NETIMAGE);
            path = netimagesave_file.getAbsolutePath();
        }
        return path;
    }

    /**
     * 截取文件名
     */
    public static String getFileName(String fileurl) {
        String path = "";
        // Null or empty input gives null rather than an empty name.
        if (fileurl == null || fileurl.equals("")) {
            return null;
        }
        int startSize = fileurl.lastIndexOf("/");
        if (startSize == -1) {
            startSize = fileurl.lastIndexOf("\\");
            if (startSize == -1) return fileurl;
        }
        path = fileurl.substring(startSize + 1);
        return path;
    }

    /**
     * 将key值保存,保存的xml文件名为当前用户名
     *
     * @param key
     * @param value
     */
    public static void setValue(Context c, String key, String value) {
        String name = Common.getUserName(c);
        SharedPreferences share = c.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString(key, value);
        // commit writes synchronously, so a getValue call right after it sees the new value.
        editor.commit();
    }

    /**
     * 通过传进来的key值读取保存的value
     *
     * @param key
     * @return
     */
    public static String getValue(Context c, String key) {
        String name = Common.getUserName(c);
        SharedPreferences share = c.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Reads the same per-user store as setValue; a missing key gives "".
        return share.getString(key, "");
    }

    /**
     * 递归查找appjson
     */
    public static JSONObject findAppObj(JSONArray jsonAry, String targerAppcode) {
        // Depth-first search: each item is tested before its APPNODE children, and the first match
        // in that order is returned; with no match, or a null or empty array, the result is null.
        JSONObject updateObj = null;
        if (jsonAry == null || jsonAry.length() <= 0)
            return updateObj;
        for (int i = 0; i < jsonAry.length(); i++) {
            JSONObject o = jsonAry.optJSONObject(i);
            String appcode = o.optString("APPCODE", "");
            // Matching is by substring, so a target of "web" matches "web_xqzy"; a more specific
            // target avoids hitting an earlier, broader code.
            if (appcode.contains(targerAppcode)) {
                updateObj = o;
                break;
            } else {
                JSONArray appendNodeAry = o.optJSONArray("APPNODE");
                updateObj = findAppObj(appendNodeAry, targerAppcode);
                if (updateObj != null)
                    break;
            }
        }
        return updateObj;
    }

    /**
     * 获取应用图标路径
     *
     * @param c
     * @return
     */
    public static String getIconPath(Context c) {
        String path = "";
        if (!TextUtils.isEmpty(getNetImagePath(c))) {
            String netImagePath = getNetImagePath(c);
            File netImageDir = new File(netImagePath);
            File file = new File(netImageDir, ICONS);
            // Creates the icons directory under the net image path when it is missing; with
            // storage unmounted the result stays "" and nothing is created.
            if (!file.exists())
                file.mkdirs();
            path = file.getAbsolutePath();
        }
        return path;
    }
}
