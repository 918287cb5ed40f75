/*
 * Reads and writes string, int, boolean and JSON values in a preferences file per user. Each call
 * looks up loginName in the default preferences through LocalData_ and uses it as the file name.
 * Values saved under one login name are therefore not seen after another name is stored. The key
 * constants name the entries callers keep there.
 */
package net.synero.jhpda.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AppShare {
	
	public final static String APPLICATIONTAG = "applicationtag";
	public final static String OAUTH_TOKEEN = "token";
	public final static String CURAPP = "curapp";
	public final static String GRANTS = "grants";
	public final static String UPLOAD_BAIDU_SUC = "upload_baidu_suc";
	public final static String REMEMBERPWD="rememberpwd";
	public final static String ZUXIAO="zuxiao";
	

	public static void setValue(Context c, String key, String value) {
		LocalData_ data = new LocalData_(c);
		// The file name is looked up again on every call, so a change of login takes effect at
		// once.
		SharedPreferences share = c.getSharedPreferences(data.loginName().get(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(key, value);
		// commit writes to disk before returning; its success flag is ignored.
		editor.commit();
	}
	public static String getValue(Context c, String key, String def) {
		LocalData_ data = new LocalData_(c);
		SharedPreferences share = c.getSharedPreferences(data.loginName().get(),
				 Context.MODE_PRIVATE);
		// Returns def when the key is absent in this user's file.
		return share.getString(key, def);
	}
	public static void setValue(Context c, String key, int value) {
		LocalData_ data = new LocalData_(c);
		SharedPreferences share = c.getSharedPreferences(data.loginName().get(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	public static int getValue(Context c, String key, int def) {
		LocalData_ data = new LocalData_(c);
		SharedPreferences share = c.getSharedPreferences(data.loginName().get(),
				 Context.MODE_PRIVATE);
		return share.getInt(key, def);
	}
	public static void setValue(Context c, String key, boolean value) {
		LocalData_ data = new LocalData_(c);
		SharedPreferences share = c.getSharedPreferences(data.loginName().get(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	public static boolean getValue(Context c, String key, boolean def) {
		LocalData_ data = new LocalData_(c);
		SharedPreferences share = c.getSharedPreferences(data.loginName().get(),
				Context.MODE_PRIVATE);
		return share.getBoolean(key, def);
	}

	/**
	 * A missing key yields "", and parsing "" throws JSONException, so the result is then an empty
	 * JSONObject. Malformed text gives an empty object the same way, so callers never get null.
	 */
	public static JSONObject getValue(Context c, String key){
		JSONObject object;
		String json = getValue(c, key, "");
		try {
			object = new JSONObject(json);
		} catch (JSONException e) {
			object = new JSONObject();
		}
		return object;
	}

	/**
	 * Returns the default preferences shared by all users, the same store LocalData_ reads
	 * loginName from, not the per-user file.
	 */
	public static SharedPreferences getLoginPrfSec(Context c){
		return PreferenceManager.getDefaultSharedPreferences(c);
	}
}
