/* Stand-in for the zhy okhttputils library (not served by any registry): only the members this app calls. */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Receives the body of a reply as text, or the failure. Both are called on the main thread.
 */
public abstract class StringCallback {

	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(String response, int id);
}
