/*
 * Performs GET requests with fixed timeouts and reads the whole response body into a string.
 * readUrl records the status code and text in a ResultBody and turns any exception into state -1
 * with its message. ReadUrlCon keeps only the text of a 200 response. readText is also used by
 * HttpUtil for POST replies.
 */
package net.synero.jhpda.utils;

import net.synero.common.androidutils.ResultBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class WebUtil {
	/**
	 * Milliseconds: 15 s to connect and 30 s of waiting between reads.
	 */
	static final int CONNECT_TIMEOUT = 15000;
	static final int READ_TIMEOUT = 30000;

	/**
	 * GET 请求，返回 UTF-8 文本，出错时返回 ""
	 */
	public static String ReadUrlCon(String url) {
		return ReadUrlCon(url, Charset.forName("UTF-8"));
	}

	/**
	 * GET 请求，按 charset 解码，出错或返回码不是 200 时返回 ""
	 */
	public static String ReadUrlCon(String url, Charset charset) {
		ResultBody body = readUrl(url, charset);
		// A non-200 code and the -1 of a failure both give "".
		return body.state == HttpURLConnection.HTTP_OK ? body.result.toString() : "";
	}

	/**
	 * GET 请求：state 为 HTTP 返回码（连接失败时为 -1，error 为原因），返回码为 200 时 result 为返回内容
	 */
	static ResultBody readUrl(String url, Charset charset) {
		ResultBody body = new ResultBody();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			// Sends the request and waits for the status; a code such as 404 arrives here as a
			// state, not as an exception.
			body.state = conn.getResponseCode();
			if (body.state == HttpURLConnection.HTTP_OK) {
				body.addResult(readText(conn.getInputStream(), charset));
			}
		} catch (Exception e) {
			// Overwrites any code already read, so a failure while reading a 200 body also ends as
			// -1.
			body.state = -1;
			body.error = e.toString();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return body;
	}

	static String readText(InputStream is, Charset charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// All bytes are collected before decoding, so a multibyte character split across two
			// 4096-byte reads still decodes correctly.
			return new String(out.toByteArray(), charset);
		} finally {
			// The stream is closed even when a read throws.
			is.close();
		}
	}
}
