/*
 * Builds folder paths under the external storage path, each inside a per-app folder named by the
 * "applicationtag" value AppShare returns, with "strong" passed as the fallback.
 */
package net.synero.jhpda.common;

import android.content.Context;

import java.io.File;

import net.synero.jhpda.share.AppShare;
import net.synero.jhpda.utils.AndroidUtil;

public class ImageConfig {
	public static final String NETIMAGE = "/netimage";
	public static final String ICONS = "/icons";
	public static final String YLFBT = "/ylfbt";
	public static final String Files="/files";

	public static String getNetImagePath(Context c) {
		File dir = new File(AndroidUtil.getSDCardPath());

		// With a storage path of /sdcard and the tag strong, this gives /sdcard/strong/netimage.
		File file = new File(dir,
				AppShare.getValue(c, "applicationtag", "strong") + NETIMAGE);
		return file.getAbsolutePath();
	}
	
	public static String getFilePath(Context c) {
		File dir = new File(AndroidUtil.getSDCardPath());

		File file = new File(dir,
				AppShare.getValue(c, "applicationtag", "strong") + Files);
		return file.getAbsolutePath();
	}

	public static void createImageDir(Context c, String dir) {
		// dir is appended directly, so it should start with a separator, as the constants above
		// do; ICONS gives .../netimage/icons.
		String temp = getNetImagePath(c) + dir + File.separator;
		File file = new File(temp);
		file.mkdirs();
	}

	public static String createDir(Context c, String dir) {
		File rdir = new File(AndroidUtil.getSDCardPath());
		String temp = AppShare.getValue(c, "applicationtag", "strong") + dir
				+ File.separator;
		File file = new File(rdir, temp);
		file.mkdirs();
		return file.getAbsolutePath();
	}
}
