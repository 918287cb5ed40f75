/*
 * Static helpers for an Android media screen: blank-string checks, network availability, screen
 * size, video file-extension tests, seconds-to-clock formatting, toasts, the subscriber ID,
 * external storage checks and directory creation. getPtzBody builds a complete SIP INFO request as
 * text, with an XML pan-tilt-zoom body. Only the network helpers and the storage helpers call each
 * other. The class holds no state, so every call stands alone.
 */
package net.synero.jhpda.video.media;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;

public class Util {
	public static boolean isEmpty(String str)
	{
		// Trims first, so whitespace-only input such as "  " counts as empty, the same as null.
		return (str == null) || ("".equalsIgnoreCase(str.trim()));
	}
	public static boolean isNotEmpty(String str) {
		// Follows the same rule as isEmpty, negated: null or whitespace-only gives false.
		return !((str == null) || (str.trim().length() <= 0));
	}

	public static String NullToString(String str)
	{
		// Blank input becomes "", so callers never get null back; other input comes back trimmed.
		if (isEmpty(str)) {
			return "";
		}
		return str.trim();
	}

	public static boolean isNetAvailable(Context context) {
		NetworkInfo ni = getActiveNetworkInfo(context);
		// A null context or no active network gives false instead of throwing.
		return ni != null ? ni.isAvailable() : false;
	}
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
	
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		Resources resources = context.getApplicationContext().getResources();
		dm = resources.getDisplayMetrics();
		return dm.heightPixels;
	}
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		Resources resources = context.getApplicationContext().getResources();
		dm = resources.getDisplayMetrics();
		return dm.widthPixels;
	}
	
	public static boolean isMov(String filePath)
	{
		boolean isMov = false;
		// A path with no dot is reported as not a movie.
		int indexOf = filePath.lastIndexOf(".");
		if (indexOf == -1)
			return isMov;
		String sub = filePath.substring(indexOf);
		// The compare is case-sensitive and includes the dot: "a.mp4" matches, "a.MP4" and "a.mkv"
		// do not.
		if ((".mov".equals(sub)) || (".mp4".equals(sub))) {
			isMov = true;
		}
	return isMov;
	}
	
	/**
	 * number is a count of seconds: 125 gives minutes 2 and seconds 5, so "02:05". Minutes are
	 * padded only below 10, so 6000 gives "100:00".
	 */
	public static String numberToTime(int number) {
		String result = "";
		int second = number % 60;
		int minitu = number / 60;
		result = minitu + "";
		if (minitu < 10) {
			result = "0" + minitu;
		}
		if (second < 10) {
			result += ":0" + second;
		} else {
			result += ":" + second;
		}
		return result;
	}
	public static void showToast(Context mContext, int str) {
		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context mContext, String str) {
		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context mContext, String str) {
		Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
	}

	public static void showLongToast(Context mContext, int str) {
		Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
	}
	
	public static String getImsi(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getSubscriberId();
	}
	
	public static boolean isSDCardExist() {
		return isExternalSDCardExist();
	}
	
	public static boolean isExternalSDCardExist() {
		// The card counts only when it is mounted and reports more than zero free bytes, so a full
		// or unreadable card reads as absent.
		return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) && (getExternalSDCardSpace() > 0L);
	}
	
	public static long getExternalSDCardSpace() {
		String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		return getResidualSpace(absolutePath);
	}
	
	/**
	 * Free bytes are available blocks times block size, for example 1000 blocks of 4096 bytes give
	 * 4096000. Any exception leaves 0.
	 */
	private static long getResidualSpace(String directoryPath) {
		long result = 0L;
		try {
			StatFs sf = new StatFs(directoryPath);
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			result = availCount * blockSize;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	public static boolean mkdir(String path) {
		File file = new File(path);
		// If the path already exists, this returns true without creating anything; otherwise it
		// creates any missing parent directories too.
		return file.exists() ? true : file.mkdirs();
	}
	public static String getPtzBody(String sIp, String mUserId, String sDeviceId, String sOpId, String sParam)
	{
		// The first 18 characters of sDeviceId form one ID part and the rest form the other. A
		// shorter ID throws StringIndexOutOfBoundsException.
		String sMPID = sDeviceId.substring(0, 18);
		String sCID = sDeviceId.substring(18, sDeviceId.length());

		// sIp must have the form host:port, because ipPort[1] is read for the Contact header.
		String[] ipPort = sIp.split(":");

		String xmlBody = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n<Message Verison=\"1.0\">\r\n";
		xmlBody = xmlBody + "<IE_HEADER MessageType=\"MSG_PTZ_SET_REQ\" UserID=\"" + 
				mUserId + "\" DestID=\"" + sMPID + "-" + sCID + "\"/>\r\n";
		xmlBody = xmlBody + "<IE_PTZ OpId=\"" + sOpId + "\" Param1=\"" + sParam + "\" Param2=\"\"/>\r\n</Message>";
		String msg = "INFO sip:120000@" + sIp + ";MSG_TYPE=MSG_PTZ_REQ SIP/2.0\r\n";
		msg = msg + "Via: SIP/2.0/TCP " + sIp + ";branch=z9hG4bK241576964\r\n";
		msg = msg + "From: <sip:" + sDeviceId + "@120000>;tag=485823092\r\n";
		msg = msg + "To: <sip:" + sDeviceId + "@120000>\r\n";
		msg = msg + "Call-ID: 01234567890abcdef\r\nCSeq: 1234 INFO\r\n";
		msg = msg + "Contact: <sip:" + sDeviceId + "@120000:" + ipPort[1] + ">\r\n";
		msg = msg + "Max-Forwards: 70\r\nUser-Agent: android_sjkd\r\n";
		msg = msg + "Expires: 60\r\nContent-Type: txt/xml\r\n";
		// Content-Length counts the characters of the XML body, so it matches the byte count only
		// while every inserted field is ASCII.
		msg = msg + "Content-Length: " + xmlBody.length() + "\r\n\r\n";
		msg = msg + xmlBody;
		return msg;
	}
}
