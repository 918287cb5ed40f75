package net.synero.jhpda.utils;

import org.json.JSONObject;

/**
 * 与 J 相同的 JSON 取值
 */
public class JsonUtil2 {

	public static String getJsonString(JSONObject obj, String key) {
		return J.getJsonString(obj, key);
	}

	public static String getJsonDouble(JSONObject obj, String key, String pattern) {
		return J.getJsonDouble(obj, key, pattern);
	}
}
