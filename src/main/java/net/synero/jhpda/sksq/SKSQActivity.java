/*
 * Shows reservoir water-level stations as map markers for a chosen start and end time, with a
 * one-line summary and a list drawer. afterViews sets up the screen, and getSqData is the single
 * fetch path: it fills the date range into the URL template and downloads on a background task. In
 * onPostExecute it redraws the markers, updates the summary and passes the JSON to the list
 * controller. The startDate and endDate fields are shared: initTime and the confirm button write
 * them, and getSqData and goDatailActivity read them.
 */
package net.synero.jhpda.sksq;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.net.URLEncoder;
import java.util.Date;

import net.synero.exview.widget.CustomDialog;
import net.synero.exview.widget.CustomProgressDialog;
import net.synero.exview.widget.EditTimeListener;
import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseBaiduMapActivity;
import net.synero.jhpda.common.NetWork;
import net.synero.jhpda.config.DateConfig;
import net.synero.jhpda.utils.DateUtil;
import net.synero.jhpda.utils.J;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 水库水情功能
 */

@EActivity(R.layout.sksq_main)
public class SKSQActivity extends BaseBaiduMapActivity {
	
	@ViewById(R.id.editBegin)
	EditText mEtStartTime;
	@ViewById(R.id.editEnd)
	EditText mEtEndTime;
	@ViewById(R.id.rlTime)
	LinearLayout mRlTime;
	@ViewById(R.id.time_set_qx_btn)
	Button mBtnTimeQx;
	@ViewById(R.id.time_set_wc_btn)
	Button mBtnTimeWc;
	@ViewById(R.id.llListBox)
	View mLListBox;
	@ViewById(R.id.sdList)
	SlidingDrawer mSdList;
	@ViewById(R.id.title_data_show)
	TextView mTbDataShow;
	@ViewById(R.id.yq_time_show)
	TextView mTbTimeShow;
	private EditTimeListener mEditTimeListener;
	String tempurl;
	Date startDate;
	Date endDate;
	SKSQDataChangeCtrl mSkSqDataCtrl;


	@Override
	public void onBeforeInit() {

	}

	@AfterViews
	public void afterViews() {
		// initData must run before onAfterMap because getSqData reads tempurl, startDate and
		// endDate, which initData and initTime set.
		baseInit();
		initComponent();
		initData();
		onAfterMap();
		initMap();
	}

	/**
	 * 初始化组件
	 */
	@Override
	public void initComponent() {
		mapView = (MapView) findViewById(R.id.yq_map);
	}

	/**
	 * 初始化数据及方法
	 */
	@Override
	public void initData() {
		setHeadTitle(mApp.optString("APPNAME"));
		showBackButton();
		showSettingButton();
		mTbTimeShow.setVisibility(View.GONE);
		mBtnSetting.setText("");
		mBtnSetting.setBackgroundResource(R.drawable.btn_time_set_new);
		// One listener watches both time fields; the confirm button asks it through getJudgeTime
		// whether the range may be applied.
		mEditTimeListener = new EditTimeListener(this, mEtStartTime, mEtEndTime);
		mEtStartTime.setOnFocusChangeListener(mEditTimeListener);
		mEtEndTime.setOnFocusChangeListener(mEditTimeListener);
		// The same click handler serves three views and picks its action by view id.
		mBtnSetting.setOnClickListener(mTimeQxClick);
		mBtnTimeWc.setOnClickListener(mTimeWcClick);
		mBtnTimeQx.setOnClickListener(mTimeQxClick);
		mTbTimeShow.setOnClickListener(mTimeQxClick);
		mSdList.setOnDrawerCloseListener(mSliderClose);
		mSdList.setOnDrawerOpenListener(mSliderOpen);
		initTime();
		tempurl = mApp.optString("APPURL");
		mSkSqDataCtrl = new SKSQDataChangeCtrl(this, mLListBox);
		mSkSqDataCtrl.setListerner(mSkCtrlListerner);
	}

	private View.OnClickListener mTimeWcClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// If the check fails nothing changes: the dates stay as they were and the panel stays
			// open.
			if (mEditTimeListener.getJudgeTime()) {
				String endTime = mEtEndTime.getText().toString();
				// The fields hold text without seconds, as initTime fills them, so ":00" is added
				// before parsing.
				endDate = DateUtil.stringToDate(endTime + ":00", null);
				String startTime = mEtStartTime.getText().toString();
				startDate = DateUtil.stringToDate(startTime + ":00", null);

				getSqData();

				mRlTime.setVisibility(View.GONE);
				mRlTime.startAnimation(AnimationUtils.loadAnimation(SKSQActivity.this, R.anim.push_up_out));
			}
		}
	};
	private View.OnClickListener mTimeQxClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.time_set_qx_btn) {
				mRlTime.setVisibility(View.GONE);
				mRlTime.startAnimation(AnimationUtils.loadAnimation(SKSQActivity.this, R.anim.push_up_out));
			} else if (v.getId() == R.id.ibSetting) {
				mRlTime.setVisibility(View.VISIBLE);
				mRlTime.startAnimation(AnimationUtils.loadAnimation(SKSQActivity.this, R.anim.push_down_in));
			} else if (v.getId() == R.id.yq_time_show) {
				// Tapping the time label toggles the panel without animation.
				mRlTime.setVisibility(mRlTime.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		}
	};

	// sliding drawer的close监听
	private SlidingDrawer.OnDrawerCloseListener mSliderClose = new SlidingDrawer.OnDrawerCloseListener() {

		@Override
		public void onDrawerClosed() {
			mTbDataShow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ljts, 0, 0, 0);
		}
	};
	// sliding drawer的open监听
	private SlidingDrawer.OnDrawerOpenListener mSliderOpen = new SlidingDrawer.OnDrawerOpenListener() {

		@Override
		public void onDrawerOpened() {
			mTbDataShow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ljtx, 0, 0, 0);

			// Opening the list hides the time panel so the two do not overlap.
			mRlTime.setVisibility(View.GONE);
		}
	};

	private SKSQDataChangeCtrl.DataSetChangeListerner mSkCtrlListerner = new SKSQDataChangeCtrl.DataSetChangeListerner() {
		@Override
		public void onDataChange(Object... datas) {
			// The payload is positional: summary type, then station array or null, then the
			// isTotal flag.
			showTbDataShow((String) datas[0], datas[1] != null ? (JSONArray) datas[1] : null, (Boolean) datas[2]);
		}

		@Override
		public void onListViewItemClick(JSONObject jsonObj) {
			goDatailActivity(jsonObj);
		}
	};

	@Override
	public void onAfterMap() {
		getSqData();
	}

	private void getSqData() {
		// Fills the @etm@ and @btm@ placeholders with URL-encoded times, so a space becomes "+"
		// and ":" becomes "%3A".
		String url = tempurl.replace("@etm@", URLEncoder.encode(DateUtil.dateToString(endDate, "yyyy-MM-dd HH:mm:ss")))
				.replace("@btm@", URLEncoder.encode(DateUtil.dateToString(startDate, "yyyy-MM-dd HH:mm:ss")));
		mTbTimeShow.setText(DateUtil.dateToString(startDate, "yyyy-MM-dd HH:mm") + " ~ "
				+ DateUtil.dateToString(endDate, "yyyy-MM-dd HH:mm"));
		NetWork<String, Void, String[]> network = new NetWork<String, Void, String[]>();
		network.setNetWorkListen(new NetWork.NetWorkListen<String, Void, String[]>() {
			// The waiting dialog is kept in this listener so onPreExecute can create it and
			// onPostExecute can dismiss it.
			CustomProgressDialog dialog;

			@Override
			public void onPreExecute() {
				dialog = createWaitingDialog();
				dialog.show();

			}

			@Override
			public String[] doInBackground(String... params) {
				// Returns a status in results[0] and, in results[1], either the payload or an
				// error message.
				return NetWork.getData(SKSQActivity.this, params[0]);
			}

			@Override
			public void onProgressUpdate(Void... values) {
			}

			@Override
			public void onPostExecute(String[] results) {
				dialog.dismiss();
				String result = results[0];
				JSONObject resultJson = new JSONObject();
				JSONArray array = new JSONArray();
				// The status must be non-null; "success" and "nodata" are handled, and any other
				// status shows results[1] as the error text.
				if (result.equals("success")) {
					try {
						resultJson = new JSONObject(results[1]);
						array = resultJson.optJSONArray("Table1");
					} catch (Exception e) {
						mTbDataShow.setText(R.string.dataparseerror);
						showMessageDialog(getString(R.string.dataparseerror));
					}
				} else if (result.equals("nodata")) {
					showNoDataToast();
					mTbDataShow.setText(R.string.nodata);
				} else {
					showMessageDialog(results[1]);
					mTbDataShow.setText(results[1]);
				}
				// On any non-success path array is empty. A missing "Table1" gives null. In both
				// cases buildTableRows only clears the previous markers.
				buildTableRows(array);
				// The controller gets the whole response, or an empty object when the fetch
				// failed.
				mSkSqDataCtrl.setData(resultJson);
			}
		});
		network.execute(url);
		System.out.println(url);
	}

	private void showNoDataToast() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.tishi);
		alert.setMessage(getString(R.string.sqnodata));
		final AlertDialog dialog = alert.create();
		dialog.show();
		// The Handler is created on the thread that called this method, and the prompt closes
		// itself after 2000 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 2000);
	}

	private void showMessageDialog(String msg) {
		CustomDialog.Builder alert = getDialogWithTitle();
		alert.setMessage(msg);
		// Retry fetches again with the same startDate and endDate.
		alert.setPositiveButton(R.string.resetDeal, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getSqData();
			}
		});
		alert.setNegativeButton(getString(R.string.cancel), null);
		alert.show();
	}

	private void buildMarker(JSONObject obj, boolean isWrz) {
		int iconId = isWrz ? R.drawable.arrow_up_red : R.drawable.arrow_up_blue;
		// Uses ALGTD/ALTTD when present, otherwise LGTD/LTTD, and Double.MAX_VALUE when both are
		// missing.
		double lgtd = obj.optDouble("ALGTD", obj.optDouble("LGTD", Double.MAX_VALUE));
		double lttd = obj.optDouble("ALTTD", obj.optDouble("LTTD", Double.MAX_VALUE));
		LatLng point = new LatLng(lttd, lgtd);
		MarkerOptions options = new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(iconId)).title("");
      	// Centers the arrow icon on the station's point.
      	options.anchor(0.5f, 0.5f);
		Marker marker = amap.addMarker(options);
		// Attaches the station JSON to the marker so getInfoWindow and goDatailByMarker can read
		// it.
		marker.setObject(obj);
	}

	private void buildTableRows(JSONArray array) {
		// clear() removes everything, so the area overlay and map setup are redrawn before the new
		// markers are added. Empty input only clears the map.
		amap.clear();
		buildArea();
		setUpMap();
		if (array == null || array.length() == 0) {
			return;
		}
		int len = array.length();
		int wrzhd = 0;
		for (int i = 0; i < len; i++) {
			JSONObject son = array.optJSONObject(i);
			double lgtd = son.optDouble("LGTD", 0);
			double lttd = son.optDouble("LTTD",0);
			double wrz = son.optDouble("WRZ", Double.MAX_VALUE);
			double z = son.optDouble("SW", Double.MAX_VALUE);
			// Counts as over the limit only when both WRZ and SW are present and SW >= WRZ; e.g.
			// WRZ 50.0 with SW 50.0 gets the red arrow.
			boolean overWrz = wrz != Double.MAX_VALUE && z != Double.MAX_VALUE && z >= wrz;
			if (overWrz) {
				wrzhd++;
			}
			buildMarker(son, overWrz);
		}
		// isTotal is false here, so every row counts as a station.
		showTbDataShow("大中型水库", array, false);
	}

	/**
	 * 初始化时间控件
	 */
	private void initTime() {
		// The default range comes as two strings without seconds: start first, then end.
		String[] times = DateConfig.getDefaulDate();
		String startTime = times[0];
		String endTime = times[1];
		startDate = DateUtil.stringToDate(startTime + ":00", null);
		endDate = DateUtil.stringToDate(endTime + ":00", null);
		mEtStartTime.setText(startTime);
		mEtEndTime.setText(endTime);
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View view = View.inflate(getApplicationContext(), R.layout.overlay_popup, null);
		final JSONObject sqSiteData = (JSONObject) marker.getObject();
		StringBuffer snippe = new StringBuffer();
		// Formats SW as "#0.00", so 3.5 is shown as "3.50"; when the formatted value is blank, the
		// water-level line is left out.
		String z = J.getJsonDouble(sqSiteData, "SW", "#0.00");
		String stnm = sqSiteData.optString("STNM", "");
		String stcd = sqSiteData.optString("STCD", "");
		snippe.append("站名:").append(stnm).append("\n");
		if(StringUtils.isNotBlank(z)){
			snippe.append("水位:").append(z).append("(米)");
		}
		TextView title_TextView = (TextView) view.findViewById(R.id.map_bubbleTitle);
		title_TextView.setText(snippe.toString());
		// Tapping the bubble opens the same detail screen as the list.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goDatailActivity(sqSiteData);
			}
		});
		return view;
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		return super.onMarkerClick(marker);
	}

	@Override
	protected void goDatailByMarker(Marker marker) {
		JSONObject sqSiteData = (JSONObject) marker.getObject();
		// Markers without an attached object do nothing.
		if (sqSiteData != null) {
			goDatailActivity(sqSiteData);
		}
	}

	@Override
	protected void goDatailActivity(Object dataObject) {
		JSONObject obj = (JSONObject) dataObject;
		if (obj != null) {
			Intent it = new Intent(this, SKSQDetailActivity_.class);
			it.putExtra("app", getAppString(mApp, 0));
			it.putExtra("stcd", obj.optString("STCD", ""));
			it.putExtra("stnm", obj.optString("STNM", ""));
			it.putExtra("sqType", obj.optString("TYPE", ""));
			// Missing thresholds are sent as Double.MAX_VALUE, the same "absent" value the
			// over-limit checks use.
			it.putExtra("wrz", obj.optDouble("WRZ", Double.MAX_VALUE));// 汛限
			it.putExtra("GRZ", obj.optDouble("GRZ", Double.MAX_VALUE));
			it.putExtra("NORMALKR", obj.optDouble("NORMALKR", Double.MAX_VALUE));
			// Both times come from endDate: the start uses dateToThreeDate with an 08:00:00
			// pattern, and the end is cut to the hour, so 14:37 becomes 14:00:00.
			it.putExtra("startTime", DateUtil.dateToThreeDate(endDate, "yyyy-MM-dd 08:00:00"));
			it.putExtra("endTime", DateUtil.dateToString(endDate, "yyyy-MM-dd HH:00:00"));
			startActivity(it);
		}
	}

	private void showTbDataShow(String type, JSONArray array, boolean isTotal) {
		// A null array counts as zero stations and zero over the limit.
		int length = array != null?array.length():0;
		int wrzhd = 0;
		for (int i = 0; i < length; i++) {
			JSONObject son = array.optJSONObject(i);
			double wrz = son.optDouble("WRZ", Double.MAX_VALUE);
			double z = son.optDouble("SW", Double.MAX_VALUE);
			// Uses the same over-limit test as buildTableRows, so the summary count matches the
			// red markers.
			if (wrz != Double.MAX_VALUE && z != Double.MAX_VALUE && z >= wrz) {
				wrzhd++;
			}
		}
		if(isTotal && length > 0){
			// With isTotal, the total row is left out of the station count, e.g. 12 entries are
			// reported as 11. A missing table has no total row.
			length -=1;
		}
		// Only this type puts the station count in the sentence; other types report only how many
		// are over the limit.
		if (type.equals("大中型水库")) {
			if (wrzhd > 0) {
				// Html.fromHtml is needed so the font tag shows the over-limit count in color.
				mTbDataShow.setText(Html.fromHtml(String.format("全市%s座%s有<font color='#FC8274'>%s</font>座水位超汛限",
						length, type, wrzhd)));
			} else {
				mTbDataShow.setText(Html.fromHtml(String.format("全市%s座%s水位均在汛限以下", length, type)));
			}
		} else {
			if (wrzhd > 0) {
				mTbDataShow.setText(Html.fromHtml(String.format("全市%s有<font color='#FC8274'>%s</font>座水位超汛限", type,
						wrzhd)));
			} else {
				mTbDataShow.setText(Html.fromHtml(String.format("全市%s水位均在汛限以下", type)));
			}
		}

	}

}
