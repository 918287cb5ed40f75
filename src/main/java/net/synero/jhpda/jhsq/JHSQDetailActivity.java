/*
 * Shows one station's water-level history for a time range as a line chart, a summary and legend,
 * and a table. The range first runs from the intent's "startTime" to now. The back and forward
 * buttons move it by DateConfig day offsets, and a DetailTimeCtrl picker sets any range. Every
 * range change ends in getSWData, which fills the URL template, fetches in the background through
 * NetWork, and passes the same JSONArray to calculatMaxMin, drawChart and a new JHSQDetailTableRow
 * adapter. mStartTime and mEndTime are the shared range state that all of these, and the no-data
 * message, read at the time they run.
 */
package net.synero.jhpda.jhsq;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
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
import net.synero.jhpda.jhsw.DetailTimeCtrl;
import net.synero.jhpda.utils.DateUtil;
import net.synero.jhpda.utils.NumberUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.jhsq_detail)
public class JHSQDetailActivity extends BaseActivity{

    @ViewById(R.id.dynamic_chart1)
    LineChart mLindeChart;
    @ViewById(R.id.yq_detail_list)
    ListView mLvItem;
    @ViewById(R.id.vGraphic)
    FrameLayout mChart;
    @ViewById(R.id.tvStnm)
    TextView mTvStnm;
    @ViewById(R.id.tvHeji)
    TextView mTvHeJi;
    @ViewById(R.id.tvTuli)
    TextView mTvTuli;
    @ViewById(R.id.ibBackTime)
    ImageButton ibBackTime;             //前一天
    @ViewById(R.id.ibForwordTime)
    ImageButton ibForwordTime;          //后一天
    @ViewById(R.id.tvTimeShow)
    TextView mTimeShow;      //时间显示
    @ViewById(R.id.rlTime)
    LinearLayout mRlTime;
    @ViewById(R.id.tv_column2)
    TextView mtv_column2;   //水位
    @ViewById(R.id.tv_column3)
    TextView mtv_column3;   //流量
    private LineChartManager lineChartManager;
    /**
     * Holds the launching intent, captured in onBeforeInit, so that initData can read every extra
     * from it.
     */
    private Intent mSelf;
    /**
     * Warning and critical levels for the station; Double.MAX_VALUE means "not given" and is
     * tested for in both the summary and the chart.
     */
    private double mWrz;
    private double mGrz;
    private DetailTimeCtrl mDateTimeCtrl;
    /**
     * The current query range; paging and the picker change these objects in place instead of
     * replacing them.
     */
    private Calendar mStartTime;
    private Calendar mEndTime;
    private String mUrl;
    private String mStcd;
    private String mSqtype;

    @Override
    public void onBeforeInit() {
        mSelf = getIntent();
    }


    @AfterViews
    public void afterViews(){
        baseInit();
        initData();
    }

    @Click({R.id.ibBackTime,R.id.ibForwordTime})
    public void onClick(View v){
        // A refused forward step leaves the range as it is.
        if (v.getId() == R.id.ibForwordTime && checkNextUnVaild()) {
            return;
        }
        // Paging always sets both ends to hour 8, and the end to a whole hour, before the day
        // shift.
        mStartTime.set(Calendar.HOUR_OF_DAY, 8);
        mEndTime.set(Calendar.HOUR_OF_DAY, 8);
        mEndTime.set(Calendar.MINUTE, 0);
        switch (v.getId()) {
            case R.id.ibBackTime://返回前一天
                // Days are compared by DAY_OF_YEAR only, without the year. When start and end are
                // on the same day, only the start moves, so the range grows; otherwise the whole
                // window shifts.
                if (mStartTime.get(Calendar.DAY_OF_YEAR) ==  mEndTime.get(Calendar.DAY_OF_YEAR)) {
                    mStartTime.add(Calendar.DAY_OF_MONTH, DateConfig.SQ_TIME_RANGE_DAY_PRE);
                } else {
                    mStartTime.add(Calendar.DAY_OF_MONTH, DateConfig.SQ_TIME_RANGE_DAY_PRE);
                    mEndTime.add(Calendar.DAY_OF_MONTH, DateConfig.SQ_TIME_RANGE_DAY_PRE);
                }
                break;
            case R.id.ibForwordTime://返回后一天
                if(!checkNextUnVaild()){
                    // Moving forward from a same-day range pushes only the end; otherwise both
                    // ends shift by the forward offset.
                    if (mStartTime.get(Calendar.DAY_OF_YEAR) == mEndTime.get(Calendar.DAY_OF_YEAR)) {
                        mEndTime.add(Calendar.DAY_OF_MONTH, DateConfig.SQ_TIME_RANGE_DAY_NEXT);
                    } else {
                        mStartTime.add(Calendar.DAY_OF_MONTH, DateConfig.SQ_TIME_RANGE_DAY_NEXT);
                        mEndTime.add(Calendar.DAY_OF_MONTH, DateConfig.SQ_TIME_RANGE_DAY_NEXT);
                    }
                }else{
                    return;
                }
                break;
        }
        // Updates the label, the picker and the data in that order from the new range, then calls
        // the check again so the forward arrow's icon matches the new start.
        setTimeShow();
        if (mDateTimeCtrl != null) {
            mDateTimeCtrl.setTime(mStartTime.getTime(), mEndTime.getTime());
        }
        getSWData(mStartTime.getTime(), mEndTime.getTime());
        checkNextUnVaild();
    }
    @Override
    public void initData() {
        setHeadTitle(mApp.optString("APPNAME", ""));
        showBackButton();
        showSettingButton();

        lineChartManager = new LineChartManager(mLindeChart);
        lineChartManager.setDescription("");

        // The header's settings button is reused as a plain icon button that opens the time
        // picker.
        mBtnSetting.setText("");
        mBtnSetting.setBackgroundResource(R.drawable.btn_time_set_new);
        mBtnSetting.setOnClickListener(mTimeShowClick);

        mTvStnm.setText(mSelf.getStringExtra("stnm") + "站水位过程线");
        mUrl = mApp.optString("APPURL");
        mStcd = mSelf.getStringExtra("stcd");
        mSqtype = mSelf.getStringExtra("sqType");
        // The thresholds are read under the keys "wrz" and "GRZ" exactly as written; a missing
        // extra leaves the MAX_VALUE "not given" marker.
        mWrz = mSelf.getDoubleExtra("wrz", Double.MAX_VALUE);
        mGrz = mSelf.getDoubleExtra("GRZ", Double.MAX_VALUE);

        // 根据intent显示
        Date start = DateUtil.stringToDate(mSelf.getStringExtra("startTime"), null);
        Date end = Calendar.getInstance().getTime();
        mStartTime = Calendar.getInstance();
        mEndTime = Calendar.getInstance();
        // Date's getYear counts from 1900, hence the +1900. The start is cut to a whole hour,
        // while the end keeps its minutes.
        mStartTime.set(start.getYear() + 1900, start.getMonth(),  start.getDate(), start.getHours(), 0, 0);
        mEndTime.set(end.getYear() + 1900, end.getMonth(), end.getDate(), end.getHours(), end.getMinutes(), 0);
        setTimeShow();
        mDateTimeCtrl = new DetailTimeCtrl(this, mRlTime);
        // The picker receives the raw Dates, not the hour-aligned start held in mStartTime.
        mDateTimeCtrl.setTime(start, end);
        mDateTimeCtrl.setCallbackListerner(mTimeSelectChangeListner);

        // The two-character label is set at 16dp and the unit at 12dp; "水位(m)" is 5 characters
        // long, so 2..5 covers "(m)".
        SpannableStringBuilder sp = new SpannableStringBuilder("水位(m)");
        sp.setSpan(new AbsoluteSizeSpan(16, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(12, true), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mtv_column2.setText(sp);

        // In "流量(m³/S)", characters 2..8 are the 6-character unit "(m³/S)".
        SpannableStringBuilder sp3 = new SpannableStringBuilder("流量(m³/S)");
        sp3.setSpan(new AbsoluteSizeSpan(16, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp3.setSpan(new AbsoluteSizeSpan(12, true), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mtv_column3.setText(sp3);

        getSWData(mStartTime.getTime(), mEndTime.getTime());
    }

    private void getSWData(Date start, Date end){
        // The station code is trimmed. Times are formatted to the second and URL-encoded, so the
        // space becomes "+" and each colon becomes %3A.
        String url = mUrl.replace("@stcd@", mStcd.trim())
                .replace("@btm@", URLEncoder.encode(DateUtil.dateToString(start, "yyyy-MM-dd HH:mm:ss")))
                .replace("@etm@", URLEncoder.encode(DateUtil.dateToString(end, "yyyy-MM-dd HH:mm:ss")));
        NetWork<String, Void, String[]> netWork = new NetWork<>();
        netWork.setNetWorkListen(new NetWork.NetWorkListen<String,Void,String[]>() {
            // Shared between onPreExecute and onPostExecute so the waiting dialog that was shown
            // is the one dismissed.
            CustomProgressDialog dialog;
            @Override
            public void onPreExecute() {
                dialog = createWaitingDialog();
                dialog.show();
            }

            @Override
            public String[] doInBackground(String... params) {
                return NetWork.getData(JHSQDetailActivity.this, params[0]);
            }

            @Override
            public void onPostExecute(String[] results) {
                dialog.dismiss();
                // results[0] is the status ("success", "nodata" or anything else) and results[1]
                // is the JSON payload or an error message.
                String result  = results[0];
                // Starts empty so that on "nodata" or an error the summary, chart and table are
                // still rebuilt, empty, which clears what the previous range showed.
                JSONArray array = new JSONArray();
                if (result.equals("success")) {//成功
                    try {
                        array = new JSONArray(results[1]);
                    } catch (Exception e) {
                        array = new JSONArray();
                        showMessageDialog(getString(R.string.dataparseerror));
                        //显示获取数据失败 再次获取
                    }
                } else if (result.equals("nodata")) {
                    showNoDataToast();
                } else {
                    showMessageDialog(results[1]);
                }
                calculatMaxMin(array);
                drawChart(array);
                JHSQDetailTableRow adapter = new JHSQDetailTableRow(JHSQDetailActivity.this, array);
                mLvItem.setAdapter(adapter);


            }

            @Override
            public void onProgressUpdate(Void... values) {

            }
        });

        netWork.execute(url);
    }

    /**
     * Formats the current range into the message and closes the dialog after 2000 ms through a
     * Handler tied to the calling thread's looper.
     */
    private void showNoDataToast(){
        CustomDialog.Builder alert = getDialog();
        alert.setTitle(R.string.tishi);
        alert.setMessage(getString(R.string.time_nodate,
                DateUtil.dateToString(mStartTime.getTime(), "yyyy-MM-dd HH:mm"),
                DateUtil.dateToString(mEndTime.getTime(), "yyyy-MM-dd HH:mm")));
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

    //获取数据失败 重新获取 或取消
    private void showMessageDialog(String msg){
        CustomDialog.Builder alert = getDialogWithTitle();
        alert.setMessage(msg);
        alert.setPositiveButton(R.string.resetDeal, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The retry reads mStartTime and mEndTime when it is tapped, so it queries the
                // current range, not necessarily the one that failed.
                getSWData(mStartTime.getTime(), mEndTime.getTime());
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), null);

        alert.show();
    }
    private void setTimeShow() {
        // The end time leaves out the year, so the label reads as a full start followed by a short
        // end.
        mTimeShow.setText(String.format("%s ~ %s",
                DateUtil.dateToString(mStartTime.getTime(), "yyyy-MM-dd HH:mm"),
                DateUtil.dateToString(mEndTime.getTime(), "MM-dd HH:mm")));
    }

    /**
     * Builds the legend and the summary line. The first row in array order that has a Z becomes
     * the "current" level and time; Double.MIN_VALUE marks "not found yet".
     */
    private void calculatMaxMin(JSONArray array) {
        int len = array.length();
        double max = Double.MIN_VALUE;
        double min = Double.MAX_VALUE;
        double curz = Double.MIN_VALUE;
        double z;
        String curtime="";
        String tuli = "<font color='#0000FF'><b>一</b></font>当前水位&#12288<font color='#FF8040'><b>一</b></font>%s&#12288<font color='#DC143C'><b>一</b></font>危急水位";
        String temp ="当前水位:<font color='#2A75CD'>%s</font>m&#12288&#12288当前时间:%s<br>警戒水位:<font color='#2A75CD'>%s</font>m&#12288&#12288危急水位:<font color='#2A75CD'>%s</font>m";
        String tm;
        for (int i = 0; i < len; i++) {
            JSONObject son = array.optJSONObject(i);
            // Rows without Z get the MAX_VALUE marker and are skipped entirely.
            z = son.optDouble("Z", Double.MAX_VALUE);
            tm = son.optString("tm", "");
            tm = DateConfig.repalceTime(tm);
            if (z != Double.MAX_VALUE) {
                if(curz == Double.MIN_VALUE) {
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
        // The current-level colour rises from blue to orange at mWrz, then to red at mGrz. The
        // second replace only matches the orange markup, so red also needs curz >= mWrz. For
        // example, with wrz 10, grz 12 and curz 12.5 the text ends up red; with wrz missing it
        // stays blue at any level.
        if(curz >= mWrz){
            temp = temp.replace("当前水位:<font color='#2A75CD'>","当前水位:<font color='#FF7F00'>");
        }
        if(curz >= mGrz){
            temp = temp.replace("当前水位:<font color='#FF7F00'>","当前水位:<font color='#FF0000'>");
        }
        // The legend's middle label is "汛限水位" for sqType "sk" and "警戒水位" otherwise.
        mTvTuli.setText(Html.fromHtml(String.format(tuli,
                ("sk".equals(mSqtype) ? "汛限水位" : "警戒水位" ))));
        // Unset values (the MIN_VALUE or MAX_VALUE markers) are shown as empty strings rather than
        // numbers.
        mTvHeJi.setText(Html.fromHtml(String.format(temp,
                (curz != Double.MIN_VALUE && curz != Double.MAX_VALUE ? NumberUtil.getNumberFormat(curz) : "")
                , (curtime.equals("") ? "" : DateUtil.changeDateFormat(curtime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm"))
                , (mWrz != Double.MIN_VALUE && mWrz != Double.MAX_VALUE ? NumberUtil.getNumberFormat(mWrz) : "")
                , (mGrz != Double.MAX_VALUE && mGrz != Double.MIN_VALUE ? NumberUtil.getNumberFormat(mGrz) : "")
        )));
    }


    private void drawChart(JSONArray list) {
        // Clears the chart before the empty-list check, so an empty list leaves a blank chart with
        // no axis or limit-line setup.
        lineChartManager.clearChart();
        lineChartManager.setEmptyLineData();
        if (list == null || list.length() == 0) {
            return;
        }
        long xstart = mStartTime.getTime().getTime();
        long xend = mEndTime.getTime().getTime();
        double max = Double.MIN_VALUE;
        double min = Double.MAX_VALUE;
        int length = 0;
        ArrayList<Long> xValues = new ArrayList<>(list.length());
        List<Long> xdates = new ArrayList<>(list.length());
        List<Double> yValue = new ArrayList<>(list.length());
        xValues.clear();
        xdates.clear();
        yValue.clear();
        double d;
        if (list.length() > 0) {
            length = list.length();
            String time2;
            // Walks the array from last to first, so x position 0 is the array's last row. With 3
            // rows: y=2→x0, y=1→x1, y=0→x2. xdates holds the parsed time for each x position.
            for (int y = length -1; y >= 0; y--) {
                JSONObject obj = list.optJSONObject(y);
                d = obj.optDouble("Z", Double.MAX_VALUE);
                // ":00" is appended to tm before repalceTime and parsing.
                time2 = DateConfig.repalceTime(obj.optString("tm", "") + ":00");
                xdates.add(DateUtil.stringToDate(time2, null).getTime());
                xValues.add((long) (length - 1 - y));
                // A missing Z stays in yValue as MAX_VALUE but is kept out of the bounds.
                yValue.add(d);
                if (d != Double.MAX_VALUE) {
                    min = Math.min(d, min);
                    max = Math.max(d, max);
                }
            }
            // The thresholds widen the y bounds so both limit lines fall inside the axis. With no
            // valid Z the bounds start at 10 and 0, so wrz 5 gives max 10 and min 0; with Z
            // between 3 and 4 and wrz 5 they become 5 and 3.
            if(mWrz != Double.MAX_VALUE) {
                if (max == Double.MIN_VALUE) {
                    max = 10;
                }
                max = Math.max(max, mWrz);
                if (min == Double.MAX_VALUE) {
                    min = 0;
                }
                min = Math.min(min, mWrz);
            }
            if(mGrz != Double.MAX_VALUE) {
                if (max == Double.MIN_VALUE) {
                    max = 10;
                }
                max = Math.max(max, mGrz);
                if (min == Double.MAX_VALUE) {
                    min = 0;
                }
                min = Math.min(min, mGrz);
            }
        }
        double mm[] = ChartCommon.getMaxMin(max, min);
        lineChartManager.showLineChart(xValues, yValue, "当前水位",ChartCommon.JHSW_Z_WRZ_GRZ_COlORS[0]);
        lineChartManager.setYAxis(mm[0], mm[1], 5);
        // The warning level is drawn as the high limit line and the critical level as the low one,
        // using colours 1 and 2; the series uses colour 0.
        lineChartManager.setHightLimitLine(mWrz, "sk".equals(mSqtype) ? "▽汛限水位" : "▽警戒水位", ChartCommon.JHSW_Z_WRZ_GRZ_COlORS[1]);
        lineChartManager.setLowLimitLine(mGrz,"▽危急水位", ChartCommon.JHSW_Z_WRZ_GRZ_COlORS[2]);
        lineChartManager.setXAxis(length - 1, 0,4, xdates);

    }

    private View.OnClickListener mTimeShowClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDateTimeCtrl.showTimeCtrl();
        }
    };

    private DetailTimeCtrl.CallbackListener mTimeSelectChangeListner = new DetailTimeCtrl.CallbackListener() {

        @Override
        public void onOkClick(Object... result) {
            // If getJudgeTime() rejects the choice, nothing changes and the picker stays open.
            // result[0] and result[1] are taken as the start and end Dates.
            if (mDateTimeCtrl.getJudgeTime()) {
                mStartTime.setTime((Date)result[0]);
                mEndTime.setTime((Date)result[1]);
                setTimeShow();
                getSWData(mStartTime.getTime(), mEndTime.getTime());
                mDateTimeCtrl.dismissTimeCtrl();
            }
        }

        @Override
        public void onCancelClick(Object... result) {
            mDateTimeCtrl.dismissTimeCtrl();
        }
    };
    /**
     * 检查下一天不可用
     */
    private boolean checkNextUnVaild() {
        // 检查下一天是否有效
        Calendar c = Calendar.getInstance();
        // Returns true when the range start is later than the present moment, and sets the forward
        // arrow's icon to match as a side effect.
        if (mStartTime.after(c)) {
            ibForwordTime.setImageResource(R.drawable.icon_right_arrow_pre);
        } else {
            ibForwordTime.setImageResource(R.drawable.btn_right_arrow_selector);
        }
        return mStartTime.after(c);
    }


}
