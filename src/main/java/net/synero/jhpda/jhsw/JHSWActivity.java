/*
 * Shows water-level stations on a map and in a sliding list for a chosen time range. afterViews
 * sets up the views, the time panel and the map, and onAfterMap then runs the first query.
 * getSqData fills the start and end times into the configured URL template and fetches a JSON
 * array in the background. buildTableRows redraws the map markers and writes a summary of stations
 * over the warning or critical level, and the list receives a JHSWTableRow adapter over the same
 * array. startDate, endDate and tempurl are shared across these steps. Tapping a list row or a
 * marker bubble opens a detail screen built from that station's JSON and endDate.
 */
package net.synero.jhpda.jhsw;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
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
import net.synero.jhpda.jhsq.JHSQDetailActivity_;
import net.synero.jhpda.utils.DateUtil;
import net.synero.jhpda.utils.J;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.jhsw_main)
public class JHSWActivity extends BaseBaiduMapActivity {
	// 控件
	@ViewById(R.id.sdList)
	SlidingDrawer mSdList;
	@ViewById(R.id.title_data_show)
	TextView mTbDataShow;
	@ViewById(R.id.tv_column2)
	TextView mtv_column2;
	@ViewById(R.id.tv_column3)
	TextView mtv_column3;
	@ViewById(R.id.tv_column4)
	TextView mtv_column4;
	@ViewById(R.id.bt_location)
	Button mBt_location;
	// 时间参数组建
	@ViewById(R.id.yq_time_show)
	TextView mTbTimeShow;
	@ViewById(R.id.yq_sddetail_list)
	ListView mListView;
	// 时间控件事件处理
	private EditTimeListener mEditTimeListener;
	@ViewById(R.id.editBegin)
	EditText mEtStartTime;
	@ViewById(R.id.editEnd)
	EditText mEtEndTime;
	@ViewById(R.id.rlTime)
	LinearLayout mRlTime;
	@ViewById(R.id.time_set_wc_btn)
	Button mBtnTimeWc;
	@ViewById(R.id.time_set_qx_btn)
	Button mBtnTimeQx;
	// 查询开始结束时间
	Date startDate;
	Date endDate;
	String tempurl ;
	// 时间确定
	private View.OnClickListener mTimeWcClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// 时间校验通过后重新查询
			if (mEditTimeListener.getJudgeTime()) {
				String endTime = mEtEndTime.getText().toString();
				endDate = DateUtil.stringToDate(endTime + ":00", null);
				String startTime = mEtStartTime.getText().toString();
				startDate = DateUtil.stringToDate(startTime + ":00", null);
				getSqData();
				mRlTime.setVisibility(View.GONE);
				mRlTime.startAnimation(AnimationUtils.loadAnimation(
						JHSWActivity.this, R.anim.push_up_out));
			}
		}
	};
	/**
	 * Shared by the cancel button, the settings button and the time label, so the clicked view id
	 * selects the action: cancel hides the panel and the other two slide it in. Cancelling leaves
	 * the field text and the stored dates as they were.
	 */
	private View.OnClickListener mTimeQxClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.time_set_qx_btn) {
				mRlTime.setVisibility(View.GONE);
				mRlTime.startAnimation(AnimationUtils.loadAnimation(
						JHSWActivity.this, R.anim.push_up_out));
			} else if (v.getId() == R.id.ibSetting) {
				mRlTime.setVisibility(View.VISIBLE);
				mRlTime.startAnimation(AnimationUtils.loadAnimation(
						JHSWActivity.this, R.anim.push_down_in));
			} else if (v.getId() == R.id.yq_time_show) {
				mRlTime.setVisibility(View.VISIBLE);
				mRlTime.startAnimation(AnimationUtils.loadAnimation(
						JHSWActivity.this, R.anim.push_down_in));
			}
		}
	};

	/**
	 * The order matters: initData sets tempurl and the dates that getSqData reads. initMap comes
	 * before onAfterMap because the query result is drawn onto the map.
	 */
	@AfterViews
	public void afterViews() {
		baseInit();
		initComponent();
		initData();
		initMap();
		onAfterMap();
	}

	@Override
	public void onBeforeInit() {

	}

	// 初始化控件
	@Override
	public void initComponent() {
		mapView = (MapView) findViewById(R.id.yq_map);
	}

	// 初始化成员
	@Override
	public void initData() {
		setHeadTitle(mApp.optString("APPNAME"));
		showBackButton();
		showSettingButton();
		mTbTimeShow.setVisibility(View.GONE);
		// The settings button is drawn as an icon with no text.
		mBtnSetting.setText("");
		mBtnSetting.setBackgroundResource(R.drawable.btn_time_set_new);
		mEditTimeListener = new EditTimeListener(JHSWActivity.this, mEtStartTime,
				mEtEndTime);
		mEtStartTime.setOnFocusChangeListener(mEditTimeListener);
		mEtEndTime.setOnFocusChangeListener(mEditTimeListener);
		mBtnSetting.setOnClickListener(mTimeQxClick);
		mBtnTimeWc.setOnClickListener(mTimeWcClick);
		mBtnTimeQx.setOnClickListener(mTimeQxClick);
		mTbTimeShow.setOnClickListener(mTimeQxClick);
		// 底部关闭时监听 改变图片
		mSdList.setOnDrawerCloseListener(mSliderClose);
		// 底部打开监听 改变图片
		mSdList.setOnDrawerOpenListener(mSliderOpen);
		mListView.setOnItemClickListener(mListItemClick);
		// 初始化时间
		initTime();
		tempurl = mApp.optString("APPURL");
		// Each header is seven characters: the first four (the label) get 16dp and characters 4 to
		// 7, "(m)", get 12dp, with true meaning the sizes are in dip.
		SpannableStringBuilder sp1 = new SpannableStringBuilder("当前水位(m)");
		sp1.setSpan(new AbsoluteSizeSpan(16, true), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp1.setSpan(new AbsoluteSizeSpan(12, true), 4, 7,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mtv_column2.setText(sp1);

		SpannableStringBuilder sp2 = new SpannableStringBuilder("警戒水位(m)");
		sp2.setSpan(new AbsoluteSizeSpan(16, true), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp2.setSpan(new AbsoluteSizeSpan(12, true), 4, 7,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mtv_column3.setText(sp2);
		
		SpannableStringBuilder sp3 = new SpannableStringBuilder("危急水位(m)");
		sp3.setSpan(new AbsoluteSizeSpan(16, true), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp3.setSpan(new AbsoluteSizeSpan(12, true), 4, 7,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mtv_column4.setText(sp3);
		
	}

	@Click(R.id.back_layout_btn)
	public void onClick(View view) {
		switch (view.getId()) {

		}
	}

	/**
	 * 获取所有实时信息
	 */
	private void getSqData() {
		// Both times are sent with seconds and URL-encoded, so a value in the form "yyyy-MM-dd
		// HH:mm:ss" has its space sent as "+" and its colons as "%3A".
		String url = tempurl.replace("@etm@",
				URLEncoder.encode(DateUtil.dateToString(endDate,
						"yyyy-MM-dd HH:mm:ss"))).replace(
				"@btm@",
				URLEncoder.encode(DateUtil.dateToString(startDate,
						"yyyy-MM-dd HH:mm:ss")));
		mTbTimeShow.setText(DateUtil.dateToString(startDate, "yyyy-MM-dd HH:mm")+" ~ "+DateUtil.dateToString(endDate, "yyyy-MM-dd HH:mm"));
		NetWork<String, Void, String[]> nw = new NetWork<String, Void, String[]>();
		nw.setNetWorkListen(new NetWork.NetWorkListen<String, Void, String[]>() {
			// Held in a field so the dialog shown in onPreExecute can be dismissed in
			// onPostExecute.
			CustomProgressDialog dialog;

			@Override
			public void onPreExecute() {
				dialog = createWaitingDialog();
				dialog.show();
			}

			@Override
			public void onProgressUpdate(Void... values) {

			}

			@Override
			public String[] doInBackground(String... params) {
				return NetWork.getData(JHSWActivity.this, params[0]);
			}

			@Override
			public void onPostExecute(String[] results) {
				dialog.dismiss();
				// Index 0 is a status, "success", "nodata" or anything else; index 1 is the JSON
				// text on success or the message to show otherwise.
				String result = results[0];
				// Starts empty, so a failed or empty query still redraws the map and resets the
				// list with no rows.
				JSONArray array = new JSONArray();
				if (result.equals("success")) {
					try {
						array = new JSONArray(results[1]);
						System.out.println(array.toString());

					} catch (Exception e) {
						array = new JSONArray();
						mTbDataShow.setText(R.string.dataparseerror);
						showMessageDialog(getString(R.string.dataparseerror));
					}
				} else if (result.equals("nodata")) {
					showNoDataToast();
					mTbDataShow.setText(R.string.nodata);
				} else {
					// For any other status, index 1 is taken as readable text and shown both in
					// the dialog and in the header.
					showMessageDialog(results[1]);
					mTbDataShow.setText(results[1]);
				}
				buildTableRows(array);
				JHSWTableRow nRow = new JHSWTableRow(JHSWActivity.this, array);
				mListView.setAdapter(nRow);
			}
		});
		nw.execute(url);
	}

	// 无数据提示
	private void showNoDataToast() {
		AlertDialog.Builder alert = new AlertDialog.Builder(JHSWActivity.this);
		alert.setTitle(R.string.tishi);
		alert.setMessage(getString(R.string.sqnodata));
		final AlertDialog dialog = alert.create();
		dialog.show();
		// The handler posts to the thread that creates it, here the UI thread, and closes the
		// dialog after 2000 ms with no user action.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 2000);
	}

	// 提示查询错误
	private void showMessageDialog(String msg) {
		CustomDialog.Builder alert = this.getDialogWithTitle();
		alert.setMessage(msg);
		// Retrying reruns getSqData with the same startDate and endDate.
		alert.setPositiveButton(R.string.resetDeal,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						getSqData();
					}
				});
		alert.setNegativeButton(getString(R.string.cancel), null);
		alert.show();
	}

	/**
	 * 添加标记方法
	 * @param obj 站点水文信息
	 * @param isWrz 是否超警戒
	 * @param isGrz 是否超危急
	 */
	private void buildMarker(JSONObject obj, boolean isWrz, boolean isGrz) {
		// The critical flag is checked first, so a station over both levels gets the red icon.
		int iconId = R.drawable.arrow_down_blue;
		if (isGrz) {
			iconId = R.drawable.arrow_down_red;
		} else if (isWrz) {
			iconId = R.drawable.arrow_down_orange;
		}
		// The ALGTD and ALTTD fields win, with LGTD and LTTD as fallbacks; when both are missing,
		// Double.MAX_VALUE is used.
		double lgtd = obj.optDouble("ALGTD", obj.optDouble("LGTD",
				Double.MAX_VALUE));
		double lttd = obj.optDouble("ALTTD", obj.optDouble("LTTD",
				Double.MAX_VALUE));
		LatLng point = new LatLng(lttd, lgtd);
		MarkerOptions options = new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(iconId)).title("");
		// Centring the anchor places the middle of the icon on the point.
		options.anchor(0.5F, 0.5F);
		Marker marker = amap.addMarker(options);
		// The station JSON is attached so getInfoWindow and goDatailByMarker can read it back from
		// the marker.
		marker.setObject(obj);
	}

	// 重写 水位 特殊信息描述
	private void buildTableRows(JSONArray array) {
		int len = array.length();
		// The map is cleared and its base layers rebuilt on every query, so markers from an
		// earlier range do not pile up.
		amap.clear();
		buildArea();
		setUpMap();
		moveMapCenter();
		int wrzhd = 0;
		int wrzgrz = 0;
		for (int i = 0; i < len; i++) {
			JSONObject son = array.optJSONObject(i);

			double lgtd = son.optDouble("LGTD", 0);
			double lttd = son.optDouble("LTTD", 0);
			// Double.MAX_VALUE marks a missing field. A station is only counted, and its marker
			// only coloured, when both its level and the threshold are present. One over the
			// critical level counts as over warning too, also when it has no warning level.
			double wrz = son.optDouble("WRZ", Double.MAX_VALUE);
			double grz = son.optDouble("GRZ", Double.MAX_VALUE);
			double z = son.optDouble("SW", Double.MAX_VALUE);
			if (z != Double.MAX_VALUE && (z >= wrz || z >= grz)) {
				wrzhd++;
			}
			if (grz != Double.MAX_VALUE && z != Double.MAX_VALUE
					&& z >= grz) {
				wrzgrz++;
			}
			buildMarker(son, z != Double.MAX_VALUE && z >= wrz, z != Double.MAX_VALUE && z >= grz);
		}
		// wrzhd also counts critical stations, so it is never below wrzgrz. Example: wrzhd 5 and
		// wrzgrz 2 shows 3 over warning and 2 over critical; 2 and 2 shows only the critical
		// count; 3 and 0 shows only the warning count; 0 and 0 shows the safe text.
		if (wrzhd > 0 && wrzgrz > 0 && wrzhd > wrzgrz) {
			mTbDataShow.setText(Html.fromHtml(String
					.format("江河水文站水位有<font color='#FF7F00'>%s</font>个超警戒，<font color='#FF0000'>%s</font>个超危急",
							wrzhd - wrzgrz, wrzgrz)));
		} else if (wrzgrz > 0 && wrzhd == wrzgrz) {
			mTbDataShow.setText(Html.fromHtml(String
					.format("全市主要江河水文站水位有<font color='#FF0000'>%s</font>个超危急",
							wrzgrz)));
		} else if (wrzhd > 0 && wrzgrz == 0) {
			mTbDataShow.setText(Html.fromHtml(String
					.format("全市主要江河水文站水位有<font color='#FF7F00'>%s</font>个超警戒",
							wrzhd)));
		} else {
			mTbDataShow.setText(R.string.jhsw_safe);
		}
	}

	// 初始化时间
	private void initTime() {
		// The fields and the stored dates are filled from the same strings, so the first query
		// matches what the panel shows.
		String[] times = DateConfig.getDefaulDate();
		String startTime = times[0];
		String endTime = times[1];
		startDate = DateUtil.stringToDate(startTime + ":00", null);
		endDate = DateUtil.stringToDate(endTime + ":00", null);
		mEtStartTime.setText(startTime);
		mEtEndTime.setText(endTime);
	}

	// 抽屉打开
	private SlidingDrawer.OnDrawerOpenListener mSliderOpen = new SlidingDrawer.OnDrawerOpenListener() {
		@Override
		public void onDrawerOpened() {
			mTbDataShow.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_ljtx, 0, 0, 0);
			// Opening the drawer also hides the time panel.
			mRlTime.setVisibility(View.GONE);
		}
	};
	// 抽屉关闭
	private SlidingDrawer.OnDrawerCloseListener mSliderClose = new SlidingDrawer.OnDrawerCloseListener() {
		@Override
		public void onDrawerClosed() {
			mTbDataShow.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_ljts, 0, 0, 0);

		}
	};
	private AdapterView.OnItemClickListener mListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each row view must carry its station JSONObject as its tag for this cast to work.
			JSONObject obj = (JSONObject) view.getTag();
			goDatailActivity(obj);
		}
	};

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null here leaves the map to use getInfoWindow, which builds the whole bubble.
		return null;
	}

	// 地图气泡
	@Override
	public View getInfoWindow(Marker marker) {
		View view = View.inflate(getApplicationContext(),
				R.layout.overlay_popup, null);
		final JSONObject sqSiteData = (JSONObject) marker.getObject();
		StringBuffer snippe = new StringBuffer();
		// The level is formatted with the pattern "#0.00", so 12.3 would show as "12.30". When it
		// comes back blank, the level line is left out and only the station name is shown.
		String z = J.getJsonDouble(sqSiteData, "SW", "#0.00");
		String stnm = sqSiteData.optString("STNM", "");
		String stcd = sqSiteData.optString("STCD", "");
		snippe.append("站名:").append(stnm).append("\n");
		if (StringUtils.isNotBlank(z)) {
			snippe.append("水位:").append(z).append("(米)");
		}
		TextView title_TextView = (TextView) view
				.findViewById(R.id.map_bubbleTitle);
		title_TextView.setText(snippe.toString());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goDatailActivity(sqSiteData);
			}
		});
		return view;
	}

	@Override
	public void onAfterMap() {
		getSqData();
	}

	// 点击标注事件
	@Override
	public boolean onMarkerClick(final Marker marker) {
		return super.onMarkerClick(marker);
	}

	// 重写底层地图方法
	@Override
	protected void goDatailByMarker(Marker marker) {
		// Markers without an attached object open nothing.
		JSONObject sqSiteData = (JSONObject) marker.getObject();
		if(sqSiteData!=null){
			goDatailActivity(sqSiteData);
		}
	}

	@Override
	protected void goDatailActivity(Object dataObject) {
		JSONObject obj = (JSONObject)dataObject;
		Intent intent;
		String stnm = obj.optString("STNM", "");
		// The JHSQ detail screen is used only when APPCODE is "jhsq" and the station name is not a
		// substring of the fixed list string; all other cases go to the JHSW detail screen.
		if (mApp.optString("APPCODE").equals("jhsq")
				&& !"浦江、佛堂、河盘桥、洋港".contains(stnm)) {
			intent = new Intent(JHSWActivity.this, JHSQDetailActivity_.class);
		} else {
			intent = new Intent(JHSWActivity.this, JHSWDetailActivity_.class);
		}
		intent.putExtra("app", getAppString(mApp,0));
		intent.putExtra("stcd", obj.optString("STCD", ""));
		intent.putExtra("stnm", obj.optString("STNM", ""));
		intent.putExtra("sqType", obj.optString("TYPE", ""));
		// Missing thresholds are passed as Double.MAX_VALUE, the same marker for a missing value
		// used in buildTableRows.
		intent.putExtra("wrz", obj.optDouble("WRZ", Double.MAX_VALUE));
		intent.putExtra("GRZ", obj.optDouble("GRZ", Double.MAX_VALUE));
		// Both extras come from endDate: the end is endDate cut to the whole hour, and the start
		// comes from dateToThreeDate with an 08:00:00 pattern.
		intent.putExtra("startTime",
				DateUtil.dateToThreeDate(endDate, "yyyy-MM-dd 08:00:00"));
		intent.putExtra("endTime",
				DateUtil.dateToString(endDate, "yyyy-MM-dd HH:00:00"));
		startActivity(intent);
	}
}
