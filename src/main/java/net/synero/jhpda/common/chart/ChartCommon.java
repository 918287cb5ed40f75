/*
 * Holds shared colour palettes, point styles and number patterns, plus static helpers that build
 * and configure AChartEngine XYMultipleSeriesRenderer objects for the app's line and bar charts. A
 * caller first builds a renderer with one series renderer per colour, then applies one of four
 * styles: full-size, small, combined, or small combined. Each style method first calls
 * commonRender for the white background, label counts, titles and dashed grid paint, then
 * overrides sizes, margins, panning and axis ranges. The two non-combined styles pad the y range
 * through getMaxMin, while the combined ones pin the minimum to 0 and add a tenth of the span
 * above. All fields are public static and not final, so reassigning one changes every later chart.
 */
package net.synero.jhpda.common.chart;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseApplication;
import net.synero.jhpda.utils.NumberUtil;

import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartCommon {

    // 实景 站名称颜色
    public static int[] SQ_COLORS = {Color.rgb(0, 0, 255), Color.rgb(173, 0, 254),
            Color.rgb(143, 70, 26), Color.rgb(29, 172, 0), Color.rgb(240, 25, 25), Color.rgb(128, 128, 128)};
    // 实时水情 站名称颜色
    public static int[] SQ_COLORS_WRZ = {Color.rgb(240, 25, 25), Color.rgb(0, 0, 255),
            Color.rgb(173, 0, 254), Color.rgb(143, 70, 26), Color.rgb(29, 172, 0)};
    // 江河水位，最高最低
    public static int[] JHSW_Z_WRZ_GRZ_COlORS = {Color.rgb(0, 0, 255), Color.rgb(255, 128, 64), Color.rgb(255, 0, 0)};
    // 实况墒情 站名称颜色
    public static int[] SKSQ_Z_WRZ_COlORS = {Color.rgb(0, 0, 255), Color.rgb(255, 0, 0)};

    // 实景 站名称点型
    public static PointStyle[] SQ_STYLES = {PointStyle.CIRCLE, PointStyle.CIRCLE,
            PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE};

    // 雨情 站名称颜色
    public static int[] YQ_COLORS = {Color.parseColor("#AA247DC1"), Color.rgb(15, 211, 255)};

    // 雨情 站名称点型
    public static PointStyle[] YQ_STYLES = {PointStyle.CIRCLE, PointStyle.CIRCLE,
            PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE};

    // 图形点的大小
    public static int POINTSIZE = 6;
    // 网格背景色及网格颜色
    public static int GRIDBACKCOLOR = Color.rgb(140, 140, 140);
    /**
     * Used for the dashed grid paint in commonRender and for the bar borders in both combined
     * styles.
     */
    public static int GRIDCOLOR = Color.rgb(100, 100, 100);
    // 十字线,红色
    public static int CROSSCOLOR = Color.RED;

    // 小数格式
    public static String ZERO = "#0";
    /**
     * These are DecimalFormat-style patterns: "#0.00" formats 3.14159 as "3.14" and 0.5 as "0.50",
     * always keeping at least one integer digit.
     */
    public static String ONE = "#0.0";
    public static String TWO = "#0.00";
    public static String THREE = "#0.000";


    /**
     * These are the same six colours as SQ_COLORS, in the same order, written as hex strings, so
     * the two arrays must change together.
     */
    public static String[] SQ_COLORS_STRING = {"#0000FF", "#AD00FE", "#8F461A", "#1DAC00", "#F01919", "#808080"};

    /**
     * 获得表的渲染器
     *
     * @param colors 定义点和线的颜色
     * @param styles 点的风格类型
     * @return
     */
    public static XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
        // This renderer has the default single y scale.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // The number of series renderers follows colors, and styles must be at least as long.
        // YQ_COLORS (2 entries) with YQ_STYLES (5 entries) gives two renderers using the first two
        // styles.
        int length = colors.length;
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            // With null styles each series keeps the library's default point style.
            if (styles != null) {
                r.setPointStyle(styles[i]);
            }
            renderer.setShowGrid(true, i);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * 获得表的渲染器
     *
     * @param colors   定义点和线的颜色
     * @param styles   点的风格类型
     * @param length   显示的线
     * @return
     */
    public static XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles, int length) {
        // Delegates with a single y scale.
        return buildRenderer(colors, styles, length, 1);
    }

    /**
     * 获得表的渲染器
     *
     * @param colors      定义点和线的颜色
     * @param styles      点的风格类型
     * @param length      显示的线
     * @param scaleNumber Y轴刻度的数量
     * @return
     */
    public static XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles, int length,
                                                         int scaleNumber) {
        // scaleNumber sets how many separate y scales the renderer supports.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(scaleNumber);
        // length may be smaller than colors.length to use only a prefix of a palette; a larger
        // length throws ArrayIndexOutOfBoundsException on colors, and likewise on a shorter
        // non-null styles.
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            if (styles != null) {
                r.setPointStyle(styles[i]);
            }
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * 设置图形渲染器
     *
     * @param renderer 渲染器
     * @param title    标题
     * @param xTitle   X轴坐标标题
     * @param yTitle   Y轴坐标标题
     * @param xMin     X轴坐标范围最小值
     * @param xMax     X轴坐标范围最大值
     */
    public static void setChartSettings(XYMultipleSeriesRenderer renderer,
                                        String title, String xTitle, String yTitle, double xMin, double xMax) {
        // commonRender must run first, because several of its defaults, such as the margins'
        // neighbours and label sizes, are overwritten below.
        commonRender(renderer, title, xTitle, yTitle);
        // 坐标标题字体大小
        renderer.setAxisTitleTextSize(20);
        // 图标题自体大小
        renderer.setChartTitleTextSize(30);
        // x y坐标数值域字体大小
        renderer.setLabelsTextSize(16);
        // 说明字体大小
        renderer.setLegendTextSize(20);
        renderer.setClickEnabled(true);
        // 上下左右留白框大小
        renderer.setMargins(new int[]{20, 20, 20, 20});

        // Only series renderers already added are styled, so buildRenderer has to be called before
        // this method.
        int length = renderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
            ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
            ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setLineWidth(2.5f);
            ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setChangeBarClickArea(true);
        }

        // 横向滚动，纵向不滚动
        renderer.setPanEnabled(true, false);
        // Panning and zooming work only along x; the y range stays where it is set.
        renderer.setZoomEnabled(true, false);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        // 显示画面十字线
        renderer.setAllowShowCross(true);
        // 十字线颜色
        renderer.setCrossColor(CROSSCOLOR);
        // 十字线宽度
        renderer.setCrossWidth(2);
    }

    /**
     * 设置图形渲染器
     *
     * @param renderer 渲染器
     * @param title    标题
     * @param xTitle   X轴坐标标题
     * @param yTitle   Y轴坐标标题
     * @param xMin     X轴坐标范围最小值
     * @param xMax     X轴坐标范围最大值
     * @param yMin     Y轴坐标范围最小值
     * @param yMax     Y轴坐标范围最大值
     */
    public static void setChartSettings(XYMultipleSeriesRenderer renderer,
                                        String title, String xTitle, String yTitle, double xMin, double xMax,
                                        double yMin, double yMax) {
        // getMaxMin returns {max, min}, hence index 1 for the minimum. For yMin 0 and yMax 12 the
        // padding is 2, so the range becomes 14 over -2 before NumberUtil.retentionDouble is
        // applied.
        setChartSettings(renderer, title, xTitle, yTitle, xMin, xMax);
        double[] maxmin = getMaxMin(yMax, yMin);
        // 设置规整后的Y轴范围
        renderer.setYAxisMin(maxmin[1]);
        renderer.setYAxisMax(maxmin[0]);
    }


    /**
     * 设置小型图形渲染器
     *
     * @param renderer 渲染器
     * @param title    标题
     * @param xTitle   X轴坐标标题
     * @param yTitle   Y轴坐标标题
     * @param xMin     X轴坐标范围最小值
     * @param xMax     X轴坐标范围最大值
     * @param yMin     Y轴坐标范围最小值
     * @param yMax     Y轴坐标范围最大值
     */
    public static void setSmallChartSettings(XYMultipleSeriesRenderer renderer,
                                             String title, String xTitle, String yTitle, double xMin, double xMax,
                                             double yMin, double yMax) {
        commonRender(renderer, title, xTitle, yTitle);
        // BaseApplication.mApp must be set before this runs. Sizes come from dimension resources
        // as pixel sizes, so they scale with screen density, unlike the fixed numbers in
        // setChartSettings.
        Resources res = BaseApplication.mApp.getResources();
        // 坐标标题字体大小
        renderer.setAxisTitleTextSize(res.getDimensionPixelSize(R.dimen.TextSizeDegree_14sp));
        // 图标题自体大小
        renderer.setChartTitleTextSize(res.getDimensionPixelSize(R.dimen.TextSizeDegree_14sp));
        // x y坐标数值域字体大小
        renderer.setLabelsTextSize(res.getDimensionPixelSize(R.dimen.TextSizeDegree_10sp));
        // 说明字体大小
        renderer.setLegendTextSize(res.getDimensionPixelSize(R.dimen.TextSizeDegree_14sp));
        // 上下左右留白框大小
        renderer.setMargins(new int[]{res.getDimensionPixelSize(R.dimen.maginDegree_20dp),
                res.getDimensionPixelSize(R.dimen.maginDegree_35dp),
                res.getDimensionPixelSize(R.dimen.maginDegree_5dp),
                res.getDimensionPixelSize(R.dimen.maginDegree_20dp)});

        // Marks the chart as sitting inside a scrolling container.
        renderer.setInScroll(true);
        int length = renderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
            ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setLineWidth(2);
        }

        // 不可滚动，不可缩放
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);
        renderer.setShowGrid(false);
        renderer.setXShowGrid(true);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        // Later in this method the alignment is set again to RIGHT, and the last call is the one
        // that holds.
        renderer.setYLabelsAlign(Paint.Align.LEFT);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        double[] maxmin = getMaxMin(yMax, yMin);
        renderer.setYAxisMin(maxmin[1]);
        renderer.setYAxisMax(maxmin[0]);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        // 不显示说明
        renderer.setShowLegend(false);
    }


    /**
     * 设置图形渲染器
     *
     * @param renderer 渲染器
     * @param title    标题
     * @param xTitle   X轴坐标标题
     * @param yTitle   Y轴坐标标题
     * @param xMin     X轴坐标范围最小值
     * @param xMax     X轴坐标范围最大值
     * @param yMin     Y轴坐标范围最小值
     * @param yMax     Y轴坐标范围最大值
     */
    public static void setCombinedChartSettings(XYMultipleSeriesRenderer renderer,
                                                String title, String xTitle, String yTitle, double xMin, double xMax,
                                                double yMin, double yMax) {
        commonRender(renderer, title, xTitle, yTitle);
        // 坐标标题字体大小
        renderer.setAxisTitleTextSize(20);
        // 图标题自体大小
        renderer.setChartTitleTextSize(30);
        // x y坐标数值域字体大小
        renderer.setLabelsTextSize(16);
        // 说明字体大小
        renderer.setLegendTextSize(20);
        renderer.setClickEnabled(true);
        // 上下左右留白框大小
        renderer.setMargins(new int[]{25, 30, 10, 30});

        int length = renderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
            r.setFillPoints(true);
            r.setLineWidth(2);
            r.setAllowBarBorder(true);
            r.setBarBorderColor(GRIDCOLOR);
            r.setBarBorderWidth(2);
            r.setChangeBarClickArea(true);
        }

        // Unlike the other styles, x labels here are right-aligned.
        renderer.setXLabelsAlign(Paint.Align.RIGHT);
        // 设置柱形图间距
        renderer.setBarSpacing(0.0);

        // 横向滚动，纵向不滚动
        renderer.setPanEnabled(true, false);
        renderer.setZoomEnabled(true, false);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        // The top gets a tenth of the span, at least 0.1: yMin 0 and yMax 50 give an axis top of
        // 55, while yMax 1 and yMin 0.5 give 0.05, raised to 0.1, so the top is 1.1.
        double dValue = (yMax - yMin) / 10;
        if (dValue <= 0.1) {
            dValue = 0.1;
        }
        // The bottom is always 0 whatever yMin is, so yMin only affects the padding size and
        // negative values start outside the visible range.
        renderer.setYAxisMin(0);
        // 上方留出空白
        renderer.setYAxisMax(yMax + dValue);
        // 显示画面十字线
        renderer.setAllowShowCross(true);
        // 十字线颜色
        renderer.setCrossColor(CROSSCOLOR);
        // 十字线宽度
        renderer.setCrossWidth(2);
    }


    /**
     * 设置小型合图渲染器
     *
     * @param renderer
     * @param title
     * @param xTitle
     * @param yTitle
     * @param xMin
     * @param xMax
     * @param yMin
     * @param yMax
     */
    public static void setSmallCombinedChartSettings(XYMultipleSeriesRenderer renderer,
                                                     String title, String xTitle, String yTitle, double xMin, double xMax,
                                                     double yMin, double yMax) {
        BaseApplication.mApp.getResources().getDimensionPixelSize(R.dimen.chart_text_size);
        // 画面背景，坐标背景
        commonRender(renderer, title, xTitle, yTitle);
        // Same resource-driven sizing as setSmallChartSettings, again needing
        // BaseApplication.mApp.
        Resources res = BaseApplication.mApp.getResources();
        // 坐标标题字体大小
        renderer.setAxisTitleTextSize(res.getDimensionPixelSize(R.dimen.TextSizeDegree_14sp));
        // 图标题自体大小
        renderer.setChartTitleTextSize(res.getDimensionPixelSize(R.dimen.TextSizeDegree_14sp));
        // x y坐标数值域字体大小
        renderer.setLabelsTextSize(res.getDimensionPixelSize(R.dimen.TextSizeDegree_10sp));
        // 说明字体大小
        renderer.setLegendTextSize(res.getDimensionPixelSize(R.dimen.TextSizeDegree_14sp));
        // 不显示图例
        renderer.setShowLegend(false);
        // 上下左右留白框大小
        renderer.setMargins(new int[]{res.getDimensionPixelSize(R.dimen.maginDegree_20dp),
                res.getDimensionPixelSize(R.dimen.maginDegree_35dp),
                res.getDimensionPixelSize(R.dimen.maginDegree_20dp),
                res.getDimensionPixelSize(R.dimen.maginDegree_40dp)});

        // This loop styles borders on existing series renderers only, so the renderer must be
        // built first.
        renderer.setInScroll(true);
        int length = renderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
            r.setFillPoints(true);
            r.setLineWidth(2);
            r.setAllowBarBorder(true);
            r.setBarBorderColor(GRIDCOLOR);
            r.setBarBorderWidth(2);
            r.setChangeBarClickArea(true);
        }

        // 不可滚动，不可缩放
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setBarSpacing(0.0);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        // Same tenth-of-span padding, with a 0.1 floor, as setCombinedChartSettings.
        double dValue = (yMax - yMin) / 10;
        if (dValue <= 0.1) {
            dValue = 0.1;
        }
        renderer.setYAxisMin(0);
        // 上方留出空白
        renderer.setYAxisMax(yMax + dValue);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);

    }


    /**
     * Shared by all four style methods and run before their own settings; anything it sets can be
     * overridden afterwards.
     */
    private static void commonRender(XYMultipleSeriesRenderer renderer,
                                     String title, String xTitle, String yTitle) {
        // 画面背景
        renderer.setMarginsColor(Color.rgb(255, 255, 255));
        // X轴刻度的个数
        renderer.setXLabels(4);
        // Y轴刻度的个数
        renderer.setYLabels(7);
        // 是否绘制网格线
        renderer.setShowGrid(true, 0);
        // 坐标XY刻度颜色
        renderer.setAxesColor(Color.BLACK);
        // 坐标XY值颜色
        renderer.setLabelsColor(Color.BLACK);
        // 应用背景
        renderer.setApplyBackgroundColor(true);
        // 背景色
        renderer.setBackgroundColor(Color.rgb(255, 255, 255));

        // 图表标题
        renderer.setChartTitle(title);
        // X轴标题
        renderer.setXTitle(xTitle);
        // Y轴标题
        renderer.setYTitle(yTitle);

        // 默认网格不显示
        renderer.setShowGrid(false);
        // 默认网格的颜色
        renderer.setGridColor(GRIDCOLOR);
        // 设置Y坐标label左对齐
        renderer.setYLabelsAlign(Paint.Align.LEFT);
        // 不显示放大缩小按钮
        renderer.setZoomButtonsVisible(false);
        // The zoom buttons are hidden but zooming stays available through the chart's external
        // zoom calls.
        renderer.setExternalZoomEnabled(true);

        // 说明的高度
        renderer.setLegendHeight(40);

        // 图形点的大小
        renderer.setPointSize(POINTSIZE);

        // 设置网格部分的画面
        Paint gridPaint = new Paint();
        gridPaint.setColor(GRIDCOLOR);
        gridPaint.setStrokeWidth(1);
        gridPaint.setStyle(Paint.Style.STROKE);
        // Grid lines are dashed 5 px on and 5 px off, starting 2 px into the pattern.
        PathEffect effect = new DashPathEffect(new float[]{5, 5, 5, 5}, 2);
        gridPaint.setPathEffect(effect);
        renderer.setGridPaint(gridPaint);
    }


    /**
     * 上下各增加一格空白，返回其规整后的最大最小值
     *
     * @param yMax
     * @param yMin
     * @return
     */
    public static double[] getMaxMin(double yMax, double yMin) {
        // 默认最大值为10，
        if (yMax == Double.MAX_VALUE) {
            // A yMax of exactly Double.MAX_VALUE is replaced by 10.
            yMax = 10;
        }
        // 默认最小值为0，
        if (yMin == Double.MIN_VALUE) {
            // Double.MIN_VALUE is the smallest positive double, not the most negative one, so only
            // that exact value is replaced by 0.
            yMin = 0;
        }
        // One sixth of the span is added above and below: 0 to 12 gives padding 2, so the result
        // is 14 over -2 before rounding.
        double dValue = (yMax - yMin) / 6;
        // 处理Y轴刻度相同的情况，使Y轴格式简洁美观
        if (dValue == 0) {
            // When max equals min the loop tries yMax divided by 10, 5, 2 and then 1, stopping at
            // the first result that NumberUtil.retentionDouble returns as nonzero. For yMax 30 the
            // first try is 3 before rounding.
            int i = 10;
            while (true) {
                dValue = NumberUtil.retentionDouble(yMax / i);
                i /= 2;
                // After the divisor 1 try, i is 0 and the loop ends; if every try was zero, dValue
                // stays 0 and the returned max equals min.
                if (dValue != 0 || i == 0) {
                    break;
                }
            }
        } else if (dValue <= 0.01) {
            dValue = 0.01;
        }
        // 留出上下空白
        yMax = NumberUtil.retentionDouble(yMax + dValue);
        yMin = NumberUtil.retentionDouble(yMin - dValue);
        return new double[]{yMax, yMin};
    }

}
