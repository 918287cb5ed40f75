/*
 * Sends HTTP requests. GET is delegated to WebUtil. POST builds a UTF-8 url-encoded form body from
 * name/value pairs and reuses WebUtil's timeouts and stream reader. Downloads are handed to
 * AsyncDownloadFile, run on the calling thread. Request failures come back as "" rather than as
 * exceptions.
 */
package net.synero.jhpda.utils;

import net.synero.jhpda.utils.model.StringNamePair;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

public class HttpUtil {

	/**
	 * GET 请求，出错时返回 ""
	 */
	public static String methodGet(String url) {
		return WebUtil.ReadUrlCon(url);
	}

	/**
	 * 表单 POST 请求（UTF-8），出错或返回码不是 200 时返回 ""
	 */
	public static String methodPost(String url, List<StringNamePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (StringNamePair pair : params) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
				}
			}
			// The body is encoded before connecting so its byte length can be declared for
			// fixed-length streaming, which sends Content-Length without buffering the body.
			byte[] data = form.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(WebUtil.CONNECT_TIMEOUT);
			conn.setReadTimeout(WebUtil.READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			// Only 200 counts as success; other 2xx codes such as 201 also give "".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return WebUtil.readText(conn.getInputStream(), Charset.forName("UTF-8"));
		} catch (Exception e) {
			return "";
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return for a non-200 code.
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载文件到 filePath（在调用线程上执行）；文件已存在且 overwrite 为 false 时不再下载。
	 * 返回文件是否已在本地。
	 */
	public static boolean downloadFile(String filePath, String url, boolean overwrite) {
		return new AsyncDownloadFile(url, filePath, overwrite).download();
	}
}
