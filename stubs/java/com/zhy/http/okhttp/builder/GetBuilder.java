/* Stand-in for the zhy okhttputils library (not served by any registry): only the members this app calls. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

/**
 * Collects the url and tag of a GET request.
 */
public class GetBuilder {

	private String url;
	private Object tag;

	public GetBuilder url(String url) {
		this.url = url;
		return this;
	}

	public GetBuilder tag(Object tag) {
		this.tag = tag;
		return this;
	}

	public RequestCall build() {
		// No caller numbers its requests, so each one reports id 0 to its callback.
		return new RequestCall(new Request.Builder().url(url).tag(tag).get().build(), 0);
	}
}
