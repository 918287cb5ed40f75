/*
 * Shows rainfall readings for a chosen time window as coloured markers on an AMap map, and passes
 * the same data to two switchable fragments. After the views are injected, afterViews sets up the
 * header, listeners, default times and both fragments, then the map, and onAfterMap sends the
 * first request through getYqData. Each request fills the URL template with the encoded start and
 * end times and runs it through NetWork. On success it hands the parsed JSON to filterAndShowData,
 * which filters rows by the area label, redraws the markers and refreshes the fragments. startDate
 * and endDate are shared by the request, the fragment arguments and the detail screen. Confirming
 * the time panel, picking an area or retrying a failed request all run the same request again.
 */
package net.synero.jhpda.yqcx;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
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
import net.synero.jhpda.common.BaseFragment;
import net.synero.jhpda.common.NetWork;
import net.synero.jhpda.config.DateConfig;
import net.synero.jhpda.utils.DateUtil;
import net.synero.jhpda.utils.J;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 雨情查询
 */
@EActivity(R.layout.yq_main)
public class YQCXActivity extends BaseBaiduMapActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Query window, set by initTime at startup and by mTimeWcClick. It is read by the request, the
	 * fragment arguments and the detail Intent.
	 */
	private Date endDate;
	private Date startDate;
	private EditTimeListener mEditTimeListener;
	private String tempurl;
	/**
	 * Area list from the TOTLETABLE part of the last response handled by filterAndShowData. It is
	 * null until such a response arrives, and it is what the area chooser is given.
	 */
	private JSONArray mCitysJsonAry;
	/**
	 * Selected area, kept equal to the text of mTvFilterArea, which is what the filter actually
	 * reads.
	 */
	private String mCurCity = "全市";
	private YQDataFilter mYqDataFilter;
	/**
	 * Fragment currently shown; setupFragment starts it at mYQXXFragment and onCheckedChanged
	 * swaps it.
	 */
	private BaseFragment mCurFragment;
	private YQTJFragment mYQTjFragment;
	private YQXXFragment mYQXXFragment;
	@ViewById(R.id.time_set_wc_btn)
	Button mBtnTimeWc;
	@ViewById(R.id.time_set_qx_btn)
	Button mBtnTimeQx;
	@ViewById(R.id.editEnd)
	EditText mEtEndTime;
	@ViewById(R.id.editBegin)
	EditText mEtStartTime;
	@ViewById(R.id.rlTime)
	LinearLayout mRlTime;
	@ViewById(R.id.sdList)
	SlidingDrawer mSdList;
	@ViewById(R.id.ivtuli_btn)
	ImageView mIvyqBtn;
	@ViewById(R.id.tuli)
	View mIvyqtuli;
	@ViewById(R.id.title_data_show)
	TextView mTbDataShow;
	@ViewById(R.id.yq_time_show)
	TextView mTbTimeShow;
	@ViewById(R.id.flList)
	public FrameLayout mFlList;
	@ViewById(R.id.rgHeader)
	public RadioGroup mRadioGroup;
	@ViewById(R.id.edit_filter_area)
	EditText mTvFilterArea;

	@Override
	public void onBeforeInit() {
	}

	@Override
	public void initComponent() {
		mapView = (MapView) findViewById(R.id.yq_map);
	}

	/**
	 * The order matters: initData needs the injected views, and the first request in onAfterMap is
	 * sent last, after initMap.
	 */
	@AfterViews
	public void afterViews() {
		baseInit();
		initComponent();
		initData();
		initMap();
		onAfterMap();
	}

	/**
	 * @Title：OnClick @Description:点击事件布局中的1级点击事件<br>
	 *                  使用 @Click({id1,id2,id3,......}) 可以向一个点击事件添加多个控件<br>
	 *                  点击事件函数参数只可以使用 View<br>
	 * @return void 返回类型
	 */
	@Click({ R.id.edit_filter_area })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.edit_filter_area:
			// Before the first successful response, mCitysJsonAry is still null here.
			mYqDataFilter.showCityChoice(this, mCitysJsonAry, mCurCity, mCityListerner);
			break;
		}
	}

	@Override
	public void initData() {
		setHeadTitle(mApp.optString("APPNAME"));
		showBackButton();
		showSettingButton();
		// 修改时间设置按钮文字
		mBtnSetting.setText("");
		mBtnSetting.setBackgroundResource(R.drawable.btn_time_set_new);
		mEditTimeListener = new EditTimeListener(this, mEtStartTime, mEtEndTime);
		mEtStartTime.setOnFocusChangeListener(mEditTimeListener);
		mEtEndTime.setOnFocusChangeListener(mEditTimeListener);

		// The settings button and the time header open the time panel through mTimeQxClick, which
		// tells the views apart by id.
		mBtnSetting.setOnClickListener(mTimeQxClick);
		mBtnTimeWc.setOnClickListener(mTimeWcClick);
		mBtnTimeQx.setOnClickListener(mTimeQxClick);
		mTbTimeShow.setOnClickListener(mTimeQxClick);
		mSdList.setOnDrawerCloseListener(mSliderClose);
		mSdList.setOnDrawerOpenListener(mSliderOpen);
		mRadioGroup.setOnCheckedChangeListener(this);
		mIvyqBtn.setOnClickListener(mTuliBtnClick);

		// initTime must run before setupFragment, which formats startDate and endDate into the
		// fragment arguments.
		initTime();
		tempurl = mApp.optString("APPURL");
		setupFragment();
		mYqDataFilter = new YQDataFilter();
		// Writing the label seeds the area filter that filterAndShowData reads.
		mTvFilterArea.setText(mCurCity);

	}

	// 请求数据 初始化开始时间 结束时间 查询雨情信息
	private void getYqData() {
		// 结束时间是否整点
		String endstr = "";
		// An end time already on the hour is sent as is. Any other end time goes through
		// dateToAfterHour with minutes and seconds forced to 00, so the query ends on a whole
		// hour. The header below still shows the unrounded endDate.
		if (DateUtil.isIntegral(endDate)) {
			endstr = URLEncoder.encode(DateUtil.dateToString(endDate, "yyyy-MM-dd HH:mm:ss"));
		} else {
			endstr = URLEncoder.encode(DateUtil.dateToAfterHour(endDate, "yyyy-MM-dd HH:00:00"));
		}
		// The start time is sent with its own minutes and seconds; only the end time is rounded.
		String url = tempurl.replace("@btm@", URLEncoder.encode(DateUtil.dateToString(startDate, "yyyy-MM-dd HH:mm:ss")))
				.replace("@etm@", endstr);
		mTbTimeShow.setText(DateUtil.dateToString(startDate, "yyyy-MM-dd HH:mm") + " ~ " + DateUtil.dateToString(endDate, "yyyy-MM-dd HH:mm"));
		// results[0] is read as a status ("success", "nodata" or anything else), and results[1] as
		// the JSON text or the message to show.
		new NetWork<String, Void, String[]>().setNetWorkListen(new NetWork.NetWorkListen<String, Void, String[]>() {
			CustomProgressDialog dialog;

			@Override
			public void onPreExecute() {
				dialog = createWaitingDialog();
				dialog.show();
			}

			@Override
			public String[] doInBackground(String... params) {
				return NetWork.getData(YQCXActivity.this, params[0]);
			}

			@Override
			public void onPostExecute(String[] results) {
				dialog.dismiss();
				String result = results[0];
				JSONObject mTableHead = null;
				JSONArray mTableRows = new JSONArray();
				// Only a parsed success leaves mTableHead non-null. On a parse error, no data or a
				// server error it stays null, so filterAndShowData does nothing and the map and
				// fragments keep the previous results.
				if (result.equals("success")) {
					try {
						mTableHead = new JSONObject(results[1]);
						mTableRows = mTableHead.optJSONArray("TABLE1");
					} catch (Exception e) {
						mTableRows = new JSONArray();
						mTbDataShow.setText(R.string.dataparseerror);
						showMessageDialog(getString(R.string.dataparseerror));
					}
				} else if (result.equals("nodata")) {
					showNoDataToast();
					mTbDataShow.setText(R.string.nodata);
				} else {
					// Any other status shows results[1] in a dialog whose retry button repeats the
					// same request.
					showMessageDialog(results[1]);
				}
				filterAndShowData(mTableHead);
			}

			@Override
			public void onProgressUpdate(Void... values) {
			}

		}).execute(url);
	}

	// 显示无数据提示
	private void showNoDataToast() {
		CustomDialog.Builder alert = getDialog();
		alert.setTitle(R.string.tishi);
		// The dialog has no button; it closes itself 2000 ms later through a Handler bound to the
		// thread that created it.
		alert.setMessage(getString(R.string.time_nodate, DateUtil.dateToString(startDate, "yyyy-MM-dd HH:mm"), DateUtil.dateToString(endDate, "yyyy-MM-dd HH:mm")));
		final CustomDialog dialog = alert.create();
		dialog.show();
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		};
		handler.postDelayed(runnable, 2000);
	}

	// 显示服务器错误详细信息相应对话框重试取消
	private void showMessageDialog(String msg) {
		CustomDialog.Builder alert = getDialogWithTitle();
		alert.setMessage(msg);
		alert.setPositiveButton(R.string.resetDeal, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Retrying reuses the current startDate, endDate and area label.
				getYqData();
			}
		});
		alert.setNegativeButton(getString(R.string.cancel), null);
		alert.show();
	}

	// 绘制图钉 需要的yl 以及 json数据
	private void buildMarker(JSONObject obj, double drp) {
		// 0,(0,10],(10,25],(25,50],(50,100],(100,250],>250
		if (drp <= 0) {
			return;
		}
		// 雨情在 0mm
		int pic = R.drawable.yq_0;
		// Each band includes its upper bound: 25 gives yq_2 and 25.1 gives yq_3, while anything
		// above 250 gives yq_6.
		if (drp > 0 && drp <= 10) {
			pic = R.drawable.yq_1;
		} else if (drp > 10 && drp <= 25) {
			pic = R.drawable.yq_2;
		} else if (drp > 25 && drp <= 50) {
			pic = R.drawable.yq_3;
		} else if (drp > 50 && drp <= 100) {
			pic = R.drawable.yq_4;
		} else if (drp > 100 && drp <= 250) {
			pic = R.drawable.yq_5;
		} else if (drp > 250) {
			pic = R.drawable.yq_6;
		}
		BitmapDescriptor iconmarker = BitmapDescriptorFactory.fromResource(pic);
		// Coordinates prefer ALGTD/ALTTD, fall back to LGTD/LTTD, and finally to Double.MAX_VALUE
		// when both keys are absent.
		double lgtd = obj.optDouble("ALGTD", obj.optDouble("LGTD", Double.MAX_VALUE));
		double lttd = obj.optDouble("ALTTD", obj.optDouble("LTTD", Double.MAX_VALUE));
		LatLng point = new LatLng(lttd, lgtd);
		// 构建MarkerOption，用于在地图上添加Marker
		MarkerOptions options = new MarkerOptions().position(point).icon(iconmarker).title("");
		// Centres the icon on the station point.
		options.anchor(0.5f, 0.5f);
		// 在地图上添加Marker，并显示
		Marker marker = amap.addMarker(options);
		// The row is stored on the marker so getInfoWindow and goDatailByMarker can read it back.
		marker.setObject(obj);
	}

	// 表格数据初始化
	private void buildTableRows(JSONArray array) {
		int len = array.length();
		// Old markers are cleared, and buildArea and setUpMap run again before this query's
		// markers are added.
		amap.clear();
		buildArea();
		setUpMap();
		// With no rows the map is still cleared, but mTbDataShow keeps its previous text.
		if (len > 0) {
			JSONObject son = null;
			double max = 0;
			for (int i = 0; i < len; i++) {
				JSONObject tempson = array.optJSONObject(i);
				double tempdrp = tempson.optDouble("YL", 0.0);
				// Strict > keeps the first station on ties: YL values 3, 12, 12 pick the second
				// row, with max 12.
				if (tempdrp > max && tempdrp != 0) {
					son = tempson;
					max = tempdrp;
				}
				buildMarker(tempson, tempdrp);
			}
			if (son != null) {
				String addvnm = J.getJsonString(son, "ADNM");
				// An area name of "-" is shown as empty; rainfall is formatted with one decimal.
				mTbDataShow.setText(getString(R.string.maxyl, addvnm.equals("-") ? "" : addvnm, J.getJsonString(son, "STNM"), J.getJsonDouble(son, "YL", "#0.0")));
			} else {
				// Reached when rows exist but none has positive rainfall.
				mTbDataShow.setText(R.string.nomaxyl);
			}
		}
	}

	private void filterAndShowData(JSONObject jsonResult) {
		if (jsonResult != null) {
			// 数据过滤
			JSONArray tableDataAry = jsonResult.optJSONArray("TABLE1");
			// Filtering uses the trimmed text of the area label.
			JSONArray filterResult = mYqDataFilter.doAreaDataFilter(mTvFilterArea.getText().toString().trim(), tableDataAry);
			mCitysJsonAry = jsonResult.optJSONArray("TOTLETABLE");
			if (mYQXXFragment != null) {
				// mYQXXFragment gets only the filtered rows, while mYQTjFragment gets the whole
				// unfiltered response.
				mYQXXFragment.setListData(filterResult);
			}
			if (mYQTjFragment != null) {
				mYQTjFragment.setListData(jsonResult);
			}
			buildTableRows(filterResult);
			// Runs after both fragments have their data, so changeData sees the new rows.
			nofityFragmentData();
		}
	}

	// 获取默认开始时间和结束时间
	private void initTime() {
		// times[0] is the start and times[1] the end; both are also written to the edit fields, so
		// the panel opens showing them.
		String[] times = DateConfig.getYQDetialDefaulDate();
		String startTime = times[0];
		String endTime = times[1];
		// The default strings stop at the hour and get ":00:00" appended. The edit fields stop at
		// the minute and get only ":00" (see mTimeWcClick).
		startDate = DateUtil.stringToDate(startTime + ":00:00", null);
		endDate = DateUtil.stringToDate(endTime + ":00:00", null);
		mEtStartTime.setText(startTime);
		mEtEndTime.setText(endTime);
	}

	@Override
	public View getInfoContents(Marker arg0) {
		// 自定义弹出框系不带图标
		return null;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		View view = View.inflate(getApplicationContext(), R.layout.overlay_popup, null);
		// Each marker carries the station row attached in buildMarker.
		final JSONObject sqSiteData = (JSONObject) marker.getObject();
		StringBuffer snippe = new StringBuffer();
		String drp = J.getJsonDouble(sqSiteData, "YL", "#0.0");
		String stnm = sqSiteData.optString("STNM", "");
		snippe.append("站名:").append(stnm).append("\n");
		// J.getJsonDouble formats YL with one decimal, and the rainfall line is added only when
		// that text is not blank.
		if (StringUtils.isNotBlank(drp)) {
			snippe.append("雨量:").append(drp).append("(毫米)");
		}
		// 弹出框标题
		TextView title_TextView = (TextView) view.findViewById(R.id.map_bubbleTitle);
		title_TextView.setText(snippe.toString());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the popup opens the same detail screen as goDatailByMarker.
				goDatailActivity(sqSiteData);
			}
		});
		return view;
	}

	@Override
	public void onAfterMap() {
		getYqData();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves fragement null, and nothing changes.
		YQBaseFragment fragement = null;
		switch (checkedId) {
		case R.id.btnPlay:
			fragement = mYQXXFragment;
			break;
		case R.id.btnList:
			fragement = mYQTjFragment;
			break;
		}
		if (fragement != null && mCurFragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Hiding rather than removing keeps both fragments and their data alive across
			// switches.
			ft.hide(mCurFragment).show(fragement).commit();
			mCurFragment = fragement;
			mCurFragment.changeData();
		}
	}

	// 通知fragment需要执行changeData函数
	private void nofityFragmentData() {
		// Only the shown fragment is told to reload. Both fragments got the same Bundle in
		// setupFragment, and onCheckedChanged calls changeData again after a switch.
		mCurFragment.getArguments().putString("app", getAppString(mApp, 0));
		// Seconds are written as 00 whatever the Date holds.
		mCurFragment.getArguments().putString("startTime", DateUtil.dateToString(startDate, "yyyy-MM-dd HH:mm:00"));
		mCurFragment.getArguments().putString("endTime", DateUtil.dateToString(endDate, "yyyy-MM-dd HH:mm:00"));
		mCurFragment.changeData();
	}

	// 初始化fragment数据
	private void setupFragment() {
		mYQXXFragment = YQXXFragment_.builder().build();
		mYQTjFragment = YQTJFragment_.builder().build();
		// 传入fragment的参数 app startTime endTime
		Bundle args = new Bundle();
		// The app argument here is mApp.toString(), while later updates and the detail screen use
		// getAppString(mApp, 0).
		args.putString("app", mApp.toString());
		args.putString("startTime", DateUtil.dateToString(startDate, "yyyy-MM-dd HH:mm:00"));
		args.putString("endTime", DateUtil.dateToString(endDate, "yyyy-MM-dd HH:mm:00"));
		mYQXXFragment.setArguments(args);
		mYQTjFragment.setArguments(args);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Both fragments are added to flPicBody and one is hidden, so onCheckedChanged only has to
		// hide one and show the other.
		ft.add(R.id.flPicBody, mYQXXFragment);
		ft.add(R.id.flPicBody, mYQTjFragment);
		ft.show(mYQXXFragment);
		ft.hide(mYQTjFragment);
		mCurFragment = mYQXXFragment;
		ft.commit();
	}

	private View.OnClickListener mTimeWcClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// getJudgeTime gates the query; when it returns false, nothing changes and the panel
			// stays open.
			if (mEditTimeListener.getJudgeTime()) {
				String startTime = mEtStartTime.getText().toString();
				String endTime = mEtEndTime.getText().toString();
				// The edit fields hold times to the minute, so only seconds are appended.
				startDate = DateUtil.stringToDate(startTime + ":00", null);
				endDate = DateUtil.stringToDate(endTime + ":00", null);
				getYqData();
				mRlTime.setVisibility(View.GONE);
				mRlTime.startAnimation(AnimationUtils.loadAnimation(YQCXActivity.this, R.anim.push_up_out));
			}

		}
	};

	// 时间设置面板的显示与隐藏
	private View.OnClickListener mTimeQxClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Cancel only hides the panel; any edited field text is kept for the next time it
			// opens.
			if (v.getId() == R.id.time_set_qx_btn) {
				mRlTime.setVisibility(View.GONE);
				mRlTime.startAnimation(AnimationUtils.loadAnimation(YQCXActivity.this, R.anim.push_up_out));
			} else if (v.getId() == R.id.ibSetting) {
				mRlTime.setVisibility(View.VISIBLE);
				mRlTime.startAnimation(AnimationUtils.loadAnimation(YQCXActivity.this, R.anim.push_down_in));
			} else if (v.getId() == R.id.yq_time_show) {
				mRlTime.setVisibility(View.VISIBLE);
				mRlTime.startAnimation(AnimationUtils.loadAnimation(YQCXActivity.this, R.anim.push_down_in));
			}
		}
	};

	// 滑动抽屉关闭事件
	private SlidingDrawer.OnDrawerCloseListener mSliderClose = new SlidingDrawer.OnDrawerCloseListener() {
		@Override
		public void onDrawerClosed() {
			mTbDataShow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ljts, 0, 0, 0);
		}
	};
	// 滑动抽屉开启事件
	private SlidingDrawer.OnDrawerOpenListener mSliderOpen = new SlidingDrawer.OnDrawerOpenListener() {
		@Override
		public void onDrawerOpened() {
			mTbDataShow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ljtx, 0, 0, 0);
			// Opening the drawer also hides the time panel.
			mRlTime.setVisibility(View.GONE);
		}
	};
	// 图例点击事件
	private View.OnClickListener mTuliBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The legend toggles on its current visibility, and the button image is swapped to
			// match.
			if (mIvyqtuli.getVisibility() == View.GONE) {
				mIvyqtuli.setVisibility(View.VISIBLE);
				mIvyqBtn.setImageResource(R.drawable.tuli_close);
				mIvyqtuli.startAnimation(AnimationUtils.loadAnimation(YQCXActivity.this, R.anim.fade_in));
			} else {
				mIvyqtuli.setVisibility(View.GONE);
				mIvyqBtn.setImageResource(R.drawable.btn_tl);
				mIvyqtuli.startAnimation(AnimationUtils.loadAnimation(YQCXActivity.this, R.anim.fade_out));
			}
		}
	};

	// 地区选择事件
	YQDataFilter.CitySelectListerner mCityListerner = new YQDataFilter.CitySelectListerner() {
		@Override
		public void onCitySelect(String city) {
			// The label takes the new area, and the data are queried again to be filtered by it.
			mCurCity = city;
			mTvFilterArea.setText(mCurCity);
			getYqData();
		}
	};

	@Override
	public boolean onMarkerClick(Marker marker) {
		super.onMarkerClick(marker);
		// Returning false leaves AMap's default marker click behaviour in place after the base
		// handling.
		return false;
	}

	@Override
	protected void goDatailByMarker(Marker marker) {
		JSONObject sqSiteData = (JSONObject) marker.getObject();
		if (sqSiteData != null) {
			goDatailActivity(sqSiteData);
		}

	}

	@Override
	protected void goDatailActivity(Object dataObject) {
		JSONObject sqSiteData = (JSONObject) dataObject;
		StringBuffer snippe = new StringBuffer();
		String stnm = sqSiteData.optString("STNM", "");
		String stcd = sqSiteData.optString("STCD", "");
		// The detail screen gets the same window as this query, with seconds set to 00, plus the
		// station's STNM and STCD, which are empty strings when absent.
		Intent it = new Intent(YQCXActivity.this, YQCXDetailActivity_.class);
		it.putExtra("startTime", DateUtil.dateToString(startDate, "yyyy-MM-dd HH:mm:00"));
		it.putExtra("endTime", DateUtil.dateToString(endDate, "yyyy-MM-dd HH:mm:00"));
		it.putExtra("stnm", stnm);
		it.putExtra("stcd", stcd);
		it.putExtra("app", getAppString(mApp, 0));
		startActivity(it);
	}
}
