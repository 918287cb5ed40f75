/*
 * Shows one reservoir's water-level history for a time range. The station, thresholds and start
 * time come from the launching intent, and the end is the moment the screen opens. Each accepted
 * range change, from the back and forward arrows or from the DetailTimeCtrl picker, updates
 * mStartTime and mEndTime, refreshes the range label and calls getSWData. getSWData fills the
 * APPURL template and, when the background request returns, passes one JSON array to
 * calculatMaxMin for the summary text, to drawChart for the line chart and to SKSQDetailTableRow
 * for the list. Threshold fields use Double.MAX_VALUE to mean absent.
 */
package net.synero.jhpda.sksq;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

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
import net.synero.jhpda.config.AppSharedPreferences_;
import net.synero.jhpda.config.Common;
import net.synero.jhpda.config.DateConfig;
import net.synero.jhpda.jhsw.DetailTimeCtrl;
import net.synero.jhpda.utils.DateUtil;
import net.synero.jhpda.utils.NumberUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.sksq_detail)
public class SKSQDetailActivity extends BaseActivity {
	@ViewById(R.id.yq_detail_list)
	ListView mLvItem;
	@ViewById(R.id.tvStnm)
	TextView mTvStnm;
	@ViewById(R.id.tv_column2)
	TextView mtv_column2;
	@ViewById(R.id.tv_column3)
	TextView mtv_column3;
	@ViewById(R.id.tvHeji)
	TextView mTvHeJi;
	@ViewById(R.id.tvTuli)
	TextView mTvTuli;
	@ViewById(R.id.vGraphic)
	FrameLayout mChart;
	@ViewById(R.id.tvTimeShow)
	TextView mTimeShow;
	@ViewById(R.id.ibBackTime)
	ImageButton ibBackTime;
	@ViewById(R.id.ibForwordTime)
	ImageButton ibForwordTime;
	@ViewById(R.id.dynamic_chart1)
	LineChart mLindeChart;
	@ViewById(R.id.rlTime)
	LinearLayout mRlTime;
	/**
	 * Created in initData; onClick checks it for null before pushing a shifted range into it, so
	 * the picker shows the same range as the label.
	 */
	private DetailTimeCtrl mDateTimeCtrl;
	private String mStcd;
	private String mSqtype;
	/**
	 * Flood-limit level from the "wrz" extra. Double.MAX_VALUE means the extra was missing, and
	 * then calculatMaxMin prints it blank and never turns the level red, and drawChart does not
	 * widen the axis for it.
	 */
	private double mWrz;
	private double mGrz;
	/**
	 * Shown as the flood-limit capacity in the summary text, or blank when the extra is missing.
	 */
	private double mNorKr;
	private String mUrl;
	private LineChartManager lineChartManager;
	private Intent mSelf;
	/**
	 * The current query range, shared by the arrows, the picker callback, the range label and the
	 * no-data message; initData sets both before any of them run.
	 */
	private Calendar mStartTime, mEndTime;
	/**
	 * App configuration parsed from shared preferences; its APPS array drives the complete
	 * button's navigation.
	 */
	JSONObject mAp = null;
	@Pref
	AppSharedPreferences_ appPrefData;

	@Override
	public void onBeforeInit() {
		// The intent is kept before the views are bound so that initData can read its extras.
		mSelf = getIntent();
	}

	@AfterViews
	public void afterViews() {
		baseInit();
		initData();
	}

	/**
	 * Both ends are set to hour 8, and the end to minute 0, before shifting, so each step moves
	 * whole days counted from 8 o'clock. When start and end fall on the same day of the year, going
	 * back only moves the start, which widens the range. Otherwise both ends shift by
	 * SQ_TIME_RANGE_DAY_PRE days.
	 */
	@Click({ R.id.ibBackTime, R.id.ibForwordTime })
	public void onClick(View v) {
		// A refused forward step leaves the range as it is.
		if (v.getId() == R.id.ibForwordTime && checkNextUnVaild()) {
			return;
		}
		mStartTime.set(Calendar.HOUR_OF_DAY, 8);
		mEndTime.set(Calendar.HOUR_OF_DAY, 8);
		mEndTime.set(Calendar.MINUTE, 0);
		switch (v.getId()) {
		case R.id.ibBackTime:
			if (mStartTime.get(Calendar.DAY_OF_YEAR) == mEndTime
					.get(Calendar.DAY_OF_YEAR)) {
				mStartTime.add(Calendar.DAY_OF_MONTH,
						DateConfig.SQ_TIME_RANGE_DAY_PRE);
			} else {
				mStartTime.add(Calendar.DAY_OF_MONTH,
						DateConfig.SQ_TIME_RANGE_DAY_PRE);
				mEndTime.add(Calendar.DAY_OF_MONTH,
						DateConfig.SQ_TIME_RANGE_DAY_PRE);
			}
			break;
		case R.id.ibForwordTime:
			if (checkNextUnVaild()) {
				return;
			}
			if (mStartTime.get(Calendar.DAY_OF_YEAR) == mEndTime
					.get(Calendar.DAY_OF_YEAR)) {
				mEndTime.add(Calendar.DAY_OF_MONTH,
						DateConfig.SQ_TIME_RANGE_DAY_NEXT);
			} else {
				mStartTime.add(Calendar.DAY_OF_MONTH,
						DateConfig.SQ_TIME_RANGE_DAY_NEXT);
				mEndTime.add(Calendar.DAY_OF_MONTH,
						DateConfig.SQ_TIME_RANGE_DAY_NEXT);
			}
			break;
		}

		// Keeps the picker's range in step with the shifted one.
		if (mDateTimeCtrl != null) {
			mDateTimeCtrl.setTime(mStartTime.getTime(), mEndTime.getTime());
		}
		setTimeShow();
		getSWData(mStartTime.getTime(), mEndTime.getTime());
		// Called again only to refresh the forward arrow's icon for the new start; its return
		// value is ignored here.
		checkNextUnVaild();
	}

	@Override
	public void initData() {
		setHeadTitle(mApp.optString("APPNAME", ""));
		showBackButton();
		showSettingButton();
		initCompleteButton();
		showCompleteButton();
		// An empty or malformed config string falls back to an empty object, so APPS is null and
		// the complete button then does nothing.
		try {
			mAp = new JSONObject(appPrefData.appConfigData().getOr(""));
		} catch (JSONException e) {
			e.printStackTrace();
			mAp = new JSONObject();
		}
		final JSONArray meunsAry = mAp.optJSONArray("APPS");
		mBtnComplete.setBackgroundResource(R.drawable.sksq_detail_tosk);
		mBtnComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes the first APPS entry whose APPCODE contains StationNavigation and passes
				// the station name to it; with no match nothing happens. The loop writes into the
				// shared son field.
				for (int i = 0; meunsAry != null && i < meunsAry.length(); i++) {
					son = meunsAry.optJSONObject(i);
					if (son.optString("APPCODE").contains("StationNavigation")) {
						Common.gotoSKMenuItem(son, SKSQDetailActivity.this,
								mSelf.getStringExtra("stnm"));
						break;
					}
				}
			}
		});

		lineChartManager = new LineChartManager(mLindeChart);

		lineChartManager.setDescription("");

		mBtnSetting.setText("");
		mBtnSetting.setBackgroundResource(R.drawable.btn_time_set_new);
		mTvStnm.setText(mSelf.getStringExtra("stnm") + "水库水位过程线");
		mUrl = mApp.optString("APPURL");
		mStcd = mSelf.getStringExtra("stcd");
		mSqtype = mSelf.getStringExtra("sqType");
		// Each missing threshold extra becomes Double.MAX_VALUE, the "absent" value checked later.
		mWrz = mSelf.getDoubleExtra("wrz", Double.MAX_VALUE);
		mGrz = mSelf.getDoubleExtra("GRZ", Double.MAX_VALUE);
		mNorKr = mSelf.getDoubleExtra("NORMALKR", Double.MAX_VALUE);
		Date start = DateUtil.stringToDate(mSelf.getStringExtra("startTime"),
				null);
		// The range always ends at the current time when the screen opens.
		Date end = Calendar.getInstance().getTime();
		mStartTime = Calendar.getInstance();
		mEndTime = Calendar.getInstance();
		// Date's deprecated getters count years from 1900, hence the +1900. The start keeps only
		// its hour, the end keeps its hour and minute, and seconds are zeroed on both.
		mStartTime.set(start.getYear() + 1900, start.getMonth(),
				start.getDate(), start.getHours(), 0, 0);
		mEndTime.set(end.getYear() + 1900, end.getMonth(), end.getDate(),
				end.getHours(), end.getMinutes(), 0);
		setTimeShow();
		// 设置时间选择控件
		mBtnSetting.setOnClickListener(mTimeShowClick);
		mDateTimeCtrl = new DetailTimeCtrl(SKSQDetailActivity.this, mRlTime);
		mDateTimeCtrl.setTime(start, end);
		mDateTimeCtrl.setCallbackListerner(mTimeSelectChangeListner);
		// The label text gets two spans: "水位" (indices 0 to 2) at 16dp and "(m)" (2 to 5) at 12dp.
		// Below, "库容" (0 to 2) is at 16dp and "(万方)" (2 to 6) at 12dp.
		SpannableStringBuilder sp = new SpannableStringBuilder("水位(m)");
		sp.setSpan(new AbsoluteSizeSpan(16, true), 0, 2,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(12, true), 2, 5,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		mtv_column2.setText(sp);
		SpannableStringBuilder sps = new SpannableStringBuilder("库容(万方)");
		sps.setSpan(new AbsoluteSizeSpan(16, true), 0, 2,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		sps.setSpan(new AbsoluteSizeSpan(12, true), 2, 6,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		mtv_column3.setText(sps);
		// First load, for the range built above.
		getSWData(mStartTime.getTime(), mEndTime.getTime());
	}

	private View.OnClickListener mTimeShowClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mDateTimeCtrl.showTimeCtrl();
		}
	};

	private DetailTimeCtrl.CallbackListener mTimeSelectChangeListner = new DetailTimeCtrl.CallbackListener() {
		@Override
		public void onOkClick(Object... o) {
			// If the picker rejects the chosen times, it stays open and the range is left
			// unchanged; o[0] is the new start and o[1] the new end.
			if (mDateTimeCtrl.getJudgeTime()) {
				mStartTime.setTime((Date) o[0]);
				mEndTime.setTime((Date) o[1]);
				setTimeShow();

				getSWData(mStartTime.getTime(), mEndTime.getTime());
				mDateTimeCtrl.dismissTimeCtrl();
			}
		}

		@Override
		public void onCancelClick(Object... o) {
			mDateTimeCtrl.dismissTimeCtrl();
		}
	};

	/**
	 * Shared with the complete button's loop, which leaves the matched menu entry here.
	 */
	private JSONObject son;

	private void getSWData(Date bdate, Date edate) {
		String url = mUrl
				.replace("@stcd@", mStcd.trim())
				.replace(
						"@btm@",
						URLEncoder.encode(DateUtil.dateToString(bdate,
								"yyyy-MM-dd HH:mm:ss")))
				.replace(
						"@etm@",
						URLEncoder.encode(DateUtil.dateToString(edate,
								"yyyy-MM-dd HH:mm:ss")));
		NetWork<String, Void, String[]> network = new NetWork<String, Void, String[]>();
		network.setNetWorkListen(new NetWork.NetWorkListen<String, Void, String[]>() {
			CustomProgressDialog dialog;

			@Override
			public void onPreExecute() {
				// The waiting dialog is shown before the request starts and is dismissed first
				// thing in onPostExecute.
				dialog = createWaitingDialog();
				dialog.show();
			}

			@Override
			public String[] doInBackground(String... str) {
				// Runs off the UI thread. onPostExecute reads result[0] as a status and result[1]
				// as the payload or the error text.
				return NetWork.getData(SKSQDetailActivity.this, str[0]);
			}

			@Override
			public void onPostExecute(String[] result) {
				dialog.dismiss();
				JSONArray ary = null;
				String code = result[0];
				// "success" parses the payload, and a parse failure shows the parse error.
				// "nodata" shows a timed notice. Any other status shows result[1] with a retry
				// button.
				if (code.equals("success")) {
					try {
						ary = new JSONArray(result[1]);
					} catch (Exception e) {
						ary = new JSONArray();
						showMessageDialog(getString(R.string.dataparseerror));
					}
				} else if (code.equals("nodata")) {
					ary = new JSONArray();
					showNoDataToast();
				} else {
					ary = new JSONArray();
					showMessageDialog(result[1]);
				}

				// Runs for every outcome, so an error or empty result blanks the summary values,
				// the chart and the list instead of leaving the previous range's data on screen.
				calculatMaxMin(ary);
				drawChart(ary);
				SKSQDetailTableRow bt = new SKSQDetailTableRow(
						SKSQDetailActivity.this, ary);
				mLvItem.setAdapter(bt);
			}

			@Override
			public void onProgressUpdate(Void... v) {
			}
		});
		network.execute(url);
	}

	private void showNoDataToast() {
		// The message names the current range in yyyy-MM-dd HH:mm form.
		CustomDialog.Builder alert = getDialog();
		alert.setTitle(R.string.tishi);
		alert.setMessage(getString(R.string.time_nodate, DateUtil.dateToString(
				mStartTime.getTime(), "yyyy-MM-dd HH:mm"), DateUtil
				.dateToString(mEndTime.getTime(), "yyyy-MM-dd HH:mm")));
		final CustomDialog dialog = alert.create();
		dialog.show();
		// The Handler is built on the UI thread inside onPostExecute, so the dialog closes by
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
		alert.setPositiveButton(R.string.resetDeal, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Retry reloads the same range that failed.
				getSWData(mStartTime.getTime(), mEndTime.getTime());
			}
		});
		alert.setNegativeButton(getString(R.string.cancel), null);
		alert.show();
	}

	private void setTimeShow() {
		// The start carries the year and the end does not, for example "yyyy-MM-dd 08:00 ~ MM-dd
		// 14:30".
		mTimeShow.setText(String.format("%s ~ %s",
				DateUtil.dateToString(mStartTime.getTime(), "yyyy-MM-dd HH:mm"),

				DateUtil.dateToString(mEndTime.getTime(), "MM-dd HH:mm")));
	}

	private void calculatMaxMin(JSONArray ary) {
		if (ary == null)
			return;
		// Double.MIN_VALUE marks "not found yet". curz becomes the RZ of the first row that has
		// one, while kr is read from row 0 only, even when that row has no RZ.
		double max = Double.MIN_VALUE;
		double min = Double.MAX_VALUE;
		double curz = Double.MIN_VALUE;
		double kr = Double.MIN_VALUE;
		int len = ary.length();
		String temp = "当前水位:<font color='#2A75CD'>%s</font>m&#12288&#12288当前库容:<font color='#2A75CD'>%s</font>(万方)"
				+ "<br>汛限水位:<font color='#2A75CD'>%s</font>m&#12288&#12288汛限库容:<font color='#2A75CD'>%s</font>(万方)";
		double z;
		String tm;
		if (len != 0) {
			kr = ary.optJSONObject(0).optDouble("KR", Double.MAX_VALUE);
		}
		for (int i = 0; i < len; i++) {
			JSONObject son = ary.optJSONObject(i);
			z = son.optDouble("RZ", Double.MAX_VALUE);
			tm = son.optString("tm", "");
			tm = DateConfig.repalceTime(tm);
			// Rows without RZ are skipped, so they can never become the current level.
			if (z == Double.MAX_VALUE) {
				continue;
			}
			if (curz == Double.MIN_VALUE) {
				curz = z;
			}
			if (z > max)
				max = z;
			if (z < min)
				min = z;

		}
		// The current level is drawn red once it reaches the flood limit. With no limit
		// (MAX_VALUE) this comparison is never true for a real level.
		if (curz >= (mWrz)) {
			temp = temp.replace("当前水位:<font color='#2A75CD'>",
					"当前水位:<font color='#FF0000'>");
		}
		// Either sentinel prints as an empty string; levels use NumberUtil's default format and
		// capacities use the pattern "#".
		String hej = String.format(
				temp,
				curz == Double.MIN_VALUE || curz == Double.MAX_VALUE ? ""
						: NumberUtil.getNumberFormat(curz),
				kr == Double.MIN_VALUE || kr == Double.MAX_VALUE ? ""
						: NumberUtil.getNumberFormat(kr, "#"),
				mWrz == Double.MIN_VALUE || mWrz == Double.MAX_VALUE ? ""
						: NumberUtil.getNumberFormat(mWrz),
				mNorKr == Double.MIN_VALUE || mNorKr == Double.MAX_VALUE ? ""
						: NumberUtil.getNumberFormat(mNorKr, "#"));
		mTvHeJi.setText(Html.fromHtml(hej));
		mTvTuli.setText(Html
				.fromHtml("<font color='#0000FF'><b>一</b></font>当前水位&#12288<font color='#DC143C'><b>一</b></font>汛限水位"));
	}

	/**
	 * 绘制水位过程线
	 */
	private void drawChart(JSONArray data) {
		// The chart is cleared before the empty check, so an empty result leaves a blank chart
		// rather than the old line.
		lineChartManager.clearChart();
		lineChartManager.setEmptyLineData();
		if (data == null || data.length() == 0) {
			return;
		}
		long mbdate = mStartTime.getTime().getTime();
		long medate = mEndTime.getTime().getTime();
		double max = Double.MIN_VALUE;
		double min = Double.MAX_VALUE;
		String tm;
		double value;
		long date;
		int length = 0;
		ArrayList<Long> xValues = new ArrayList<Long>(data.length());
		List<Long> xdates = new ArrayList<Long>(data.length());
		List<Double> yValue = new ArrayList<Double>(data.length());
		xValues.clear();
		xdates.clear();
		yValue.clear();
		if (data.length() > 0) {
			JSONObject obj;
			length = data.length();
			// Walks the rows backwards so row i lands at x = length-1-i. With 3 rows, row 2 goes
			// to x 0 and row 0 to x 2.
			for (int i = length - 1; i >= 0; i--) {
				obj = data.optJSONObject(i);
				value = obj.optDouble("RZ", Double.MAX_VALUE);
				tm = obj.optString("tm", "");

				// ":00" is appended to tm before it is normalised and parsed to epoch milliseconds
				// for the axis labels.
				tm = tm + ":00";
				tm = DateConfig.repalceTime(tm);
				date = DateUtil.stringToDate(tm, null).getTime();
				xdates.add(date);
				xValues.add((long) (length - 1 - i));
				yValue.add(value);
				// A missing RZ still gets a point (MAX_VALUE in yValue) but is kept out of the min
				// and max.
				if (value != Double.MAX_VALUE) {
					min = Math.min(value, min);
					max = Math.max(value, max);
				}
			}

			// Widens the range to include the flood limit. For example, levels 100.2 to 101.5 with
			// wrz 102 give max 102 and min 100.2. With no valid level, max first becomes 10 and
			// min 0.
			if (mWrz != Double.MAX_VALUE) {
				if (max == Double.MIN_VALUE) {
					max = 10;
				}
				max = Math.max(max, mWrz);
				if (min == Double.MAX_VALUE) {
					min = 0;
				}
				min = Math.min(min, mWrz);
			}
		}

		double tmp[] = ChartCommon.getMaxMin(max, min);

		max = tmp[0];
		min = tmp[1];
		lineChartManager.showLineChart(xValues, yValue, "当前水位",
				ChartCommon.SKSQ_Z_WRZ_COlORS[0]);
		lineChartManager.setYAxis(max, min, 5);
		lineChartManager.setHightLimitLine(mWrz, "▽汛限水位",
				ChartCommon.SKSQ_Z_WRZ_COlORS[1]);

		// The x axis runs from index 0 to length-1, labelled from xdates in the same reversed
		// order.
		lineChartManager.setXAxis(length - 1, 0, 4, xdates);

	}

	/**
	 * 校验下次时段是否为可选时段 true 不可选
	 */
	private boolean checkNextUnVaild() {
		Calendar c = Calendar.getInstance();
		// Besides returning whether the start lies after now, it swaps the forward arrow to its
		// inactive icon in that case and back otherwise.
		if (mStartTime.after(c)) {
			ibForwordTime.setImageResource(R.drawable.icon_right_arrow_pre);
		} else {
			ibForwordTime.setImageResource(R.drawable.btn_right_arrow_selector);
		}
		return mStartTime.after(c);
	}
}
