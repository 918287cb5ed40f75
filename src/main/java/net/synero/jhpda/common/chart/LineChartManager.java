/*
 * Wraps one MPAndroidChart LineChart and caches its left, right and X axes at construction, so
 * later calls style the same axis objects. Data goes in through one of the showLineChart
 * overloads. Each overload first reapplies the fixed chart styling and then builds one LineDataSet
 * per series from parallel x and y lists. setYAxis, setXAxis, the limit-line setters and
 * setDescription then adjust the chart and redraw it with invalidate. Because showLineChart resets
 * the X and Y minimums, setXAxis and setYAxis must be called after it for their ranges to hold.
 * The static getMaxMin pads a value range and returns bounds in the order setYAxis takes them.
 */
package net.synero.jhpda.common.chart;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.synero.jhpda.utils.NumberUtil;

public class LineChartManager {

    /**
     * The three axis fields below are fetched from this chart once in the constructor and stay
     * tied to this instance.
     */
    private LineChart lineChart;
    private YAxis leftAxis;            //左侧Y轴
    private YAxis rightAxis;        //右侧Y轴
    private XAxis xAxis;                //X轴

    public LineChartManager(LineChart mLineChart) {
        this.lineChart = mLineChart;
        leftAxis = lineChart.getAxisLeft();
        rightAxis = lineChart.getAxisRight();
        xAxis = lineChart.getXAxis();

        // Set once here, so this text is in place before any data is loaded.
        lineChart.setNoDataText("无数据");
    }

    /**
     * 初始化LineChart
     */
    private void initLineChart() {
        // Both showLineChart overloads call this first, so every data load reapplies this styling
        // and overwrites any axis minimum set before it.
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);

        // enable touch gestures
        lineChart.setTouchEnabled(true);
        // enable scaling and dragging
        lineChart.setDragEnabled(false);//滑动
        lineChart.setScaleEnabled(false);//缩放
        lineChart.setDoubleTapToZoomEnabled(false);

        //高亮（无穿透）
        lineChart.setHighlightPerDragEnabled(false);//拖拽穿透
        lineChart.setDragDecelerationEnabled(false);//加速平衡
        lineChart.setHighlightPerTapEnabled(true);//点击穿透

        Legend legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(11f);
        //显示位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        // The legend settings above only take effect if the legend is enabled again.
        legend.setEnabled(false);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(1f);
        // A granularity of 1 keeps label positions on whole values, which matters because
        // setXAxis's formatter truncates each value to an integer index.
        xAxis.setGranularity(1f);
        xAxis.setAxisLineColor(Color.parseColor("#B9C5D1"));
        xAxis.setAxisLineWidth(1.5f);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        // The X text size is doubled here, but XChartAxisRenderer draws with one third of it, so
        // labels end up at two thirds of the left axis size.
        xAxis.setTextSize(leftAxis.getTextSize()*2);

        //Y轴
        leftAxis.setAxisMinimum(0);
        rightAxis.setAxisMinimum(0);

        // Lets labels carrying the "\n\r" separator from setXAxis's formatter be drawn as two
        // lines; values are mapped to pixels with the left-axis transformer.
        XChartAxisRenderer mXAxisRenderer = new XChartAxisRenderer(lineChart.getViewPortHandler(), xAxis, lineChart.getTransformer(YAxis.AxisDependency.LEFT));
        lineChart.setXAxisRenderer(mXAxisRenderer);
    }


    /**
     * 初始化折线(一条线)
     *
     * @param lineDataSet
     * @param color
     * @param mode        是否填充线下面
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, boolean mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(3f);
        //显示点内部的孔
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(9f);
        //设置折线面积是否填充
        lineDataSet.setDrawFilled(mode);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormSize(15.f);

        //折线模式
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircles(false);

        lineDataSet.setHighlightEnabled(false);
    }


    /**
     * @param xAxisValues
     * @param yAxisValues
     * @param label
     * @param color
     */
    public void showLineChart(final List<Long> xAxisValues, List<Double> yAxisValues, String label, int color) {
        // Pairs xAxisValues[i] with yAxisValues[i] as one Entry, narrowed to float; yAxisValues
        // needs at least as many elements as xAxisValues or get throws IndexOutOfBoundsException.
        initLineChart();
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < xAxisValues.size(); i++) {
            entries.add(new Entry(Long.valueOf(xAxisValues.get(i)).floatValue(), Double.valueOf(yAxisValues.get(i)).floatValue()));
        }
        // 每一个LineDataSet代表一条线
        LineDataSet lineDataSet = new LineDataSet(entries, label);
        initLineDataSet(lineDataSet, color, true);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet);
        LineData data = new LineData(dataSets);
        lineChart.setData(data);
    }

    /**
     * @param xAxisValues 单位毫秒
     * @param yAxisValues
     * @param labels
     * @param colours
     */
    public void showLineChart(final List<Long> xAxisValues, List<List<Double>> yAxisValues, List<String> labels, int[] colours) {
        // Builds one data set per inner y list, all sharing the same x list; every inner list
        // needs at least xAxisValues.size() values, and labels and colours need one element per
        // series.
        initLineChart();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet lineDataSet;
        int xsize = xAxisValues.size();
        int ysize = yAxisValues.size();
        for (int i = 0; i < yAxisValues.size(); i++) {
            ArrayList<Entry> entries = new ArrayList<>();
            for (int j = 0; j < xAxisValues.size(); j++) {
                if (j >= xAxisValues.size()) {
                    j = xAxisValues.size() - 1;
                }
                entries.add(new Entry(Long.valueOf(xAxisValues.get(j)).floatValue(), Double.valueOf(yAxisValues.get(i).get(j)).floatValue()));
            }

            // 每一个LineDataSet代表一条线
            lineDataSet = new LineDataSet(entries, labels.get(i));
            initLineDataSet(lineDataSet, colours[i], false);
            dataSets.add(lineDataSet);
        }
        // 添加数据
        LineData data = new LineData(dataSets);
        // Passing false asks for about one label per x value without forcing them to be evenly
        // spaced.
        xAxis.setLabelCount(xAxisValues.size(), false);
        lineChart.setData(data);
    }

    /**
     * @param max
     * @param min
     * @param LabelCount
     */
    public void setYAxis(double max, double min, int LabelCount) {
        // Inverted bounds make the call a no-op; equal bounds are accepted.
        if (max < min) {
            return;
        }
        // Both axes get the same range and label count so their labels line up; force true spaces
        // exactly LabelCount labels from min to max, e.g. min 0, max 10, count 6 gives 0, 2, 4, 6,
        // 8, 10.
        leftAxis.setAxisMaximum(Double.valueOf(max).floatValue());
        leftAxis.setAxisMinimum(Double.valueOf(min).floatValue());
        leftAxis.setLabelCount(LabelCount, true);
        leftAxis.setAxisLineColor( Color.parseColor("#FFB9C5D1"));
        leftAxis.setAxisLineWidth(1.5f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setSpaceTop(2f);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The left axis shows two decimals, e.g. 3.14159 becomes "3.14"; the right axis
                // below shows one.
                return String.format("%.2f", value);
            }
        });

        rightAxis.setAxisMaximum(Double.valueOf(max).floatValue());
        rightAxis.setAxisMinimum(Double.valueOf(min).floatValue());
        rightAxis.setLabelCount(LabelCount, true);
        rightAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.format("%.1f", value);
            }
        });
        // The right axis keeps its labels but drops its grid and axis line and draws the text in
        // white.
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setEnabled(true);
        rightAxis.setDrawAxisLine(false);

        lineChart.invalidate();
    }

    /**
     * @param max        x轴最大值
     * @param min        x轴最小值
     * @param LabelCount 最多显示的个数
     */
    public void setXAxis(int max, int min, int LabelCount, final List<Long> xAxisValues) {
        // Forcing LabelCount spaces the labels evenly across min to max; the formatter reads
        // xAxisValues through the captured reference each time it draws.
        xAxis.setAxisMaximum(Integer.valueOf(max).floatValue());
        xAxis.setAxisMinimum(Integer.valueOf(min).floatValue());
        xAxis.setLabelCount(LabelCount, true);

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Truncates the axis value to an index, e.g. 2.7 reads element 2; an index at or
                // past the list size yields an empty label.
                int i = Float.valueOf(value).intValue();
                String strs = "";
                if (i < xAxisValues.size()) {
                    Date date = new Date(xAxisValues.get(i));
                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                    SimpleDateFormat sdf2;
                    // On-the-hour times show only the hour; other times add the minutes. Both come
                    // from Date in the default time zone.
                    if(date.getMinutes() == 0) {
                        sdf2 = new SimpleDateFormat("HH时");
                    } else  {
                        sdf2 = new SimpleDateFormat("HH时mm");
                    }
                    // Joins the date and time with the separator that XChartAxisRenderer splits on
                    // to stack them.
                    strs = sdf.format(date)+"\n\r"+sdf2.format(date);
                }
                return strs;
            }
        });
        lineChart.invalidate();
    }

    /**
     * 设置高限制线
     *
     * @param high
     * @param name
     * @param color
     */
    public void setHightLimitLine(Double high, String name, int color) {
        // A null name falls back to a default label. Each call adds another line to the left axis
        // and removes none, so repeated calls stack lines.
        if (name == null) {
            name = "高限制线";
        }
        // Unboxing a null high throws NullPointerException.
        LimitLine hightLimit = new LimitLine(Double.valueOf(high).floatValue(), name);
        hightLimit.setLineWidth(1f);
        hightLimit.setTextSize(10f);
        hightLimit.setLineColor(color);
        hightLimit.setTextColor(color);
        leftAxis.addLimitLine(hightLimit);
        lineChart.invalidate();
    }

    /**
     * 设置低限制线
     *
     * @param low
     * @param name
     */
    public void setLowLimitLine(Double low, String name, int color) {
        // Same as setHightLimitLine: a null name gets a default label, and lines accumulate on the
        // left axis.
        if (name == null) {
            name = "低限制线";
        }
        LimitLine lowLimit = new LimitLine(Double.valueOf(low).floatValue(), name);
        lowLimit.setLineWidth(1f);
        lowLimit.setTextSize(10f);
        //设置限制线的颜色
        lowLimit.setLineColor(color);
        lowLimit.setTextColor(color);
        leftAxis.addLimitLine(lowLimit);
        lineChart.invalidate();
    }

    /**
     * 设置描述信息
     *
     * @param str
     */
    public void setDescription(String str) {
        // Replaces any earlier description object instead of editing it.
        Description description = new Description();
        description.setText(str);
        lineChart.setDescription(description);
        lineChart.invalidate();
    }

    /**
     * 获取最大和最小值
     *
     * @param max
     * @param min
     * @return
     */
    public static double[] getMaxMin(double max, double min) {
        // Double.MAX_VALUE for max and Double.MIN_VALUE for min are taken as unset and replaced by
        // 10 and 0.
        if (max == Double.MAX_VALUE) {
            max = 10;
        }
        if (min == Double.MIN_VALUE) {
            min = 0;
        }
        // The padding is one tenth of the span, e.g. max 50 and min 10 give 4, so the bounds
        // become about 54 and 6 after NumberUtil rounding.
        double result = (max - min) / 10;
        // With max equal to min there is no span, so the loop tries max/10, max/5, max/2 and max/1
        // (p halves by integer division down to 0) until the rounded value is nonzero; a max of 0
        // leaves the padding at 0.
        if (result == 0) {
            int p = 10;
            do {
                result = NumberUtil.retentionDouble(max / p);
                p /= 2;
            } while (result == 0 && p != 0);
        } else if (result <= 0.01) {
            result = 0.01;
        }
        max = NumberUtil.retentionDouble(max + result);
        min = NumberUtil.retentionDouble(min - result);
        // Index 0 holds max and index 1 holds min, matching setYAxis's argument order.
        double[] maxMin = new double[2];
        maxMin[0] = max;
        maxMin[1] = min;
        return maxMin;
    }

    public void clearChart() {
        // Drops the chart's data entirely and redraws.
        lineChart.clear();
    }
    /**
     * 设置空数据
     */
    public void setEmptyLineData() {
        // Unlike clearChart, this leaves a data object in place that holds no data sets.
        LineData data = new LineData();
        lineChart.setData(data);
        lineChart.invalidate();
    }
}
