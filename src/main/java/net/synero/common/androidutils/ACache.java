/*
 * Caches strings on disk with an expiry. put writes one file per key under a named subdirectory of
 * the app cache directory, and getAsString reads it back, checking the stored key and the
 * deadline. Both methods are synchronized on the instance and find the file the same way, through
 * getFile.
 */
package net.synero.common.androidutils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件缓存：每个 key 存为缓存目录下的一个文件，内容为"到期时间(毫秒)\nkey\n值"，
 * 过期的条目在读取时删除。
 */
public class ACache {
	private final File mCacheDir;

	private ACache(File cacheDir) {
		mCacheDir = cacheDir;
	}

	/**
	 * 取得名为 cacheName 的缓存（应用缓存目录下的 cacheName 子目录）
	 */
	public static ACache get(Context ctx, String cacheName) {
		return new ACache(new File(ctx.getCacheDir(), cacheName));
	}

	private File getFile(String key) {
		// The file name is the key's hashCode, so different keys can share one file. The key
		// stored on the second line lets getAsString tell them apart, and a put of a colliding key
		// overwrites the earlier entry.
		return new File(mCacheDir, String.valueOf(key.hashCode()));
	}

	/**
	 * 保存字符串，saveTime 秒后过期
	 */
	public synchronized void put(String key, String value, int saveTime) {
		File file = getFile(key);
		// The multiply is done in long because in int any saveTime above 2147483 seconds would
		// overflow. Example: saveTime 60 gives now + 60000 ms.
		long deadline = System.currentTimeMillis() + saveTime * 1000L;
		FileOutputStream out = null;
		try {
			mCacheDir.mkdirs();
			out = new FileOutputStream(file);
			out.write((deadline + "\n" + key + "\n" + value).getBytes("UTF-8"));
		} catch (IOException e) {
			// Drops a possibly half-written file so a later read cannot see partial content.
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 读取字符串，不存在或已过期时返回 null
	 */
	public synchronized String getAsString(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		String text;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int len;
			// read may return fewer bytes than asked, so this loops until the buffer is full or
			// the stream ends; off then holds the count actually read.
			while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
				off += len;
			}
			text = new String(data, 0, off, "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		int first = text.indexOf('\n');
		// Only the first two newlines split the record, so the value itself may contain newlines.
		int second = first < 0 ? -1 : text.indexOf('\n', first + 1);
		if (second < 0) {
			return null;
		}
		long deadline;
		try {
			deadline = Long.parseLong(text.substring(0, first));
		} catch (NumberFormatException e) {
			return null;
		}
		// 同一个文件名可能来自 hashCode 相同的另一个 key
		if (!key.equals(text.substring(first + 1, second))) {
			return null;
		}
		// An expired entry is deleted here, on read. An entry read in the exact millisecond of its
		// deadline is still returned.
		if (System.currentTimeMillis() > deadline) {
			file.delete();
			return null;
		}
		return text.substring(second + 1);
	}
}
