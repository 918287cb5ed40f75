/*
 * Answers device questions through Android system services: whether the active network is
 * available or is Wi-Fi, whether external storage is mounted, the telephony device ID, and the
 * screen size in pixels. Each method is static and keeps no state, so it reads fresh values from
 * the given Context on every call.
 */
package net.synero.jhpda.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class PhoneHardUtil {

	/**
	 * 判断是否有网络环境
	 * 
	 * @return
	 */
	public static boolean hasNetEnviroment(final Context c) {
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo itf = cm.getActiveNetworkInfo();
		// When there is no active network this is null, which counts as no network rather than as
		// an error.
		return itf != null ? itf.isAvailable() : false;
	}

	public static boolean isWIFI(final Context c) {
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo itf = cm.getActiveNetworkInfo();
		if (itf == null) {
			return false;
		}
		// Only Wi-Fi returns true; mobile and every other network type end at false below.
		if (itf.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else if (itf.getType() == ConnectivityManager.TYPE_MOBILE) { 

		}
		return false;
	}

	/**
	 * SD卡是否已挂载
	 * 
	 * @return
	 */
	public static boolean hasSDcardRead() {
		// Only the fully mounted state counts, so a read-only mount returns false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取IMEI
	 * 
	 * @return
	 */
	public static String getIMEI(Context c) {
		TelephonyManager tm = (TelephonyManager) c
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			return network.isAvailable();
		}
		return false;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		// The metrics come from the application context, whatever kind of Context is passed in.
		dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();

		return dm.heightPixels;

	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		return dm.widthPixels;
	}
}
