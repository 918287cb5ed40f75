/*
 * Downloads a URL to a local file on a background thread, with an optional cancellable progress
 * dialog. execute takes the URL and the save path. doInBackground deletes any old file, makes sure
 * the parent folder exists, streams the body in 1 KB chunks while publishing progress, and returns
 * a Message whose what code gives the outcome. onPostExecute, also reached through onCancelled,
 * closes the dialogs and passes the result to the success or failure callback or shows a toast.
 * The mCancleUpdate flag is shared between the UI thread's confirm dialog and the download loop,
 * which checks it after each chunk.
 */
package net.synero.jhpda.update;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import net.synero.exview.widget.CustomDialog;
import net.synero.exview.widget.CustomProgressDialog;

@SuppressWarnings("deprecation")
public class DownloadFileAsnyc extends AsyncTask<String, Object, Object> {
    /**
     * Holds the server's content length once the connection opens; -1 means the length is unknown.
     */
    private int updateSize = Integer.MAX_VALUE;
    /**
     * Percentage downloaded, kept between 0 and 99 while the loop runs.
     */
    private int total;
    private Context context;
    private String downFileUrl = null;
    private String fileSavePath = null;

    CustomProgressDialog proDialog = null;
    CustomDialog mAltdialog = null;

    public DownloadFileAsnyc(Context context) {
        super();
        this.context = context;

    }

    public boolean ismCancleUpdate() {
        return mCancleUpdate;
    }

    public void setmCancleUpdate(boolean mCancleUpdate) {
        this.mCancleUpdate = mCancleUpdate;
    }

    private OnDownSuccess onDownSuccess;
    private OnDownFail onDownFail;

    public static interface OnDownSuccess {
        void complete(Object... args);
    }

    public static interface OnDownFail {
        void uncomplete(Object... args);
    }

    public void setOnSucComplete(OnDownSuccess onDownSuccess) {
        this.onDownSuccess = onDownSuccess;
    }

    public void setOnFailComplete(OnDownFail onDownFail) {
        this.onDownFail = onDownFail;
    }

    public void setShowDialog(boolean isShow) {
        mIsShowDialog = isShow;
    }

    /**
     * Read in onPreExecute, so it must be set before execute for the dialog to be skipped.
     */
    public boolean mIsShowDialog = true;

    @Override
    protected void onPreExecute() {
        if (mIsShowDialog) {

            proDialog = new CustomProgressDialog(context);
            proDialog.setProgressStyle(CustomProgressDialog.STYLE_NUMBER);
            proDialog.setProgress(0);
            proDialog.setTitle("请稍候...");
            proDialog.setMessage("开始下载文件...");
            proDialog.setCancelable(true);
            // Cancelling the progress dialog does not stop the download; it only opens a dialog
            // asking whether to stop it.
            proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    CustomDialog.Builder altDialog = new CustomDialog.Builder(context);
                    altDialog.setTitle("提示").setMessage("当前文件正在下载中是否中断下载？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The loop checks this flag after each chunk, and cancel(true)
                                    // makes isCancelled true so the result goes through
                                    // onCancelled.
                                    mCancleUpdate = true;
                                    DownloadFileAsnyc.this.cancel(true);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancellation dismissed the progress dialog, so choosing to go on
                            // shows it again.
                            if (proDialog != null && !proDialog.isShowing()) {
                                proDialog.show();
                            }
                        }
                    });
                    mAltdialog = altDialog.create();
                    mAltdialog.show();
                }
            });
            proDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
            proDialog = null;
        }
        if (mAltdialog != null) {
            mAltdialog.cancel();
            mAltdialog = null;
        }

        // After a cancel only this toast appears; neither callback runs.
        if (this.isCancelled()) {
            Toast.makeText(context, "您取消了下载啦！", Toast.LENGTH_SHORT).show();
        } else {
            // doInBackground returns a Message on every path, so this cast holds for each outcome.
            Message msgObj = (Message) result;
            String msgStr = (String) msgObj.obj;
            switch (msgObj.what) {
                case MSG_WHAT_DOWNLOAD_FAIL:
                    System.out.println(msgStr);
                    if (onDownFail != null) {
                        onDownFail.uncomplete(msgStr);
                    }
                    break;
                case MSG_WHAT_DOWNLOAD_Suc:
                    if (onDownSuccess != null) {
                        // The success callback receives the saved file path, not the status text.
                        onDownSuccess.complete(fileSavePath);
                    }
                    break;
                case MSG_WHAT_DOWNLOAD_CANCEL:
                    Toast.makeText(context, msgStr, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(context, msgStr, Toast.LENGTH_SHORT).show();
                    break;
            }

            super.onPostExecute(result);
        }
    }

    @Override
    protected void onCancelled(Object result) {
        // Sends cancelled results through the same dialog cleanup as a normal finish.
        onPostExecute(result);
    }

    /**
     * Values of Message.what for progress, failure, success and user cancel.
     */
    public final int MSG_WHAT_DOWNLOADING = 0;
    public final int MSG_WHAT_DOWNLOAD_FAIL = 1;
    public final int MSG_WHAT_DOWNLOAD_Suc = 2;
    public final int MSG_WHAT_DOWNLOAD_CANCEL = 3;
    public boolean mCancleUpdate = false;

    @Override
    protected Object doInBackground(String... params) {
        // A task cancelled before it starts still connects, but the raised flag ends the loop
        // after the first chunk and the result becomes a cancel.
        if (this.isCancelled()) {
            mCancleUpdate = true;
        }
        Message msgObj = new Message();
        msgObj.obj = "下载文件...";
        msgObj.what = MSG_WHAT_DOWNLOADING;
        // params must hold the URL at index 0 and the save path at index 1.
        if (params.length < 2) {
            msgObj.obj = "下载文件，传入的参数不对...";
            msgObj.what = MSG_WHAT_DOWNLOAD_FAIL;
            return msgObj;
        }
        downFileUrl = params[0];
        fileSavePath = params[1];
        File myTempFile = new File(fileSavePath);
        if (myTempFile.exists()) {
            myTempFile.delete();
        }
        // A bare file name has a null parent, and BExistFolder treats null as present.
        if (!BExistFolder(myTempFile.getParent())) {
            message = "无法将文件写入到指定的文件!";
            msgObj.obj = message;
            msgObj.what = MSG_WHAT_DOWNLOAD_FAIL;
            return msgObj;
        }
        // isNetworkUrl accepts only http and https addresses.
        if (!URLUtil.isNetworkUrl(downFileUrl)) {
            message = "网络连接失败或无效的下载地址!";
            msgObj.obj = message;
            msgObj.what = MSG_WHAT_DOWNLOAD_FAIL;
            return msgObj;
        }
        InputStream is = null;
        boolean isDownSuc = false;
        FileOutputStream fos = null;
        int nowdlsize = 0;
        try {
            URL myURL = new URL(downFileUrl);
            URLConnection conn = myURL.openConnection();
            conn.connect();
            is = conn.getInputStream();
            if (is == null) {
                message = "服务器端文件不存在!";
                msgObj.obj = message;
                msgObj.what = MSG_WHAT_DOWNLOAD_FAIL;
                return msgObj;
            }

            updateSize = conn.getContentLength();
            fos = new FileOutputStream(myTempFile);
            byte[] buf = new byte[1024];
            int numread = 0;
            while ((numread = is.read(buf)) != -1) {
                fos.write(buf, 0, numread);
                nowdlsize += numread;
                // The long multiply keeps nowdlsize times 100 from overflowing an int above about
                // 21 MB; for example 512000 of 1024000 bytes gives 50. When the length is unknown
                // the percentage stays 0 and only the downloaded size is shown.
                total = updateSize > 0 ? (int) (nowdlsize * 100L / updateSize) : 0;
                // If the server sends more bytes than it declared, the percentage would pass 100,
                // so it is held at 99.
                if (total > 100)
                    total = 99;
                message = "文件下载中...\n[" + Formatter.formatFileSize(context, nowdlsize)
                        + (updateSize > 0 ? "/" + Formatter.formatFileSize(context, updateSize) : "") + "]";
                msgObj.obj = message;
                msgObj.arg1 = total;
                msgObj.what = MSG_WHAT_DOWNLOADING;
                // The same Message is changed and published on every chunk; onProgressUpdate reads
                // the message and total fields rather than its contents.
                publishProgress(msgObj);
                // The chunk just read is already written, so a cancel leaves a partial file and
                // still counts as a completed stream below.
                if (mCancleUpdate == true) {
                    Log.e("------", " Cancel  Break");
                    break;
                }
            }
            fos.flush();
            fos.close();
            is.close();
            isDownSuc = true;
        } catch (MalformedURLException e) {
            message = "网络连接失败或无效的下载地址!" + "异常信息:" + e.toString();
            msgObj.obj = message;
            msgObj.what = MSG_WHAT_DOWNLOAD_FAIL;
        } catch (FileNotFoundException e) {
            message = "服务端文件不存在，文件存储失败! 异常信息:" + e.toString();
            msgObj.obj = message;
            msgObj.what = MSG_WHAT_DOWNLOAD_FAIL;
        } catch (IOException e) {
            message = "网络连接失败或无效的下载地址!" + "异常信息:" + e.toString();
            msgObj.obj = message;
            msgObj.what = MSG_WHAT_DOWNLOAD_FAIL;
        } finally {

            // Closes the streams again after any failure; errors while closing are ignored.
            try {
                if (fos != null)
                    fos.close();
                if (is != null)
                    is.close();
            } catch (Exception ex) {
            }
        }
        // A stream that ended normally or by cancel is told apart only by the flag.
        if (isDownSuc) {
            if (mCancleUpdate == true) {
                message = "取消下载,下载中断";
                msgObj.obj = message;
                msgObj.arg1 = total;
                msgObj.what = MSG_WHAT_DOWNLOAD_CANCEL;
            } else {
                message = "文件下载完毕";
                msgObj.obj = message;
                msgObj.arg1 = total;
                msgObj.what = MSG_WHAT_DOWNLOAD_Suc;
            }
        } else {
            // The text set by the matching catch block stays as the failure message.
            msgObj.what = MSG_WHAT_DOWNLOAD_FAIL;
        }
        return msgObj;
    }


    /**
     * Written by the background thread and read by onProgressUpdate on the UI thread.
     */
    private String message;

    @Override
    protected void onProgressUpdate(Object... values) {
        // Only progress messages update the dialog, and only while it is showing.
        Message msgObj = (Message) values[0];
        switch (msgObj.what) {
            case MSG_WHAT_DOWNLOADING:
                if (proDialog != null) {
                    if (proDialog.isShowing()) {
                        proDialog.setMessage(message);
                        proDialog.setProgress(total);
                    }
                }
                break;
            case MSG_WHAT_DOWNLOAD_FAIL:
                break;
            default:
                break;
        }

        super.onProgressUpdate(values);
    }

    FileOutputStream fos = null;
    InputStream is = null;
    int nowdlsize = 0;

    /**
     * 判断制定的路径是否存在，不存在则自动创建
     */
    public boolean BExistFolder(String strFolder) {
        // Returns true for null or for any existing path, even a plain file; otherwise it returns
        // the result of mkdirs, which also creates missing parent folders.
        boolean bRet = true;
        if (null == strFolder) {
            return true;
        }
        File file = new File(strFolder);

        if (!file.exists()) {
            bRet = file.mkdirs();
        }
        return bRet;
    }

}
