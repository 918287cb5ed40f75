package net.synero.jhpda.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载文件：start() 在新线程中下载，监听器的回调都在主线程执行。
 * overwrite 为 false 且文件已存在时不再下载，直接报告完成。
 * 下载先写入 "文件名.tmp"，完成后改名，所以已存在的文件都是完整的。
 */
public class AsyncDownloadFile {

	public interface AsyncDownloadFileListner {
		void onPreDownload();

		void onDownloading(int percent);

		void onFinishDownload(boolean success);

		void onErrorDownload(String errMsg);
	}

	private final String url;
	private final String savePath;
	private final boolean overwrite;
	private AsyncDownloadFileListner listener;
	private Handler mainHandler;

	public AsyncDownloadFile(String url, String savePath, boolean overwrite) {
		this.url = url;
		this.savePath = savePath;
		this.overwrite = overwrite;
	}

	public void setAsycDownloadFileListner(AsyncDownloadFileListner listener) {
		this.listener = listener;
	}

	/**
	 * 在新线程中下载
	 */
	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "AsyncDownloadFile").start();
	}

	/**
	 * 在调用线程上下载，返回文件是否已在本地
	 */
	boolean download() {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onPreDownload();
			}
		});
		File file = new File(savePath);
		if (file.exists() && !overwrite) {
			finish(true);
			return true;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		File temp = new File(savePath + ".tmp");
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(WebUtil.CONNECT_TIMEOUT);
			conn.setReadTimeout(WebUtil.READ_TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				finish(false);
				return false;
			}
			long length = conn.getContentLength();
			is = conn.getInputStream();
			os = new FileOutputStream(temp);
			byte[] buf = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int len;
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
				done += len;
				if (length > 0) {
					final int percent = (int) Math.min(100, done * 100 / length);
					if (percent != lastPercent) {
						lastPercent = percent;
						post(new Runnable() {
							@Override
							public void run() {
								listener.onDownloading(percent);
							}
						});
					}
				}
			}
			os.close();
			os = null;
			if (file.exists()) {
				file.delete();
			}
			boolean success = temp.renameTo(file);
			finish(success);
			return success;
		} catch (final Exception e) {
			temp.delete();
			post(new Runnable() {
				@Override
				public void run() {
					listener.onErrorDownload(e.toString());
				}
			});
			return false;
		} finally {
			try {
				if (os != null)
					os.close();
				if (is != null)
					is.close();
			} catch (Exception ex) {
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (temp.exists()) {
				temp.delete();
			}
		}
	}

	private void finish(final boolean success) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onFinishDownload(success);
			}
		});
	}

	/**
	 * 回调交给主线程执行；没有监听器时不回调
	 */
	private void post(Runnable r) {
		if (listener == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
			return;
		}
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(r);
	}
}
