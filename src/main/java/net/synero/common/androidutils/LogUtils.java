/*
 * Forwards debug and error messages to android.util.Log, passing a null message as the text
 * "null".
 */
package net.synero.common.androidutils;

import android.util.Log;

/**
 * 日志输出，对 android.util.Log 的简单封装
 */
public class LogUtils {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
