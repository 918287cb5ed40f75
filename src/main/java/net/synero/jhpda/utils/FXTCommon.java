/*
 * Wraps three device actions: reading the IMEI through PhoneHardUtil with failures turned into "",
 * placing a call with ACTION_CALL, and opening a file in an app chosen by its MIME type. The call
 * and file intents carry FLAG_ACTIVITY_NEW_TASK so that any Context, not only an Activity, can
 * start them.
 */
package net.synero.jhpda.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

public class FXTCommon {

	/**
	 * 获取IMEI，取不到（无权限、无设备号）时返回 ""
	 */
	public static String GetIMEI(Context c) {
		try {
			String imei = PhoneHardUtil.getIMEI(c);
			return imei == null ? "" : imei;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * 拨打电话
	 */
	public static void CallPhone(String phone, Context c) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	/**
	 * 用系统中能处理该类型（按扩展名）的应用打开文件
	 */
	public static void OpenFile(File file, Context c) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String type = null;
		if (dot >= 0) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					name.substring(dot + 1).toLowerCase(Locale.US));
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			c.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no installed app accepts the intent, the user gets a short toast instead of an
			// exception.
			Toast.makeText(c, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
