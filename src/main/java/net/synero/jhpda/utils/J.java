/*
 * Reads JSON fields leniently: missing or null fields become "", numeric fields are reformatted
 * with a DecimalFormat pattern, and array length is left to JsonUtil.
 */
package net.synero.jhpda.utils;

import net.synero.common.androidutils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;

/**
 * JSON 取值
 */
public class J {

	/**
	 * 字段文本，不存在或为 null 时返回 ""
	 */
	public static String getJsonString(JSONObject obj, String key) {
		// isNull is true both for an absent key and for JSONObject.NULL, so neither comes back as
		// the text "null".
		if (obj == null || obj.isNull(key)) {
			return "";
		}
		return obj.optString(key, "");
	}

	/**
	 * 数值字段按 pattern（DecimalFormat）格式化，不存在或不是数值时返回 ""
	 */
	public static String getJsonDouble(JSONObject obj, String key, String pattern) {
		String text = getJsonString(obj, key).trim();
		if (text.length() == 0) {
			return "";
		}
		try {
			// With pattern "0.00", "3.14159" gives "3.14"; the decimal separator follows the
			// default locale.
			return new DecimalFormat(pattern).format(Double.parseDouble(text));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	public static int getLength(JSONArray array) {
		return JsonUtil.getLength(array);
	}
}
