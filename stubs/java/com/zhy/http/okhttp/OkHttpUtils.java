/* Stand-in for the zhy okhttputils library (not served by any registry): only the members this app calls. */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point of the request builders. Every request goes out on one shared OkHttpClient, and
 * its callback is delivered on the main thread.
 */
public class OkHttpUtils {

	private static OkHttpClient sOkHttpClient;
	private static Handler sMainHandler;

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static synchronized OkHttpClient getOkHttpClient() {
		if (sOkHttpClient == null) {
			sOkHttpClient = new OkHttpClient();
		}
		return sOkHttpClient;
	}

	public static synchronized Handler getMainHandler() {
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		return sMainHandler;
	}
}
