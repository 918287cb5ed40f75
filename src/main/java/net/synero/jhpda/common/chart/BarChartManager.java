/*
 * Wraps one MPAndroidChart BarChart and turns lists of x positions and values into either a single
 * bar series or several grouped series. The constructor caches the chart's left, right and x axes,
 * and every later method changes those same objects. Each showBarChart call first runs
 * initBarChart to reapply styling, the x renderer and the animation, then builds a BarData and
 * stores it in the data field. setXAxis reads that field's bar width, so a show call must come
 * before it. setYAxis, the limit-line methods and setDescription only adjust axes or decorations
 * and then invalidate the chart to redraw it.
 */
package net.synero.jhpda.common.chart;

import android.graphics.Color;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The axis references are fetched once, so settings and limit lines applied to them persist across
 * every later show and set call, and nothing in this class removes an added limit line.
 */
public class BarChartManager {

    private YAxis leftAxis; //左边Y轴
    private YAxis rightAxis; //右边Y轴
    private XAxis xAxis; //X轴
    private BarChart mBarChart;
    /**
     * Both showBarChart overloads set this field. setXAxis reads its bar width, so one of them
     * must run before setXAxis.
     */
    BarData data;

    /**
     * Until showBarChart or setEmptyBarData supplies data, and again after clearChart, the chart
     * draws this no-data text instead of bars.
     */
    public BarChartManager(BarChart mBarChart) {
        this.mBarChart = mBarChart;
        leftAxis = mBarChart.getAxisLeft();
        rightAxis = mBarChart.getAxisRight();
        xAxis = mBarChart.getXAxis();
        this.mBarChart.setNoDataText("无数据");
    }

    /**
     * 初始化BarChart
     */
    private void initBarChart() {
        mBarChart.setDrawGridBackground(true); //显示表格颜色

        mBarChart.setTouchEnabled(false); // 设置是否可以触摸
        mBarChart.setDragEnabled(false);// 是否可以拖拽
        mBarChart.setScaleEnabled(false);// 是否可以缩放
        mBarChart.setDrawBarShadow(false);
        mBarChart.setHighlightFullBarEnabled(false);
        //自定义表格背景颜色
        mBarChart.setGridBackgroundColor(Color.WHITE);
        mBarChart.setDrawBorders(false);
        //在条百上方绘图
        mBarChart.setDrawValueAboveBar(true);
        //如果数值的数量超过这个项目，则单独在每个位置绘制值。像素
        mBarChart.setMaxVisibleValueCount(160);
        // initBarChart runs on every show call, so each new data set replays this one-second
        // animation.
        mBarChart.animateY(1000, Easing.EasingOption.Linear);
        //设置说明
        Legend mLegend = mBarChart.getLegend();
        //设置显示类型，LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm 即可
        mLegend.setForm(Legend.LegendForm.LINE);
        mLegend.setTextSize(11f);
        //显示位置 左下方
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        //水平排列，不绘制在图表里面
        mLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        mLegend.setDrawInside(false);
        mLegend.setEnabled(false);

        //X轴相关设置
        //设置X轴显示位置,默认往下
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 stops the x axis from stepping its labels by less than one unit, even when
        // the label count would otherwise call for fractional steps.
        xAxis.setGranularity(1);//设置1保证不会有重复值
        xAxis.setAxisLineColor(Color.BLACK);//设置轴颜色
        xAxis.setAxisLineWidth(1);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        // The size is derived from the left axis's current text size on each call; nothing here
        // changes that size, so repeated calls keep x labels at twice it.
        xAxis.setTextSize(leftAxis.getTextSize() * 2f);

        //左边Y轴相关设置
        leftAxis.setAxisMinimum(0f);

        //右侧Y轴相关设置
        rightAxis.setAxisMinimum(0f);
        // Both y minimums above are only starting values, because setYAxis replaces them with its
        // own min argument.
        rightAxis.setEnabled(true);

        //X轴对称处理
        XChartAxisRenderer mXAxisRenderer = new XChartAxisRenderer(mBarChart
                .getViewPortHandler(), xAxis, mBarChart
                .getTransformer(YAxis.AxisDependency.LEFT));
        // A new renderer replaces the previous one on each initBarChart call.
        mBarChart.setXAxisRenderer(mXAxisRenderer);


    }

    /**
     * 展示柱形图(单一柱形)
     *
     * @param xAxisValues
     * @param yAxisValues
     */
    public void showBarChart(List<Long> xAxisValues, List<Double> yAxisValues, String label, int color) {
        // Settings that initBarChart covers, such as x position, granularity and the axis
        // minimums, are reset here, while limit lines, the x formatter and the y maximum set
        // earlier stay on the cached axes.
        initBarChart();
        //设置数据，Y值按倒序取
        ArrayList<BarEntry> entries = new ArrayList<>();

        // The y list is read backwards, pairing x[i] with y[size-1-i]: x=[0,1,2] and y=[5,6,7]
        // give bars (0,7), (1,6), (2,5). yAxisValues needs at least as many elements as
        // xAxisValues, or the index turns negative and get throws; a longer y list contributes
        // only its last x.size() values.
        for (int i = 0; i < xAxisValues.size(); i++) {
            entries.add(new BarEntry(
                    Long.valueOf(xAxisValues.get(i)).floatValue(),
                    Double.valueOf(yAxisValues.get(yAxisValues.size() - 1 - i)).floatValue()));
        }

        //通过BarDataSet 创建显示的集合，并且设置一个名字
        BarDataSet barDataSet = new BarDataSet(entries, label);
        //设置柱形颜色
        barDataSet.setColor(color);
        //设置字体大小
        barDataSet.setValueTextSize(9f);
        //设置字体颜色
        barDataSet.setValueTextColor(color);

        barDataSet.setVisible(true);
        //设置不显示柱形上方的值
        barDataSet.setDrawValues(false);

        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        data = new BarData(dataSets);
        //设置柱子占比
        data.setBarWidth(1f);
        // With five x values this forces four labels, spread evenly from the axis minimum to its
        // maximum.
        this.xAxis.setLabelCount(xAxisValues.size() - 1, true);
        mBarChart.setData(data);
    }

    /**
     * 展示柱形图（多组柱形）
     *
     * @param xAxisValues
     * @param yAxisValues
     */
    public void showBarChart(List<Long> xAxisValues, List<List<Double>> yAxisValues, List<String> labels, List<Integer> colours) {
        initBarChart();

        //创建多组柱形
        data = new BarData();
        // Each inner list becomes one data set, and entry j takes x[j], so no inner list may be
        // longer than xAxisValues. labels and colours need at least one element per inner list.
        for (int i = 0; i < yAxisValues.size(); i++) {
            ArrayList<BarEntry> entries = new ArrayList<>(); //保存Y轴数据
            for (int j = 0; j < yAxisValues.get(i).size(); j++) {
                entries.add(new BarEntry(
                        Long.valueOf(xAxisValues.get(j)).floatValue(),
                        Double.valueOf(yAxisValues.get(i).get(j)).floatValue()));
            }
            BarDataSet barDataSet = new BarDataSet(entries, labels.get(i));
            barDataSet.setColor(colours.get(i));
            barDataSet.setValueTextColor(colours.get(i));
            barDataSet.setValueTextSize(10f);
            barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            data.addDataSet(barDataSet);
        }
        float groupSpace = 0.12f; //每个分组的间距
        // Each group gets 0.88 of an x unit split evenly among the series, one tenth as gap and
        // nine tenths as bar. With two series, barSpace is 0.044 and barWidth 0.396, so a group
        // spans 2 × (0.396 + 0.044) + 0.12 = 1.0 unit.
        float barSpace = (float) (0.88 / yAxisValues.size() / 10); //x轴相邻柱形间的间距
        float barWidth = (float) (0.88 / yAxisValues.size() / 10 * 9);
        xAxis.setLabelCount(xAxisValues.size() - 1, false);
        data.setBarWidth(barWidth); //设置柱形的宽度
        // groupBars overwrites each entry's x, laying the groups out from x = 0 one group width
        // apart, so the xAxisValues timestamps no longer set the bar positions.
        data.groupBars(0, groupSpace, barSpace);
        mBarChart.setData(data);
    }

    /**
     * 添加Y轴坐标
     *
     * @param max
     * @param min
     * @param labelCount
     */
    public void setYAxis(double max, double min, int labelCount) {

        // A reversed range leaves both axes untouched; equal max and min still pass.
        if (max < min) {
            return;
        }

        // The top is lifted by half a unit above max, so max 10 gives an axis top of 10.5.
        leftAxis.setAxisMaximum((float) (max + 0.5));
        leftAxis.setAxisMinimum((float) min);
        leftAxis.setLabelCount(labelCount, true);
        leftAxis.setAxisLineColor(Color.BLACK);
        leftAxis.setAxisLineWidth(1);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Each label has one decimal and a leading space, so 3 becomes " 3.0";
                // String.format uses the default locale, which can make the decimal separator a
                // comma.
                return " " + String.format("%.1f", value);
            }

        });

        // The right axis copies the left axis's range and label count so both scales line up.
        rightAxis.setAxisMaximum((float) (max + 0.5));
        rightAxis.setAxisMinimum((float) min);
        rightAxis.setLabelCount(labelCount, true);
        rightAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return " " + String.format("%.1f", value);
            }
        });
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setDrawAxisLine(false);

        leftAxis.setSpaceTop(100);
        rightAxis.setSpaceTop(100);
        mBarChart.invalidate();
    }

    /**
     * 设置X轴的值（横坐标轴）
     *
     * @param max
     * @param min
     * @param labelCount
     * @param xAxisValues
     */
    public void setXAxis(int max, int min, int labelCount, List<Long> xAxisValues) {
        // data must already be set by a show call, or this line throws. Half a bar width pads each
        // end so the outer bars, centred on min and max, are drawn fully: width 1 with min 0 and
        // max 9 gives an axis from -0.5 to 9.5.
        float width = data.getBarWidth() / 2;
        this.xAxis.setAxisMaximum(Integer.valueOf(max).floatValue() + width);
        this.xAxis.setAxisMinimum(Integer.valueOf(min).floatValue() - width);
        this.xAxis.setLabelCount(labelCount, true);
        this.xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String strs = "";
                // Adding 0.5 and truncating rounds a position to the nearest index, so 2.6 becomes
                // 3. Truncation goes toward zero, so values down to just above -1.5, such as -0.6,
                // also map to index 0.
                int i = Float.valueOf(value + 0.5f).intValue();
                // Positions outside the list produce an empty label rather than an exception.
                if (i < xAxisValues.size() && i >= 0) {

                    //格式化时间戳
                    Date date = new Date(xAxisValues.get(i));
                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                    SimpleDateFormat sdf2;
                    // On the hour only the hour is shown, so 08:00 yields "08时" and 08:30 yields
                    // "08时30", placed after the date and line-break characters.
                    if (date.getMinutes() == 0) {
                        sdf2 = new SimpleDateFormat("HH时");
                    } else {
                        sdf2 = new SimpleDateFormat("HH时mm");
                    }
                    strs = sdf.format(date) + "\n\r" + sdf2.format(date);
                }

                return strs;
            }
        });

        mBarChart.invalidate();
    }


    /**
     * 设置高限制线
     *
     * @param high（限制线值）
     * @param name（限制线名称）
     */
    public void setHightLimitLine(float high, String name, int color) {
        if (name == null) {
            name = "高限制线";
        }
        LimitLine hightLimit = new LimitLine(high, name);
        hightLimit.setLineWidth(4f);
        hightLimit.setTextSize(10f);
        hightLimit.setLineColor(color);
        hightLimit.setTextColor(color);
        // Each call adds another line to the left axis, so calling it twice draws two lines.
        leftAxis.addLimitLine(hightLimit);
        mBarChart.invalidate();
    }

    /**
     * 设置低限制线
     *
     * @param low
     * @param name
     */
    public void setLowLimitLine(int low, String name) {
        if (name == null) {
            name = "低限制线";
        }
        // No colour is set here, so this line uses the library's default limit-line colour.
        LimitLine lowLimit = new LimitLine(low, name);
        lowLimit.setLineWidth(4f);
        lowLimit.setTextSize(10f);
        leftAxis.addLimitLine(lowLimit);
        mBarChart.invalidate();
    }


    /**
     * 设置描述信息
     *
     * @param str （描述内容）
     */
    public void setDescription(String str) {
        //设置描述
        Description description = new Description();
        description.setText(str);
        // A new Description object replaces any earlier text rather than appending to it.
        mBarChart.setDescription(description);
        mBarChart.invalidate();
    }

    /**
     * 清空图表
     */
    public void clearChart() {
        // Only the chart's data is dropped; the cached axes, their limit lines and the data field
        // keep their values.
        mBarChart.clear();
    }

    public void setEmptyBarData() {
        // Unlike clearChart, this leaves a non-null BarData with no data sets. The data field is
        // not updated, so setXAxis still reads the previous bar width.
        BarData nullBarDta = new BarData();
        mBarChart.setData(nullBarDta);
        mBarChart.invalidate();
    }

}
