/*
 * Derives a URL's local file name the same way icon downloads do, and checks whether a path names
 * an existing file.
 */
package net.synero.jhpda.utils;

import net.synero.jhpda.common.Icon;

import java.io.File;

public class FileUtil {

	/**
	 * 地址中的文件名，与下载图标时保存的文件名（Icon.getUrlFile）一致
	 */
	public static String getFileNameByUrl(String url) {
		return Icon.getUrlFile(url);
	}

	public static boolean existsFile(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}
}
