/*
 * Shows a configured web page in a WebView on a map screen and passes phone links, file uploads,
 * location and page text between the page and the device. initData reads the page address from
 * mApp, sets up the view and loads it. After that, page callbacks keep mPageUrl current, and 1.5 s
 * after each load they copy the body text into mMessageStr, which the share button sends by SMS.
 * An upload request stores its callback, shows a camera/gallery sheet, and is answered later by
 * sendFile2Web. The script bridge returns coordinates only while the current page shares the
 * configured address's host.
 */
package net.synero.jhpda.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yuyh.library.imgsel.ImgSelActivity;

import java.io.File;
import java.util.List;

import net.synero.common.androidutils.LogUtils;
import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseBaiduMapActivity;
import net.synero.jhpda.config.Config;
import net.synero.jhpda.utils.AndroidUtil;
import net.synero.jhpda.utils.FXTCommon;

@EActivity(R.layout.web)
public class WebActivity extends BaseBaiduMapActivity {

	private final static int REQUEST_CODE_GALLERY = 100;// 相册
	private final static int REQUEST_CODE_CAMERA = 101;// 相机

	@ViewById(R.id.webFile)
	protected WebView mWebFile;
	@ViewById(R.id.loadingBar)
	protected ProgressBar mLoadingBar;
	Intent mSelf;
	private boolean mProgressActive;
	private String mFile;
	private volatile String mPageUrl;// 当前页面地址
	private DownloadManager mDownloadManager;
	private long mDownRef;
	private BroadcastReceiver mBroadcastRec;
	private String mMessageStr;
	private boolean isReturnFile = false;
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;
	boolean isClickItem = false;
	private ActionSheetDialog sheetDialog = null;

	private Uri mTakePhotoUri = null;// 拍照后的图片地址

	/**
	 * mapView is assigned before initMap and onAfterMap run, and initData needs the injected
	 * mWebFile and mLoadingBar.
	 */
	@AfterViews
	public void afterView() {
		baseInit();
		this.mapView = (MapView) findViewById(R.id.wdwz_map);
		initData();
		initMap();
		onAfterMap();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onBeforeInit() {
		super.onBeforeInit();
		// The launching intent is kept so that initData can later read the SkNAME extra.
		mSelf = getIntent();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initData() {
		setHeadTitle(mApp.optString("APPNAME"));
		// mFile starts as the configured address and may get its placeholder replaced below.
		// isOwnSite also parses it as the reference host.
		mFile = mApp.optString("APPURL");
		showBackButton();
		// Only one app code makes the share button visible, but its icon and click handler are set
		// in every case.
		if ("web_xqzy".equals(mApp.optString("APPCODE", ""))) {
			showSettingButton();
		}
		mBtnSetting.setBackgroundResource(R.drawable.icon_share);
		mBtnSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidUtil.sendSms(WebActivity.this, "", mMessageStr);
			}
		});

		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back through WebView history first and closes the screen only when no
				// history is left.
				if (mWebFile.canGoBack())
					mWebFile.goBack();
				else
					finish();
			}

		});

		/** WebView参数设置 **/
		mWebFile.clearCache(false);
		WebSettings websettings = mWebFile.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setSupportZoom(true);
		websettings.setBuiltInZoomControls(true);

		/** WebView支持JS地图定位 **/
		websettings.setGeolocationEnabled(true);
		websettings.setDatabaseEnabled(true);
		// getDir gives the app-private "database" directory, creating it if absent, for stored
		// geolocation permissions.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		websettings.setGeolocationDatabasePath(dir);
		websettings.setDomStorageEnabled(true);

		// Page scripts reach WebHandler as window.handler, both through the script injected in
		// onPageFinished and directly.
		mWebFile.addJavascriptInterface(new WebHandler(), "handler");

		mWebFile.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning false lets the WebView load http/https itself, and true means the URL
				// was handled here. For example, "tel:12345" drops its first 4 characters, giving
				// "12345", and asks before dialing. Other schemes go to any activity handling
				// ACTION_VIEW. Failures there are swallowed, and the WebView still does not load
				// them.
				boolean ret = true;
				// 判断url地址
				int index = url.indexOf("tel:");
				if (index == 0) {
					final String phone = url.substring(4);
					showMessageDialog("是否拨打" + phone + "这个号码？", phone, WebActivity.this);
				} else {
					if (url.startsWith("http:") || url.startsWith("https:")) {
						ret = false;
					} else {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						} catch (Exception exception) {
						}
					}
				}

				return ret;
			}

			@SuppressLint("HandlerLeak")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				final WebView page = view;
				// After 1500 ms, injects a script that passes the body HTML to handler.show. The
				// trailing void(0) stops loadUrl from replacing the page with the expression's
				// result.
				new Handler() {
					public void handleMessage(Message msg) {
						page.loadUrl("javascript:window.handler.show(document.body.innerHTML);void(0)");
					}
				}.sendEmptyMessageDelayed(0, 1500);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Bridge methods read this from their own thread, which is why the field is
				// volatile.
				mPageUrl = url;
			}

		});

		mWebFile.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Scales the 0–100 page progress to the window's 0–10000 range, so 45 becomes
				// 4500.
				getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);

				// mProgressActive keeps the bar from being re-shown on every tick, and only a
				// value of exactly 100 hides it.
				if (progress < 100 && mProgressActive == false) {
					mLoadingBar.setVisibility(View.VISIBLE);
					mProgressActive = true;
				} else if (progress == 100) {
					mLoadingBar.setVisibility(View.INVISIBLE);
					mProgressActive = false;
				}
			}

			// webview header设置的方法
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The first page shows the configured app name. Deeper pages use the page title,
				// and two fixed phrases map to fixed headings, with the later check winning if
				// both match.
				if (mWebFile.canGoBack()) {
					setHeadTitle(title);
					if (title.contains("高德地图")) {
						setHeadTitle("高德地图");
					}
					if (title.contains("找水库")) {
						setHeadTitle("水库导航");
					}
				} else {
					setHeadTitle(mApp.optString("APPNAME"));
				}
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Allows location only when the origin's host matches the configured one. Passing
				// false for retain means the page is asked again next time.
				callback.invoke(origin, isOwnSite(origin), false);// 只允许本模块站点定位
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			/** 支持HTML文件上传组件 **/
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				Toast.makeText(WebActivity.this, "2!!!", Toast.LENGTH_SHORT).show();
				mUploadMessage = uploadMsg;
				showActionSheetDialog();
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				Toast.makeText(WebActivity.this, "3!!!", Toast.LENGTH_SHORT).show();
				mUploadMessage = uploadMsg;
				showActionSheetDialog();
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				Toast.makeText(WebActivity.this, "4!!!", Toast.LENGTH_SHORT).show();
				mUploadMessage = uploadMsg;
				showActionSheetDialog();
			}

			@SuppressLint("NewApi")
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Returning true promises the WebView an answer through filePathCallback.
				// sendFile2Web gives that answer once, from a result or from a cancelled sheet.
				mUploadMessageForAndroid5 = filePathCallback;
				isReturnFile = false;// 初始化
				showActionSheetDialog();
				return true;
			}
		});

		mWebFile.setDownloadListener(new MyWebViewDownLoadListener());
		String mStnm = mSelf.getStringExtra("SkNAME");// 传递过来的水库名称
		if (mStnm != null && !mStnm.equals("")) {
			mFile = mFile.replace("@searchInput@", Uri.encode(mStnm));
		}

		mPageUrl = mFile;
		mWebFile.loadUrl(mFile);

		mWebFile.requestFocus();
	}

	/**
	 * 弹出照相和选择图片
	 */
	private void showActionSheetDialog() {
		// Reset so the dismiss listener can tell a chosen item from a cancel. Position 0 opens the
		// camera and position 1 the gallery selector.
		isClickItem = false;
		String[] stringItems = { getString(R.string.web_takephoto) , getString(R.string.web_pickpic)};
		sheetDialog = new ActionSheetDialog(this, stringItems, null);
		sheetDialog.isTitleShow(false).show();
		sheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				isClickItem = true;
				if (position == 0) {
					openCamera();
				} else if (position == 1) {
					ImgSelActivity.startActivity(WebActivity.this, Config.getImgSelectorConfig(), REQUEST_CODE_GALLERY);
				}
				// Dismissing here also fires onDismiss, but isClickItem is already true, so no
				// null is sent. The real answer comes from onActivityResult.
				sheetDialog.dismiss();
			}
		});
		sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isClickItem) {
					// A sheet closed without a choice still answers the page with null, which
					// releases its pending chooser.
					sendFile2Web(null);
				}
			}
		});
	}

	/**
	 * 选择完或者照完后，回调给web
	 *
	 * @param uri
	 */
	private void sendFile2Web(Uri uri) {
		// Answers whichever callback is pending, checking the single-Uri one first. It then clears
		// that callback, so a later call finds nothing to answer.
		isReturnFile = true;// 有值回调，那么不再继续回调null
		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;
		} else if (mUploadMessageForAndroid5 != null) {
			try {
				if (uri != null) {
					mUploadMessageForAndroid5.onReceiveValue(new Uri[] { uri });
				} else {
					// A null array tells the page that no file was chosen.
					mUploadMessageForAndroid5.onReceiveValue(null);
				}
				mUploadMessageForAndroid5 = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, such as a cancel, answers the page with null.
		if (resultCode != RESULT_OK) {
			sendFile2Web(null);
		} else {
			switch (requestCode) {
			case REQUEST_CODE_GALLERY:
				List<String> pathList = data.getStringArrayListExtra("result");
				if (pathList != null && pathList.size() > 0) {
					String path = pathList.get(0);
					Uri imgUri = Uri.fromFile(new File(path));
					sendFile2Web(imgUri);
				} else {
					sendFile2Web(null);
				}
				break;
			case REQUEST_CODE_CAMERA:// 调用照相机返回图片文件
				// The camera writes to the EXTRA_OUTPUT location, so the file address comes from
				// the field set in openCamera, not from data.
				if (mTakePhotoUri == null) {
					Toast.makeText(this, getString(R.string.web_getpic_error), Toast.LENGTH_SHORT).show();
					break;
				}
				sendFile2Web(mTakePhotoUri);
				break;
			}
		}
	}

	/**
	 * 调用照相机拍照
	 */
	private void openCamera() {
		// Builds a file under the cache directory's photos folder, such as photos/IMG123.png where
		// 123 is the current millisecond time. The file's Uri is stored in mTakePhotoUri before
		// launch so onActivityResult can find it.
		Intent mIntentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mIntentCamera.addCategory(Intent.CATEGORY_DEFAULT);
		// 将拍照结果保存至photo_file的Uri中，不保留在相册中
		File fileDir = new File(StorageUtils.getCacheDirectory(this).getAbsolutePath() + File.separator + "photos");
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File photoFile = new File(fileDir, "IMG" + System.currentTimeMillis() + ".png");

		mTakePhotoUri = Uri.fromFile(photoFile);
		mIntentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
		startActivityForResult(mIntentCamera, REQUEST_CODE_CAMERA);
	}

	@Override
	public void onPause() {
		// Paired with onResume, which creates and registers a fresh receiver on every resume, so
		// each registration is undone on the next pause.
		if (mBroadcastRec != null) {
			unregisterReceiver(mBroadcastRec);
		}
		super.onPause();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		mBroadcastRec = new DownloadCompleteBroadcast();
		IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
		registerReceiver(mBroadcastRec, intentFilter);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (sheetDialog != null) {
			sheetDialog.superDismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Behaves the same as the title bar's back button.
		if (mWebFile.canGoBack()) {
			mWebFile.goBack();
		} else {
			this.finish();
		}
	}

	/**
	 * 询问是否拨打电话
	 */
	private void showMessageDialog(String msg, final String phone, final Context c) {
		// OK dials the given number through FXTCommon.CallPhone, and Cancel only closes the
		// dialog.
		createMessageDialog(msg, getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FXTCommon.CallPhone(phone, c);
			}
		}, getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 是否为本模块站点（APPURL 的主机）的地址
	 */
	private boolean isOwnSite(String url) {
		String host = Uri.parse(mFile).getHost();
		return host != null && url != null && host.equals(Uri.parse(url).getHost());
	}

	class WebHandler {
		@JavascriptInterface
		public void show(String data) {
			// Html.fromHtml strips the markup, and the plain text becomes the SMS body for the
			// share button.
			WebActivity.this.mMessageStr = Html.fromHtml(data).toString();
		}

		@JavascriptInterface
		public String locationGCJ() {
			if (!isOwnSite(mPageUrl)) {// 其他站点的页面不给位置
				return "";
			}
			return WebActivity.this.longitude + "," + WebActivity.this.latitude;
		}

		@JavascriptInterface
		public String location() {
			if (!isOwnSite(mPageUrl)) {
				return "";
			}
			// Returns the base class's gps string unchanged, with the same host check as above.
			return WebActivity.this.gps;
		}
	}

	public View getInfoWindow(Marker arg0) {
		return null;
	}

	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public void onAfterMap() {
        // Runs the base map setup first, then turns on the my-location layer of amap.
        setUpMap();
        amap.setMyLocationEnabled(true);
	}

	@Override
	protected void goDatailByMarker(Marker marker) {

	}

	@Override
	protected void goDatailActivity(Object dataObject) {

	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Hands the download URL to an external viewer instead of fetching it in the app.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}

	@SuppressLint("NewApi")
	private class DownloadCompleteBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// check if the broadcast message is for our Enqueued download
			long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			// Acts only on the download whose id is held in mDownRef. It reads the local file name
			// of the first matching row and opens that file, and the cursor is closed whether or
			// not a row was found.
			if (mDownRef == referenceId) {

				DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
				myDownloadQuery.setFilterById(referenceId);

				Cursor myDownload = mDownloadManager.query(myDownloadQuery);
				if (myDownload.moveToFirst()) {
					int fileNameIdx = myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
					int fileUriIdx = myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
					String fileName = myDownload.getString(fileNameIdx);
					String fileUri = myDownload.getString(fileUriIdx);

					LogUtils.d(TAG, fileName + " : " + fileUri);
					FXTCommon.OpenFile(new File(fileName), WebActivity.this);
				}
				myDownload.close();
			}
		}
	}

}
