/*
 * Reads a whole asset file into a UTF-8 string, copying it in 4 KB chunks into an in-memory
 * buffer. On any IOException it logs through LogUtils and returns an empty string, so callers
 * cannot tell a missing asset from an empty one.
 */
package net.synero.common.androidutils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * 读取 assets 下的文本文件（UTF-8），读取失败时返回 ""
	 */
	public static String readAssertFile(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			LogUtils.e("FileUtils", "readAssertFile " + fileName + ": " + e);
			return "";
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
