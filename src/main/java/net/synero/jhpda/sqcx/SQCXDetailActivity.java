/*
 * Shows the water-level history of one station picked on an earlier screen. initData reads the
 * station code, type, warning level and end time from the intent that onBeforeInit saved, builds a
 * time window, and calls getSWData. Each fetch result goes on the UI thread to calculatMaxMin,
 * then drawChart, then a new SWDetailTableRow adapter, so the summary, chart and list always show
 * the same window. The window lives in mStartTime and mEndTime: initTime sets them, the arrow
 * listener shifts them, and every fetch, retry and no-data message reads them.
 */
package net.synero.jhpda.sqcx;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

import net.synero.exview.widget.CustomDialog;
import net.synero.exview.widget.CustomProgressDialog;
import net.synero.jhpda.R;
import net.synero.jhpda.activity.MainActivity_;
import net.synero.jhpda.common.BaseActivity;
import net.synero.jhpda.common.NetWork;
import net.synero.jhpda.common.chart.ChartCommon;
import net.synero.jhpda.utils.DateUtil;
import net.synero.jhpda.utils.NumberUtil;

import org.achartengine.GraphicalView;
import org.achartengine.chart.TimeChart;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.sq_detail)
public class SQCXDetailActivity extends BaseActivity {

	// 控件区域
	@ViewById(R.id.ibBackTime)
	ImageButton ibBackTime;

	@ViewById(R.id.ibForwordTime)
	ImageButton ibForwordTime;

	@ViewById(R.id.vGraphic)
	FrameLayout mChart;

	@ViewById(R.id.tvTimeShow)
	TextView mTimeShow;
	
	@ViewById(R.id.tvHeji)
	TextView mTvHeJi;

	@ViewById(R.id.yq_detail_list)
	ListView mLvItem;
	
	@ViewById(R.id.tvStnm)
	TextView mTvStnm;
	

	/** 用于传递消息的变量 */
	private Intent mSelf;

	/**
	 * Bounds of the query window, created in initData before initTime fills them and shared by
	 * every fetch, the retry button, the no-data message and the date label.
	 */
	private Calendar mStartTime;
	private Calendar mEndTime;

	private String mUrl;

	private String mStcd;

	private String mSqtype;
	
	/**
	 * Warning level from the intent; Double.MAX_VALUE, the default when the extra is absent,
	 * stands for no level, and drawChart then takes the value range from the readings alone.
	 */
	private double mWrz;

	@Override
	public void onBeforeInit() {
		mSelf = getIntent();
	}

	@AfterViews
	public void afterViews() {
		this.baseInit();
		this.initData();
	}

	@Override
	public void initData() {
		setHeadTitle(mApp.optString("APPNAME", ""));
		this.showBackButton();
		// The settings button is restyled with an empty label and a home background, and mGoMain
		// below handles its clicks.
		this.showSettingButton();
		this.mBtnSetting.setText("");
		mBtnSetting.setBackgroundResource(R.drawable.btn_home);
		mTvStnm.setText(mSelf.getStringExtra("stnm"));

		mUrl = mApp.optString("APPURL");
		
		mStcd = mSelf.getStringExtra("stcd");
		mSqtype = mSelf.getStringExtra("sqType");
		mWrz = mSelf.getDoubleExtra("wrz",Double.MAX_VALUE);
		Date end = DateUtil.stringToDate(mSelf.getStringExtra("endTime"), null);
		
		mStartTime = Calendar.getInstance();
		mEndTime = Calendar.getInstance();
		initTime(end);

		setTimeShow();
		ibBackTime.setOnClickListener(mChangeClick);
		ibForwordTime.setOnClickListener(mChangeClick);
		mBtnSetting.setOnClickListener(mGoMain);
		getSWData(mStartTime.getTime(), mEndTime.getTime());
	}

	/**
	 * Ends the window one hour after end and starts it at 08:00, on the same day when the end hour
	 * is 13 or later, otherwise on the day before. For example, an end of 15:20 gives 08:00 the
	 * same day to 16:20, and an end of 09:00 gives 08:00 the previous day to 10:00.
	 */
	private void initTime(Date end) {
		if(end.getHours()-1>=12){
			mStartTime.set(end.getYear()+1900, end.getMonth(), end.getDate(), 8, 0,0);
		}else{
			mStartTime.set(end.getYear()+1900, end.getMonth(), end.getDate(), 8, 0,0);
			mStartTime.add(Calendar.DAY_OF_YEAR, -1);
		}
		mEndTime.setTime(end);
		mEndTime.add(Calendar.HOUR_OF_DAY, 1);
	}

	/**
	 * Puts the trimmed station code, both bounds as URL-encoded yyyy-MM-dd HH:mm:ss, and the type
	 * into the template, then runs the request through NetWork with a waiting dialog that stays up
	 * until the result arrives.
	 */
	private void getSWData(Date start, Date end) {
		String url = mUrl.replace("@stcd@", mStcd.trim()).replace("@startTime@",
				URLEncoder.encode(DateUtil.dateToString(start, "yyyy-MM-dd HH:mm:ss")))
				.replace("@endTime@", URLEncoder.encode(DateUtil.dateToString(end, "yyyy-MM-dd HH:mm:ss")))
				.replace("@type@", mSqtype);
		new NetWork<String, Void, String[]>().setNetWorkListen(new NetWork.NetWorkListen<String, Void, String[]>() {

			CustomProgressDialog dialog;

			@Override
			public void onPreExecute() {
				dialog = createWaitingDialog();
				dialog.show();
			}

			@Override
			public String[] doInBackground(String... params) {
				// The returned array carries a status in index 0; on success index 1 holds the
				// JSON body, and on other failures it holds the message shown to the user.
				return NetWork.getData(SQCXDetailActivity.this, params[0]);
			}

			@Override
			public void onPostExecute(String[] results) {
				dialog.dismiss();
				String result = results[0];
				// The array stays empty on every path except a good parse, so the summary, chart
				// and list below are still rebuilt and the previous window's data is replaced.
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

				calculatMaxMin(array);
				drawChart(array);
				
				SWDetailTableRow row = new SWDetailTableRow(SQCXDetailActivity.this, array);
				mLvItem.setAdapter(row);
			}

			@Override
			public void onProgressUpdate(Void... values) {
			}
		}).execute(new String[] { url });
	}

	/**
	 * Tells the user that the current window has no data, naming both bounds, and closes the
	 * dialog after 2000 ms through a Handler on the calling thread's looper.
	 */
	private void showNoDataToast() {
		CustomDialog.Builder alert = getDialog();
		alert.setTitle(R.string.tishi);
		alert.setMessage(getString(R.string.time_nodate, DateUtil.dateToString(mStartTime.getTime(), "yyyy-MM-dd HH:mm"), DateUtil.dateToString(mEndTime.getTime(), "yyyy-MM-dd HH:mm")));
		final CustomDialog dialog = alert.create();
		dialog.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 2000);
	}

	/**
	 * The retry button repeats the fetch for the window as it stands when the button is pressed,
	 * which may differ from the failed request if the arrows were used meanwhile.
	 */
	private void showMessageDialog(String msg) {
		CustomDialog.Builder alert = getDialogWithTitle();
		alert.setMessage(msg);
		alert.setPositiveButton(R.string.resetDeal, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				getSWData(mStartTime.getTime(), mEndTime.getTime());

			}
		});

		alert.setNegativeButton(getString(R.string.cancel), null);

		alert.show();
	}

	/**
	 * Labels the window with the month and day of its end bound only.
	 */
	private void setTimeShow() {
		mTimeShow.setText(String.format("%s", DateUtil.dateToString(mEndTime.getTime(), "MM月dd日")));
	}

	/**
	 * Scans the readings once. Entries whose Z is missing or not numeric read as Double.MAX_VALUE
	 * and are skipped. The first valid entry is reported as the current level, and because only
	 * strict comparisons replace them, the highest and lowest keep the earliest index at which
	 * they occur.
	 */
	private void calculatMaxMin(JSONArray array) {
		int len = array.length();
		double max = Double.MIN_VALUE;
		double min = Double.MAX_VALUE;
		double curz = Double.MIN_VALUE;
		String maxtime = "";
		String mintime = "";
		String curtime = "";
		String temp = "当前水位:%s  %s\n最高水位:%s  %s\n最低水位:%s  %s";
		for (int i = 0; i < len; i++) {
			JSONObject son = array.optJSONObject(i);
			double z = son.optDouble("Z",Double.MAX_VALUE);
			String tm = son.optString("TM", "");
			if(z!=Double.MAX_VALUE){
				if(curz==Double.MIN_VALUE){
					curtime = tm;
					curz = z;
				}
				if (z > max) {
					maxtime = tm;
					max = z;
				}
				if (z < min) {
					mintime = tm;
					min = z;
				}
			}
		}

		// A value still equal to a start sentinel means no valid reading was found, and its slot
		// gets an empty string; times are converted from yyyy-MM-dd HH:mm to the long Chinese
		// form.
		mTvHeJi.setText(String.format(temp,
				curz!=Double.MIN_VALUE&&curz!=Double.MAX_VALUE?NumberUtil.getNumberFormat(curz) + "米":"",
				curtime.equals("") ? "" : DateUtil.changeDateFormat(curtime, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日HH时mm分"),
				max!=Double.MIN_VALUE&&max!=Double.MAX_VALUE?NumberUtil.getNumberFormat(max) + "米":"",
				maxtime.equals("") ? "" : DateUtil.changeDateFormat(maxtime, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日HH时mm分"),
				min!=Double.MAX_VALUE&&min!=Double.MIN_VALUE?NumberUtil.getNumberFormat(min) + "米":"", 
				mintime.equals("") ? "" : DateUtil.changeDateFormat(mintime, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日HH时mm分")));
	}

	/**
	 * 绘制图表
	 */
	private void drawChart(JSONArray list) {

		// 创建数据集
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// value 最大值,最小值
		double max = Double.MIN_VALUE;

		double min = Double.MAX_VALUE;

		// 创建系列
		TimeSeries series = new TimeSeries("水位", 0);
		// 添加点到系列
		if (list.length() > 0) {
			int len = list.length();
			// Points are added from the last array index to the first, and TM gets ":00" appended
			// so it includes seconds before it is parsed.
			for (int i = len - 1; i >= 0; i--) {
				JSONObject obj = list.optJSONObject(i);
				double valueY = obj.optDouble("Z",Double.MAX_VALUE);
				String time = obj.optString("TM", "") + ":00";
				series.add(DateUtil.stringToDate(time, null), valueY);
				// Only numeric levels move the value bounds, so a missing Z does not stretch the
				// axis.
				if (valueY != Double.MAX_VALUE){
					min = Math.min(valueY, min);
					max = Math.max(valueY, max);
				}
			}
		}
		long st = mStartTime.getTime().getTime();  
		long et = mEndTime.getTime().getTime();  
		// With a warning level, the range is widened to include it, using 10 and 0 when no valid
		// reading exists. For example, readings 3.2 to 4.1 with a level of 5.0 give 3.2 to 5.0,
		// and no readings with a level of 5.0 give 0 to 10.
		if(mWrz!=Double.MAX_VALUE){
			max = max==Double.MIN_VALUE?10:max;
			max = Math.max(max, mWrz);
			
			min = min==Double.MAX_VALUE?0:min;
			min = Math.min(min, mWrz);
		}
		// The warning line is a flat two-point series from window start to window end, labelled by
		// whether the type is sk. It is added first, so it is series 0 and the readings are series
		// 1.
		TimeSeries warSeries = new TimeSeries("sk".equals(mSqtype)?"汛限水位":"警戒水位");
		warSeries.add(st, mWrz);
		warSeries.add(et, mWrz);
		warSeries.setFormat(ChartCommon.TWO);
		//画警戒值曲线
		dataset.addSeries(warSeries);

		XYMultipleSeriesRenderer renderer = ChartCommon.buildRenderer(ChartCommon.SQ_COLORS_WRZ, null, 2);
		// 添加一条折线系列到数据集中
		dataset.addSeries(series);
		//设置保留精度
		series.setFormat(ChartCommon.TWO);

		// 设置统一的图表样式
		ChartCommon.setSmallChartSettings(renderer, "", "时间", "水位", st, et,
				min, max);

		// 添加前先移除旧图表
		mChart.removeAllViews();
		TimeChart chart = new TimeChart(dataset, renderer);
		chart.setDateFormat("dd日HH:mm");

		chart.setTimeFlag(3);
		chart.setAllowFormat(true);
		GraphicalView graphicalView = new GraphicalView(this, chart);

		// 添加图表到试图
		mChart.addView(graphicalView);

	}

	/**
	 * Both bounds are first snapped to 08:00. When they fall on the same day of the year, Back
	 * moves only the start a day earlier and Forward moves only the end a day later; otherwise
	 * both bounds move together by one day. For example, a window from 08:00 on day 10 to 08:00 on
	 * day 11 becomes day 9 to day 10 after Back.
	 */
	private View.OnClickListener mChangeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			
			mStartTime.set(Calendar.HOUR_OF_DAY, 8);
			mEndTime.set(Calendar.HOUR_OF_DAY, 8);
			
			if (id == R.id.ibBackTime) {
				if(mStartTime.get(Calendar.DAY_OF_YEAR)==mEndTime.get(Calendar.DAY_OF_YEAR)){
					mStartTime.add(Calendar.DAY_OF_MONTH, -1);
				}else{
					mStartTime.add(Calendar.DAY_OF_MONTH, -1);
					mEndTime.add(Calendar.DAY_OF_MONTH, -1);
				}
			} else if (id == R.id.ibForwordTime) {
				if(mStartTime.get(Calendar.DAY_OF_YEAR)==mEndTime.get(Calendar.DAY_OF_YEAR)){
					mEndTime.add(Calendar.DAY_OF_MONTH, 1);
				}else{
					mStartTime.add(Calendar.DAY_OF_MONTH, 1);
					mEndTime.add(Calendar.DAY_OF_MONTH, 1);
				}
				
			}
			setTimeShow();
			getSWData(mStartTime.getTime(), mEndTime.getTime());
		}
	};

	/**
	 * Closes this screen and starts the main activity with FLAG_ACTIVITY_CLEAR_TOP, so if the main
	 * activity is already in the task, the activities above it are removed.
	 */
	private View.OnClickListener mGoMain = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SQCXDetailActivity.this.finish();
			Intent it = new Intent(SQCXDetailActivity.this,MainActivity_.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SQCXDetailActivity.this.startActivity(it);
		}
	};
}
