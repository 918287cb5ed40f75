/*
 * Shows a station's rainfall records for a time window as a total, a bar chart and a list. The
 * station and window come from the launching intent's extras. The window lives in mStartTime and
 * mEndTime, which the back and forward buttons, the time picker callback and the retry dialog all
 * change. Each change redraws the label and calls getYLData, which builds a URL from the
 * configured template and fetches a JSON array through NetWork. One array then feeds heji,
 * drawChart and the list adapter in turn. initComponent must run before initData, because initData
 * reads extras from mSelf.
 */
package net.synero.jhpda.yqcx;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.googlecode.androidannotations.annotations.AfterViews;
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
import net.synero.jhpda.common.chart.BarChartManager;
import net.synero.jhpda.common.chart.ChartCommon;
import net.synero.jhpda.config.DateConfig;
import net.synero.jhpda.jhsw.DetailTimeCtrl;
import net.synero.jhpda.utils.DateUtil;
import net.synero.jhpda.utils.NumberUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 雨情明细列表
 */
@EActivity(R.layout.yq_detail)
public class YQCXDetailActivity extends BaseActivity {

    @ViewById(R.id.yq_detail_list)
    ListView mLvItem;
    @ViewById(R.id.rlTime)
    LinearLayout mRlTime;
    @ViewById(R.id.tvHeji)
    TextView mTvHeJi;
    @ViewById(R.id.tvTimeShow)
    TextView mTimeShow;
    @ViewById(R.id.ibBackTime)
    ImageButton ibBackTime;
    @ViewById(R.id.ibForwordTime)
    ImageButton ibForwordTime;
    @ViewById(R.id.tvStnm)
    TextView mTvStnm;
    @ViewById(R.id.bar_chart)
    BarChart mBarChart;
    /**
     * Created in initData around mBarChart; drawChart clears and refills it on every fetch.
     */
    BarChartManager mBarChartManager;
    @ViewById(R.id.vGraphic)
    FrameLayout mChart;

    /**
     * Window bounds. initData truncates the start to the hour and keeps the end's minutes; the
     * buttons and picker replace them later. The fetch, the label, the no-data message and the
     * chart axis all read them.
     */
    private Calendar mStartTime;
    private Calendar mEndTime;
    private String mStnm;
    private String mUrl;
    private String mStcd;
    /**
     * Launching intent, cached by initComponent; it stays null until then.
     */
    private Intent mSelf;

    private DetailTimeCtrl mDateTimeCtrl;

    @Override
    public void onBeforeInit() {

    }

    @Override
    public void initComponent() {
        mSelf = getIntent();
    }

    @AfterViews
    public void afterViews() {
        // The order matters: initData reads mSelf, which initComponent sets.
        baseInit();
        initComponent();
        initData();

    }

    @Override
    public void initData() {
        setHeadTitle(mApp.optString("APPNAME", ""));
        showBackButton();
        showSettingButton();

        mBarChartManager = new BarChartManager(mBarChart);

        mBarChartManager.setDescription("");
        mBtnSetting.setText("");
        mBtnSetting.setBackgroundResource(R.drawable.btn_time_set_new);
        mStnm = mSelf.getStringExtra("stnm");
        mUrl = mApp.optString("APPURL");
        mStcd = mSelf.getStringExtra("stcd");
        String sStartTime = mSelf.getStringExtra("startTime");
        String sEndTime = mSelf.getStringExtra("endTime");
        // Both dates are parsed with the default pattern; if either comes back null, the getYear
        // calls below throw NullPointerException.
        Date startDate = DateUtil.stringToDate(sStartTime, null);
        Date endDate = DateUtil.stringToDate(sEndTime, null);
        mStartTime = Calendar.getInstance();
        mEndTime = Calendar.getInstance();
        // 开始时间取整点
        mStartTime.set(startDate.getYear() + 1900, startDate.getMonth(),
                startDate.getDate(), startDate.getHours(), 0, 0);
        // The deprecated Date getters count years from 1900, so 1900 is added back. Seconds are
        // zeroed while the end's minutes are kept; an end of 14:37:52 becomes 14:37:00, while a
        // start of 08:25 becomes 08:00. Calendar.set leaves MILLISECOND at the value from
        // getInstance, and the minute- and second-level formats ignore it.
        mEndTime.set(endDate.getYear() + 1900, endDate.getMonth(),
                endDate.getDate(), endDate.getHours(), endDate.getMinutes(), 0);
        setTimeShow();
        ibBackTime.setOnClickListener(mChangeClick);
        ibForwordTime.setOnClickListener(mChangeClick);
        mBtnSetting.setOnClickListener(mTimeShowClick);
        mDateTimeCtrl = new DetailTimeCtrl(this, mRlTime);
        // The picker gets the parsed dates as they are, not the truncated calendar values.
        mDateTimeCtrl.setTime(startDate, endDate);
        mDateTimeCtrl.setCallbackListerner(mTimeSelectChangeListner);
        getYLData(mStartTime.getTime(), mEndTime.getTime());
    }

    private void getYLData(Date start, Date end) {
        // Fills the @stcd@, @btm@ and @etm@ placeholders. Times are formatted to the second and
        // URL-encoded, so the space and colons are escaped.
        String url = mUrl.replace("@stcd@", mStcd.trim())
                .replace("@btm@", URLEncoder.encode(DateUtil.dateToString(start, "yyyy-MM-dd HH:mm:ss")))
                .replace("@etm@", URLEncoder.encode(DateUtil.dateToString(end, "yyyy-MM-dd HH:mm:ss")));
        // NetWork returns a String array: index 0 is a status of "success", "nodata" or anything
        // else, and index 1 is the payload or an error message.
        new NetWork<String, Void, String[]>().setNetWorkListen(new NetWork.NetWorkListen<String, Void, String[]>() {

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
                return NetWork.getData(YQCXDetailActivity.this, params[0]);
            }

            @Override
            public void onPostExecute(String[] result) {
                dialog.dismiss();
                String resultcode = result[0];
                // Starts empty, so on no data or an error the total, chart and list are still
                // reset, not left showing the previous window.
                JSONArray jsArray = new JSONArray();
                if (resultcode.equals("success")) {
                    try {
                        jsArray = new JSONArray(result[1]);
                    } catch (Exception e) {
                        jsArray = new JSONArray();
                        showMessageDialog(getString(R.string.dataparseerror));
                    }
                } else if (resultcode.equals("nodata")) {
                    showNoDataToast();

                } else {
                    showMessageDialog(result[1]);
                }
                // All three views get the same array, so they always show one result set.
                heji(jsArray);
                drawChart(jsArray);
                YLDetailTableRow adapter = new YLDetailTableRow(
                        YQCXDetailActivity.this, jsArray);
                mLvItem.setAdapter(adapter);
            }

        }).execute(url);
    }

    private void showNoDataToast() {
        // The notice shows the current window to the minute and closes itself 2000 ms later
        // through a Handler on the calling thread's looper.
        CustomDialog.Builder alert = new CustomDialog.Builder(this);
        alert.setTitle(R.string.tishi);
        alert.setMessage(getString(R.string.time_nodate, DateUtil.dateToString(mStartTime.getTime(), "yyyy-MM-dd HH:mm"), DateUtil.dateToString(mEndTime.getTime(), "yyyy-MM-dd HH:mm")));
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


    private void showMessageDialog(String msg) {
        // The retry button refetches whatever window the fields hold when it is clicked; the
        // cancel button just closes the dialog.
        CustomDialog.Builder alert = getDialogWithTitle();
        alert.setMessage(msg);
        alert.setPositiveButton(R.string.resetDeal, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getYLData(mStartTime.getTime(), mEndTime.getTime());
            }
        });

        alert.setNegativeButton(getString(R.string.cancel), null);
        alert.show();
    }


    /**
     * Back sets the start's hour to 8 (minutes and seconds stay), makes that the end, then moves
     * the start back one day. A start of 14:00 on day D becomes the window from 08:00 on D-1 to
     * 08:00 on D. Forward does the same from the end: an end of 14:37 on D becomes 08:37 on D to
     * 08:37 on D+1. Forward is refused while the start lies in the future.
     */
    private View.OnClickListener mChangeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibBackTime:// 昨日
                    mStartTime.set(Calendar.HOUR_OF_DAY, 8);
                    mEndTime = (Calendar) mStartTime.clone();
                    mStartTime.add(Calendar.DATE, -1);
                    break;
                case R.id.ibForwordTime:// 明日
                    if (checkNextUnVaild()) {
                        return;
                    }
                    mEndTime.set(Calendar.HOUR_OF_DAY, 8);
                    mStartTime = (Calendar) mEndTime.clone();
                    mEndTime.add(Calendar.DATE, 1);
                    break;
            }

            // The picker is kept in step so that reopening it shows the new window.
            if (mDateTimeCtrl != null) {
                mDateTimeCtrl.setTime(mStartTime.getTime(), mEndTime.getTime());
            }
            setTimeShow();
            getYLData(mStartTime.getTime(), mEndTime.getTime());

            // Runs again after the move only to refresh the forward arrow icon for the new start;
            // its return value is not used here.
            checkNextUnVaild();
        }
    };

    private View.OnClickListener mTimeShowClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDateTimeCtrl.showTimeCtrl();
        }
    };

    private DetailTimeCtrl.CallbackListener mTimeSelectChangeListner = new DetailTimeCtrl.CallbackListener() {
        @Override
        public void onOkClick(Object... objects) {
            // The picked window is applied only when getJudgeTime() returns true; otherwise the
            // picker stays open. objects[0] is the start and objects[1] the end, both used without
            // truncation.
            if (mDateTimeCtrl.getJudgeTime()) {
                mStartTime.setTime((Date) objects[0]);
                mEndTime.setTime((Date) objects[1]);
                setTimeShow();
                getYLData(mStartTime.getTime(), mEndTime.getTime());
                mDateTimeCtrl.dismissTimeCtrl();
            }
        }

        @Override
        public void onCancelClick(Object... objects) {
            mDateTimeCtrl.dismissTimeCtrl();
        }
    };

    private void setTimeShow() {
        // The end omits the year, for example "2xxx-06-01 08:00 ~ 06-02 08:00".
        mTimeShow.setText(String.format("%s ~ %s",
                DateUtil.dateToString(mStartTime.getTime(), "yyyy-MM-dd HH:mm"),
                DateUtil.dateToString(mEndTime.getTime(), "MM-dd HH:mm")));
    }

    /**
     * 计算合计数
     */
    private void heji(JSONArray jsonArray) {
        // Sums each record's YL, counting a missing or non-numeric value as 0, and formats the sum
        // to one decimal: 1.2 and 3.0 give 4.2. The chart title adds "站" only when the station
        // name lacks it. An empty array keeps the title but blanks the total.
        int jsonLength = jsonArray.length();
        String name = mStnm.contains("站") ? "雨量柱状图" : "站雨量柱状图";
        if (jsonLength > 0) {
            double heji = 0.00;
            for (int i = 0; i < jsonLength; i++) {
                JSONObject dataObject = jsonArray.optJSONObject(i);
                double drp = dataObject.optDouble("YL", 0.00);
                heji += drp;
            }
            mTvStnm.setText(mStnm + name);
            mTvHeJi.setText(getString(R.string.yq_heji, NumberUtil.getNumberFormat(heji, "#0.0")));
        } else {
            mTvStnm.setText(mStnm + name);
            mTvHeJi.setText("");
        }
    }

    private void drawChart(JSONArray list) {
        // Clears the chart and sets empty data first, so an empty or null list leaves a blank
        // chart instead of the old bars.
        mBarChartManager.clearChart();//清空图表
        mBarChartManager.setEmptyBarData();
        if (list == null || list.length() == 0) {
            return;
        }

        long startMillseconds = mStartTime.getTime().getTime();
        long endMillseconds = mEndTime.getTime().getTime();

        List<Long> xValues = new ArrayList<>(list.length());
        List<Long> xdates = new ArrayList<>(list.length());
        List<Double> yValue = new ArrayList<>(list.length());
        // 清空集合
        xdates.clear();
        xValues.clear();
        yValue.clear();
        // xdates starts with the window start and then holds one entry per record, so it is one
        // longer than xValues. Records are read from last to first, and xValues gets the original
        // index i, counting down.
        xdates.add(startMillseconds);
        // Double.MIN_VALUE is the smallest positive double, so a window with all-zero rainfall
        // gives a tiny positive maximum, not 0.
        double maxValue = Double.MIN_VALUE;
        int count = 0;
        if (list.length() > 0) {
            count = list.length();

            for (int i = count - 1; i >= 0; i--) {

                JSONObject js = list.optJSONObject(i);
                double yl = js.optDouble("YL", 0);

                // TM is normalised by DateConfig.repalceTime and then parsed to the minute.
                long time = DateUtil.stringToDate(DateConfig.repalceTime(js.optString("TM", "")), "yyyy-MM-dd HH:mm", null).getTime();
                xdates.add(time);
                xValues.add((long) i);
                yValue.add(yl);
                // A YL equal to Double.MAX_VALUE is left out of the axis maximum but is still
                // plotted.
                if (yl != Double.MAX_VALUE) {
                    maxValue = Math.max(maxValue, yl);
                }
            }
        }
        mBarChartManager.showBarChart(xValues, yValue, getResources().getString(R.string.drp), ChartCommon.YQ_COLORS[0]);
        mBarChartManager.setYAxis(maxValue, 0, 5);
        // Up to 7 records, the axis is split once per record. Above that, later checks override
        // earlier ones: the default is 4, even counts give 5, multiples of 4 give 4 and multiples
        // of 3 give 3. So 10 gives 5, 8 gives 4, 12 gives 3 and 11 gives 4. setXAxis receives one
        // more than this.
        int divs = list.length(); // 均分数
        if (divs > 7) {
            divs = 4;
            if (list.length() % 2 == 0) {
                divs = 5;
            }
            if (list.length() % 4 == 0) {
                divs = 4;
            }
            if (list.length() % 3 == 0) {
                divs = 3;
            }
        }
        mBarChartManager.setXAxis(count - 1, 0, divs + 1, xdates);
    }


    /**
     * Returns true when the window start is later than now, and sets the forward icon to match.
     * The test uses the start, not the end.
     */
    private boolean checkNextUnVaild() {
        Calendar now = Calendar.getInstance();
        if (mStartTime.after(now)) {
            ibForwordTime.setImageResource(R.drawable.icon_right_arrow_pre);
        } else {
            ibForwordTime.setImageResource(R.drawable.btn_right_arrow_selector);
        }
        return mStartTime.after(now);
    }


}
