/*
 * Downloads one URL to a file with HttpURLConnection. It runs either as an AsyncTask through
 * start, or on the calling thread through download. The listener gets onPreDownload, then percent
 * updates, then exactly one of onErrorDownload or onFinishDownload. When the task is started, set
 * the listener first, because those callbacks use it directly.
 */
package net.synero.jhpda.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载文件：start() 在后台线程中下载，监听器的回调都在主线程执行。
 * overwrite 为 false 且文件已存在时不再下载，直接报告完成。
 * 下载先写入 "文件名.tmp"，完成后改名，所以已存在的文件都是完整的。
 */
public class AsyncDownloadFile extends AsyncTask<Void, Integer, Boolean> {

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
	/**
	 * Set only when an exception stops the download. A non-200 reply leaves it null, so the task
	 * ends in onFinishDownload(false).
	 */
	private String errMsg;

	public AsyncDownloadFile(String url, String savePath, boolean overwrite) {
		this.url = url;
		this.savePath = savePath;
		this.overwrite = overwrite;
	}

	public void setAsycDownloadFileListner(AsyncDownloadFileListner listener) {
		this.listener = listener;
	}

	/**
	 * 在后台线程中下载
	 */
	public void start() {
		execute();
	}

	@Override
	protected void onPreExecute() {
		listener.onPreDownload();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return download();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		listener.onDownloading(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (errMsg != null) {
			listener.onErrorDownload(errMsg);
		} else {
			listener.onFinishDownload(success);
		}
	}

	/**
	 * 在调用线程上下载，返回文件是否已在本地；有监听器时报告进度
	 */
	boolean download() {
		File file = new File(savePath);
		// An existing file counts as success, with no request made, unless overwrite is set.
		if (file.exists() && !overwrite) {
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
				return false;
			}
			// -1 when the server sends no length; progress is then not published.
			long length = conn.getContentLength();
			is = conn.getInputStream();
			os = new FileOutputStream(temp);
			byte[] buf = new byte[8192];
			long done = 0;
			int len;
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
				done += len;
				if (length > 0 && listener != null) {
					// Example: 50000 of 200000 bytes gives 25. The cap keeps the value at 100 if
					// more bytes arrive than the reported length.
					publishProgress((int) Math.min(100, done * 100 / length));
				}
			}
			// Closed and cleared before the rename, so the data is complete on disk and finally
			// does not close the stream a second time.
			os.close();
			os = null;
			if (file.exists()) {
				// The old copy is removed first so the finished temp file can take its name.
				file.delete();
			}
			return temp.renameTo(file);
		} catch (Exception e) {
			errMsg = e.toString();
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
			// After a successful rename the temp file is already gone; otherwise this removes any
			// partial download.
			if (temp.exists()) {
				temp.delete();
			}
		}
	}
}
