/*
 * Handles icon download requests one at a time on the worker thread of an IntentService. Each
 * started intent reaches onHandleIntent. Any EXTRA_TYPE other than DOWN_TYPE_TXL, including an
 * absent one (read as -1), goes to downloadIcon. downloadIcon checks that EXTRA_EXT parses as
 * JSON, passes the raw string and the EXTRA_REDOWNLOAD flag to Icon.downloadIconUnAsync, then
 * posts an EventData named OP_ICON_DOWNLOAD. The lifecycle overrides only log and defer to the
 * base class.
 */
package net.synero.jhpda.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import net.synero.jhpda.common.EventData;
import net.synero.jhpda.common.Icon;
import net.synero.jhpda.config.AppSharedPreferences_;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadIconService extends IntentService {

	private final String TAG = DownloadIconService.class.getSimpleName();
	/**
	 * 预准备
	 */
	public static final int STATE_PREPARE = 1;
	/**
	 * 下载中
	 */
	public static final int STATE_LOADING = 2;
	/**
	 * 下载完成
	 */
	public static final int STATE_FINISH = 3;

	/**
	 * Intent extra keys; callers must put their values under exactly these names.
	 */
	public static final String EXTRA_STATE = "state";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_REDOWNLOAD = "redownload";
	public static final String EXTRA_EXT = "ext";
	public static final int DOWN_TYPE_TXL = 1;

	public static final String ACTION_TXL_DOWNLOAD = "txl2.TXL2Activity";
	public static final String ACTION_XL_DOWNLOAD = "reach.TXL2Activity";

	private boolean mIsdownload = false;
	private AppSharedPreferences_ appPrefData;

	/**
	 * No-argument constructor so the system can create the service.
	 */
	public DownloadIconService() {
		super("DownloadService");
	}

	/**
	 * Creates an IntentService. Invoked by your subclass's constructor.
	 * 
	 * @param name
	 *            Used to name the worker thread, important only for debugging.
	 */
	public DownloadIconService(String name) {
		super(name);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binder is returned, so the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "---------------oncreate");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(TAG, "---------------onstart");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "---------------onStartCommand");
		// The super call must stay: it queues the intent so that onHandleIntent receives it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "---------------onStartCommand");
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(TAG, "---------------onHandleIntent");
		// A null intent is ignored.
		if (intent != null) {
			int downType = intent.getIntExtra(EXTRA_TYPE, -1);

			switch (downType) {
			case DOWN_TYPE_TXL:
				// Requests of this type do nothing here.
				break;

			default:
				downloadIcon(intent);
				break;
			}
		}
	}

	/**
	 * 数据解析
	 * 
	 * @param intent
	 * @return
	 */
	private JSONObject getAppJsonObj(Intent intent) {
		String app = intent.getStringExtra(EXTRA_EXT);
		JSONObject obj = null;
		// On a parse failure the stack trace is printed and null is returned, which makes
		// downloadIcon skip the request.
		try {
			obj = new JSONObject(app);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return obj;
	}

	/**
	 * 下载图标
	 * 
	 * @param intent
	 */
	private void downloadIcon(Intent intent) {
		final String app = intent.getStringExtra(EXTRA_EXT);
		final boolean redownload = intent.getBooleanExtra(EXTRA_REDOWNLOAD,
				false);
		JSONObject obj = getAppJsonObj(intent);
		// The parsed object serves only as a check; the download gets the raw string. The event is
		// posted after that call returns, and only for parseable input.
		if (obj != null) {
			Icon.downloadIconUnAsync(this, app, redownload);
			EventData data = new EventData("OP_ICON_DOWNLOAD");
			EventData.post(data);
		}
	}

}
