package net.synero.jhpda.utils;

import net.synero.common.androidutils.ResultBody;

import java.nio.charset.Charset;

public class ApachHttpUtil {

	/**
	 * GET 请求：state 为 HTTP 返回码（200 为成功，连接失败为 -1），成功时 result 为返回内容（UTF-8）
	 */
	public static ResultBody methodGetToBody(String url) {
		return WebUtil.readUrl(url, Charset.forName("UTF-8"));
	}
}
