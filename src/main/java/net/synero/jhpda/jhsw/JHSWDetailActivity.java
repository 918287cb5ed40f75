/*
 * Shows one station's water-level history for a chosen time range as a line chart, a legend with
 * summary text, and a list of readings. initData reads the station code, type, warning level (wrz)
 * and critical level (GRZ) from the launching intent, sets the two shared calendars mStartTime and
 * mEndTime, and loads that range. The arrow buttons and the time picker both change those
 * calendars and then call getSWData again. getSWData fills a URL template and fetches in the
 * background, and its onPostExecute passes the same JSON array to calculatMaxMin, drawChart and a
 * JHSWDetailTableRow adapter.
 */
package net.synero.jhpda.jhsw;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.synero.exview.widget.CustomDialog;
import net.synero.exview.widget.CustomProgressDialog;
import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseActivity;
import net.synero.jhpda.common.NetWork;
import net.synero.jhpda.common.chart.ChartCommon;
import net.synero.jhpda.common.chart.LineChartManager;
import net.synero.jhpda.config.DateConfig;
import net.synero.jhpda.utils.DateUtil;
import net.synero.jhpda.utils.NumberUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.jhsw_detail)
public class JHSWDetailActivity extends BaseActivity {

	@ViewById(R.id.vGraphic)
	FrameLayout mChart;
	@ViewById(R.id.rlTime)
	LinearLayout mRlTime;// 时间控件
	@ViewById(R.id.ibForwordTime)
	ImageButton ibForwordTime;

	@ViewById(R.id.tvTuli)
	TextView mTvTuli;
	@ViewById(R.id.tvHeji)
	TextView mTvHeJi;
	@ViewById(R.id.ibBackTime)
	ImageButton ibBackTime;
	@ViewById(R.id.tvTimeShow)
	TextView mTimeShow;

	@ViewById(R.id.yq_detail_list)
	ListView mLvItem;

	@ViewById(R.id.tvStnm)
	TextView mTvStnm;
	@ViewById(R.id.tv_column2)
	TextView mtv_column2;

	@ViewById(R.id.dynamic_chart1)
	LineChart mLindeChart;// 实时图
	/**
	 * Created in initData around mLindeChart; drawChart depends on it being set before any data
	 * arrives.
	 */
	private LineChartManager lineChartManager;

	private String mUrl; // 网址
	private String mStcd;
	private String mSqtype;

	/**
	 * Warning level from the intent, or Double.MAX_VALUE when the extra is absent; the summary
	 * text and the chart's axis range treat that value as no level.
	 */
	private double mWrz;
	private double mGrz;

	/**
	 * The current query range, shared by the arrow buttons, the picker callback, the no-data
	 * message, the time label and the chart.
	 */
	private Calendar mStartTime;
	private Calendar mEndTime;

	/**
	 * Kept from onBeforeInit because initData reads every station extra from it.
	 */
	private Intent mSelf;
	private DetailTimeCtrl mDateTimeCtrl;// 时间选择对象

	@Override
	public void onBeforeInit() {
		// 初始化一些数据
		mSelf = getIntent();
	}

	@AfterViews
	public void afterViews() {
		// Runs once the annotated views are bound, so initData can use them.
		baseInit();
		initData();
	}

	@Override
	public void initData() {
		setHeadTitle(mApp.optString("APPNAME", ""));
		showBackButton();
		showSettingButton();
		lineChartManager = new LineChartManager(mLindeChart);
		lineChartManager.setDescription("");
		mBtnSetting.setText("");
		mBtnSetting.setBackgroundResource(R.drawable.btn_time_set_new);
		mBtnSetting.setOnClickListener(mTimeShowClick);
		
		mTvStnm.setText(mSelf.getStringExtra("stnm") + "站水位过程线");
		mUrl = mApp.optString("APPURL");
		mStcd = mSelf.getStringExtra("stcd");
		mSqtype = mSelf.getStringExtra("sqType");
		mWrz = mSelf.getDoubleExtra("wrz", Double.MAX_VALUE);
		mGrz = mSelf.getDoubleExtra("GRZ", Double.MAX_VALUE);

		// The start is parsed from the "startTime" extra and the end is the current moment.
		Date start = DateUtil.stringToDate(mSelf.getStringExtra("startTime"), null);
		Date end = Calendar.getInstance().getTime();

		mStartTime = Calendar.getInstance();
		mEndTime = Calendar.getInstance();
		// Date's year counts from 1900, hence the +1900. The start is cut to the whole hour and
		// the end to the whole minute, so a start of 14:37 becomes 14:00:00.
		mStartTime.set(start.getYear() + 1900, start.getMonth(), start.getDate(), start.getHours(), 0, 0);
		mEndTime.set(end.getYear() + 1900, end.getMonth(), end.getDate(), end.getHours(), end.getMinutes(), 0);
		setTimeShow();

		// 时间控件实例
		mDateTimeCtrl = new DetailTimeCtrl(this, mRlTime);
		// The picker receives the untruncated start and end Dates, not the calendars.
		mDateTimeCtrl.setTime(start, end);
		mDateTimeCtrl.setCallbackListerner(mTimeSelectChangeListner);

		SpannableStringBuilder sp = new SpannableStringBuilder("水位(m)");
		// "水位" (chars 0 to 2) is shown at 16dp and "(m)" (chars 2 to 5) at 12dp.
		sp.setSpan(new AbsoluteSizeSpan(16, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(12, true), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mtv_column2.setText(sp);
		// 加载默认时间数据
		getSWData(mStartTime.getTime(), mEndTime.getTime());
	}

	@Click({ R.id.ibBackTime, R.id.ibForwordTime })
	public void onClick(View v) {
		// A refused forward step leaves the range as it is.
		if (v.getId() == R.id.ibForwordTime && checkNextUnVaild())
			return;
		// Both ends are set to hour 8, and the end to minute 0, before any shift, so each step
		// moves whole days starting at 8 o'clock.
		mStartTime.set(Calendar.HOUR_OF_DAY, 8);
		mEndTime.set(Calendar.HOUR_OF_DAY, 8);
		mEndTime.set(Calendar.MINUTE, 00);
		switch (v.getId()) {
		case R.id.ibBackTime:
			// If both ends fall on the same day of the year, only the start moves by
			// SQ_TIME_RANGE_DAY_PRE days, which changes the window's length; otherwise both ends
			// move together and the length stays the same.
			if (mStartTime.get(Calendar.DAY_OF_YEAR) == mEndTime.get(Calendar.DAY_OF_YEAR)) {
				mStartTime.add(Calendar.DAY_OF_MONTH, DateConfig.SQ_TIME_RANGE_DAY_PRE);
			} else {
				mStartTime.add(Calendar.DAY_OF_MONTH, DateConfig.SQ_TIME_RANGE_DAY_PRE);
				mEndTime.add(Calendar.DAY_OF_MONTH, DateConfig.SQ_TIME_RANGE_DAY_PRE);
			}
			break;
		case R.id.ibForwordTime:
			if (checkNextUnVaild()) {
				return;
			} else {
				// Mirror of the back case: for a single-day range only the end moves by
				// SQ_TIME_RANGE_DAY_NEXT days, otherwise the whole window shifts.
				if (mStartTime.get(Calendar.DAY_OF_YEAR) == mEndTime.get(Calendar.DAY_OF_YEAR)) {
					mEndTime.add(Calendar.DAY_OF_MONTH, DateConfig.SQ_TIME_RANGE_DAY_NEXT);
				} else {
					mStartTime.add(Calendar.DAY_OF_MONTH, DateConfig.SQ_TIME_RANGE_DAY_NEXT);
					mEndTime.add(Calendar.DAY_OF_MONTH, DateConfig.SQ_TIME_RANGE_DAY_NEXT);
				}
			}
			break;
		}
		// After a shift, the label, the picker and the data are all refreshed from the same
		// calendars so they stay in step.
		setTimeShow();
		if (mDateTimeCtrl != null)
			mDateTimeCtrl.setTime(mStartTime.getTime(), mEndTime.getTime());
		getSWData(mStartTime.getTime(), mEndTime.getTime());
        // Called again only to update the forward arrow's image for the new start; its result is
        // ignored here.
        checkNextUnVaild();
	}

	/**
	 * 获取实时数据
	 */
	private void getSWData(Date start, Date end) {
		// Both times are encoded with URLEncoder.encode, so the space between date and time
		// becomes '+' and each ':' becomes %3A.
		String url = mUrl.replace("@stcd@", mStcd.trim()).replace("@btm@",
				URLEncoder.encode(DateUtil.dateToString(start, "yyyy-MM-dd HH:mm:ss")))
				.replace("@etm@", URLEncoder.encode(DateUtil.dateToString(end, "yyyy-MM-dd HH:mm:ss")));
		// The listener is run with the URL as its only parameter, which doInBackground reads as
		// params[0].
		new NetWork<String, Void, String[]>().setNetWorkListen(new NetWork.NetWorkListen<String, Void, String[]>() {

			private CustomProgressDialog dialog;

			@Override
			public void onPreExecute() {
				dialog = createWaitingDialog();
				dialog.show();
			}

			@Override
			public String[] doInBackground(String... params) {
				// Returns a status in slot 0 ("success", "nodata" or anything else) and, in slot
				// 1, the JSON text or an error message, as onPostExecute reads it.
				return NetWork.getData(JHSWDetailActivity.this, params[0]);
			}

			@Override
			public void onProgressUpdate(Void... values) {
			}

			@Override
			public void onPostExecute(String[] results) {
				dialog.dismiss();
				String result = results[0];
				JSONArray array = new JSONArray();
				if (result.equals("success")) {
					try {
						array = new JSONArray(results[1]);
					} catch (Exception e) {
						array = new JSONArray();
						showMessageDialog(getString(R.string.dataparseerror));
					}
				} else if (result.equals("nodata")) {
					showNoDataToast();
				} else {
					showMessageDialog(results[1]);
				}
				// Every branch reaches this point, with an empty array on failure or no data, so
				// the summary, chart and list are always replaced and never show the previous
				// range.
				calculatMaxMin(array);
				drawChart(array);
				JHSWDetailTableRow row = new JHSWDetailTableRow(JHSWDetailActivity.this, array);
				mLvItem.setAdapter(row);
			}
		}).execute(new String[] { url });
	}

	/**
	 * 无数据提示
	 */
	private void showNoDataToast() {
		CustomDialog.Builder alert = getDialog();
		alert.setTitle(R.string.tishi);
		// The message names the current range so the user sees which period had no readings.
		alert.setMessage(getString(R.string.time_nodate, DateUtil.dateToString(mStartTime.getTime(), "yyyy-MM-dd HH:mm"),
				DateUtil.dateToString(mEndTime.getTime(), "yyyy-MM-dd HH:mm")));
		final CustomDialog dialog = alert.create();
		dialog.show();
		// The notice dismisses itself after 2000 ms; no button is added.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 2000);
	}

	/**
	 * 出现错误时显示对话框
	 */
	private void showMessageDialog(String msg) {
		CustomDialog.Builder alert = getDialogWithTitle();
		alert.setMessage(msg);
		// Retry reloads the current range from the calendars, so a picker or arrow change made in
		// the meantime is honoured.
		alert.setPositiveButton(R.string.resetDeal, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getSWData(mStartTime.getTime(), mEndTime.getTime());
			}
		});
		alert.setNegativeButton(getString(R.string.cancel), null);
		alert.show();
	}

	/**
	 * 设置时间控件
	 */
	private void setTimeShow() {
		// The end is shown without its year, as in "yyyy-MM-dd HH:mm ~ MM-dd HH:mm".
		mTimeShow.setText(String.format("%s ~ %s", DateUtil.dateToString(mStartTime.getTime(), "yyyy-MM-dd HH:mm"),
				DateUtil.dateToString(mEndTime.getTime(), "MM-dd HH:mm")));

	}

	/**
	 * 日数据显示的最大值，最小值
	 */
	private void calculatMaxMin(JSONArray array) {

		int len = array.length();
		double max = Double.MIN_VALUE;
		double min = Double.MAX_VALUE;
		double curz = Double.MIN_VALUE;
		String curtime = "";

		// Legend HTML; the middle %s becomes "汛限水位" for type "sk" and "警戒水位" otherwise, matching
		// the chart's limit line label.
		String tuli = "<font color='#0000FF'><b>一</b></font>当前水位&#12288<font color='#FF8040'><b>一</b></font>%s&#12288<font color='#DC143C'><b>一</b></font>危急水位";
		String temp = "当前水位:<font color='#2A75CD'>%s</font>m&#12288&#12288当前时间:%s<br>警戒水位:<font color='#2A75CD'>%s</font>m&#12288&#12288危急水位:<font color='#2A75CD'>%s</font>m";
		// The current level is the first element that has a Z value. drawChart walks the array
		// from the end, so this element is the one plotted last.
		for (int i = 0; i < len; i++) {
			JSONObject son = array.optJSONObject(i);
			double z = son.optDouble("Z", Double.MAX_VALUE);
			String tm = son.optString("tm", "");
			tm = DateConfig.repalceTime(tm);
			if (z != Double.MAX_VALUE) {
				// curz still equal to Double.MIN_VALUE means no Z has been seen yet.
				if (curz == Double.MIN_VALUE) {
					curtime = tm;
					curz = z;
				}
				if (z > max) {
					max = z;
				}
				if (z < min) {
					min = z;
				}
			}
		}

		// 图例显示水位
		mTvTuli.setText(Html.fromHtml(String.format(tuli,
				"sk".equals(mSqtype) ? "汛限水位" : "警戒水位")));
		// The colours build on each other: at or above wrz the value tag turns orange, and the
		// second replace only finds that orange tag, so it turns red only after the first step
		// ran. With wrz 10 and GRZ 12, a curz of 11 is orange and 12.5 is red.
		if (curz >= mWrz)
			temp = temp.replace("当前水位:<font color='#2A75CD'>", "当前水位:<font color='#FF7F00'>");
		if (curz >= mGrz)
			temp = temp.replace("当前水位:<font color='#FF7F00'>", "当前水位:<font color='#FF0000'>");
		// The warning and critical slots show mWrz and mGrz, and stay blank when a level was not
		// passed in.
		mTvHeJi.setText(Html.fromHtml(String.format(temp,
				(curz == Double.MIN_VALUE || curz == Double.MAX_VALUE) ? "" : NumberUtil.getNumberFormat(curz),
				curtime.equals("") ? "" : DateUtil.changeDateFormat(curtime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm"),
				(mWrz == Double.MIN_VALUE || mWrz == Double.MAX_VALUE) ? "" : NumberUtil.getNumberFormat(mWrz),
				(mGrz == Double.MAX_VALUE || mGrz == Double.MIN_VALUE) ? "" : NumberUtil.getNumberFormat(mGrz))));

	}

	private void drawChart(JSONArray list) {
		// The chart is cleared first, so an empty result leaves a blank chart and not the last
		// one.
		lineChartManager.clearChart();
		lineChartManager.setEmptyLineData();
		if (list == null || list.length() == 0)
			return;
		Date startTime = mStartTime.getTime();
		Date endTime = mEndTime.getTime();
		long startX = startTime.getTime();
		long endX = endTime.getTime();

		double max = Double.MIN_VALUE, min = Double.MAX_VALUE;

		List<Long> xValues = new ArrayList<Long>(list.length());
		List<Long> xdates = new ArrayList<Long>(list.length());
		List<Double> yValue = new ArrayList<Double>(list.length());
		int length = 0;
		xdates.clear();
		xdates.clear();
		yValue.clear();
		if (list.length() > 0) {
			length = list.length();
			// Walks backwards so the last element gets x index 0. With 3 elements, y=2 maps to x
			// 0, y=1 to x 1 and y=0 to x 2. xdates holds the matching times for the axis labels.
			for (int y = length - 1; y >= 0; y--) {
				JSONObject obj = list.optJSONObject(y);
				double d = obj.optDouble("Z", Double.MAX_VALUE);
				// ":00" is appended as seconds before parsing the reading time.
				String time = DateConfig.repalceTime(obj.optString("tm", "") + ":00");
				Date date = DateUtil.stringToDate(time, null);
				xdates.add(date.getTime());
				xValues.add((long) (length - 1 - y));
				// A missing Z is still added as Double.MAX_VALUE, so x positions stay aligned, but
				// it is kept out of min and max.
				yValue.add(d);
				if (d != Double.MAX_VALUE) {
					min = Math.min(d, min);
					max = Math.max(d, max);
				}
			}
			// The y range is widened to include the warning level, falling back to 0 to 10 when
			// there were no valid readings. Readings of 3 to 4 with wrz 5 give min 3 and max 5.
			if (mWrz != Double.MAX_VALUE) {
				if (max == Double.MIN_VALUE)
					max = 10;
				max = Math.max(max, mWrz);
				if (min == Double.MAX_VALUE)
					min = 0;
				min = Math.min(min, mWrz);
			}
			if (mGrz != Double.MAX_VALUE) {
				if (max == Double.MIN_VALUE)
					max = 10;
				max = Math.max(max, mGrz);
				if (min == Double.MAX_VALUE)
					min = 0;
				min = Math.min(min, mGrz);
			}
		}
		double[] maxmin = ChartCommon.getMaxMin(max, min);
		lineChartManager.showLineChart(xValues, yValue, "当前水位", ChartCommon.JHSW_Z_WRZ_GRZ_COlORS[0]);
		lineChartManager.setYAxis(maxmin[0], maxmin[1], 5);
		lineChartManager.setHightLimitLine(mWrz,  "sk".equals(mSqtype) ? "▽汛限水位" : "▽警戒水位", ChartCommon.JHSW_Z_WRZ_GRZ_COlORS[1]);
		lineChartManager.setLowLimitLine(mGrz, "▽危急水位", ChartCommon.JHSW_Z_WRZ_GRZ_COlORS[2]);
		// The x axis spans indices length - 1 down to 0 and takes its labels from xdates.
		lineChartManager.setXAxis(length - 1, 0, 4, xdates);
	}
	
    /**
     * True when the range start is later than now. onClick uses it to refuse a forward step and to
     * swap the arrow's image.
     */
    private boolean checkNextUnVaild() {
	    Calendar c = Calendar.getInstance();
	    if (mStartTime.after(c)) {
	      ibForwordTime.setImageResource(R.drawable.icon_right_arrow_pre);
	    } else {
	      ibForwordTime.setImageResource(R.drawable.btn_right_arrow_selector);
	    }
	    return mStartTime.after(c);
	  }
	

	/**
	 * The header settings button, restyled in initData, opens the time picker.
	 */
	private View.OnClickListener mTimeShowClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mDateTimeCtrl.showTimeCtrl();
		}
	};
	private DetailTimeCtrl.CallbackListener mTimeSelectChangeListner = new DetailTimeCtrl.CallbackListener() {
		@Override
		public void onOkClick(Object... results) {
			// The range changes only when getJudgeTime returns true; otherwise the picker stays
			// open and nothing reloads.
			if (mDateTimeCtrl.getJudgeTime()) {
				mStartTime.setTime((Date) results[0]);
				mEndTime.setTime((Date) results[1]);
				setTimeShow();
				getSWData(mStartTime.getTime(), mEndTime.getTime() );
				mDateTimeCtrl.dismissTimeCtrl();
			}
		}

		@Override
		public void onCancelClick(Object... results) {
			mDateTimeCtrl.dismissTimeCtrl();
		}
	};

}
