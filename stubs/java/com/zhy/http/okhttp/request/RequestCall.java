/* Stand-in for the zhy okhttputils library (not served by any registry): only the members this app calls. */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a built request asynchronously and reports the body text, or the failure, to the
 * callback on the main thread. A reply with a status outside 200..299 counts as a failure.
 */
public class RequestCall {

	private final Request request;
	private final int id;

	public RequestCall(Request request, int id) {
		this.request = request;
		this.id = id;
	}

	public void execute(final StringCallback callback) {
		Call call = OkHttpUtils.getOkHttpClient().newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendFailResult(call, e, callback);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						sendFailResult(call, new IOException("request failed, response's code is : "
								+ response.code()), callback);
						return;
					}
					sendSuccessResult(response.body().string(), callback);
				} catch (IOException e) {
					sendFailResult(call, e, callback);
				} finally {
					response.close();
				}
			}
		});
	}

	private void sendFailResult(final Call call, final Exception e, final StringCallback callback) {
		OkHttpUtils.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e, id);
			}
		});
	}

	private void sendSuccessResult(final String response, final StringCallback callback) {
		OkHttpUtils.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(response, id);
			}
		});
	}
}
