/*
 * Null-tolerant JSON helpers: toJSONObject returns an empty JSONObject when the text is null,
 * empty or not a JSON object, and getLength treats a null array as length 0.
 */
package net.synero.common.androidutils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * 文本转 JSONObject，空文本或解析失败时返回空对象（不返回 null）
	 */
	public static JSONObject toJSONObject(String json) {
		if (json == null || json.length() == 0) {
			return new JSONObject();
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/**
	 * 数组长度，null 为 0
	 */
	public static int getLength(JSONArray array) {
		return array == null ? 0 : array.length();
	}
}
