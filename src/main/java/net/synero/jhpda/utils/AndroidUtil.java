/*
 * Static helpers over the platform. Network and storage checks are delegated to PhoneHardUtil, and
 * the app's version is read from its own PackageInfo. Other helpers build intents that launch
 * another app, the package installer or the SMS composer. Each intent gets FLAG_ACTIVITY_NEW_TASK
 * so that a non-Activity context can start it.
 */
package net.synero.jhpda.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class AndroidUtil {

	/**
	 * 判断是否有网络环境
	 */
	public static boolean hasNetEnviroment(Context c) {
		return PhoneHardUtil.hasNetEnviroment(c);
	}

	/**
	 * SD卡根目录，未挂载时返回 ""
	 */
	public static String getSDCardPath() {
		// Returns "" rather than a path when PhoneHardUtil reports the card unreadable, so callers
		// test for an empty string.
		if (!PhoneHardUtil.hasSDcardRead()) {
			return "";
		}
		File dir = Environment.getExternalStorageDirectory();
		return dir == null ? "" : dir.getAbsolutePath();
	}

	private static PackageInfo getPackageInfo(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A null here makes the version getters fall back to "" and 0.
			return null;
		}
	}

	public static String getAppVersionName(Context c) {
		PackageInfo info = getPackageInfo(c);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getAppVersionCode(Context c) {
		PackageInfo info = getPackageInfo(c);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 启动已安装的应用，未安装或包名为空时返回 false
	 */
	public static boolean startOtherApk(Context c, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		// null means the package has no launchable activity, which includes a package that is not
		// installed.
		Intent intent = c.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			c.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * 安装apk
	 */
	public static void installAPK(Context c, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	/**
	 * 打开短信编辑界面
	 */
	public static void sendSms(Context c, String phone, String body) {
		// A null phone becomes an empty recipient, so the composer opens with only the body filled
		// in.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
		intent.putExtra("sms_body", body);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}
}
