/*
 * Replaces every literal occurrence of each map key in the URL with its value, in HashMap
 * iteration order.
 */
package net.synero.jhpda.utils;

import java.util.HashMap;

public class UrlParmarUtils {
	public static String pararamsReplace(String url,
			HashMap<String, String> paraMap) {

		for (String key : paraMap.keySet()) {
			url = url.replace(key, paraMap.get(key));
		}

		return url;

	}

}
