/* Stand-in for the ixvelor video player SDK (not served by any registry): only the members this app calls. */
package com.ixvelor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File and message helpers of the player.
 */
public class CommonUtil {

	/**
	 * Creates the directory and its parents. Returns true when it exists afterwards.
	 */
	public static boolean mkdir(String dir) {
		File file = new File(dir);
		return file.exists() ? true : file.mkdirs();
	}

	/**
	 * Writes the bitmap as a JPEG named fileName into dir. Returns false when it cannot be written.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String dir, String fileName) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
