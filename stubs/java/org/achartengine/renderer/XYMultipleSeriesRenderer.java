/* Stand-in for the AChartEngine library (not served by any registry): only the members this app calls. */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of an XY chart: axis ranges, labels, titles, grid, and how the user may move it.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {

	private final int mScaleNumber;
	private float mAxisTitleTextSize = 12f;
	private boolean mPanXEnabled = true;
	private boolean mPanYEnabled = true;
	private boolean mZoomXEnabled = true;
	private boolean mZoomYEnabled = true;
	private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
	private Paint.Align mYLabelsAlign = Paint.Align.CENTER;
	private double mXAxisMin = Double.NaN;
	private double mXAxisMax = Double.NaN;
	private double mYAxisMin = Double.NaN;
	private double mYAxisMax = Double.NaN;
	private boolean mAllowShowCross = false;
	private int mCrossColor = Color.RED;
	private float mCrossWidth = 1f;
	private int mMarginsColor = Color.TRANSPARENT;
	private int mXLabels = 5;
	private int mYLabels = 5;
	private String mXTitle = "";
	private String mYTitle = "";
	private float mPointSize = 3f;
	private Paint mGridPaint;
	private double mBarSpacing = 0;
	private boolean mXShowGrid = false;
	private boolean mYShowGrid = false;
	/** the y grid of each scale that was set on its own */
	private final Map<Integer, Boolean> mScaleShowGrid = new HashMap<Integer, Boolean>();

	public XYMultipleSeriesRenderer() {
		this(1);
	}

	public XYMultipleSeriesRenderer(int scaleNumber) {
		mScaleNumber = scaleNumber;
	}

	/** the grid along both axes, for every scale */
	public void setShowGrid(boolean showGrid) {
		mXShowGrid = showGrid;
		mYShowGrid = showGrid;
		mScaleShowGrid.clear();
	}

	/** the grid along the y axis of one scale */
	public void setShowGrid(boolean showGrid, int scale) {
		mScaleShowGrid.put(scale, showGrid);
	}

	/** the grid lines across the x axis */
	public void setXShowGrid(boolean showGrid) {
		mXShowGrid = showGrid;
	}

	public boolean isXShowGrid() {
		return mXShowGrid;
	}

	public boolean isYShowGrid(int scale) {
		Boolean show = mScaleShowGrid.get(scale);
		return show != null ? show : mYShowGrid;
	}

	public void setAxisTitleTextSize(float size) {
		mAxisTitleTextSize = size;
	}

	public float getAxisTitleTextSize() {
		return mAxisTitleTextSize;
	}

	public void setPanEnabled(boolean x, boolean y) {
		mPanXEnabled = x;
		mPanYEnabled = y;
	}

	public void setZoomEnabled(boolean x, boolean y) {
		mZoomXEnabled = x;
		mZoomYEnabled = y;
	}

	public void setXLabelsAlign(Paint.Align align) {
		mXLabelsAlign = align;
	}

	public Paint.Align getXLabelsAlign() {
		return mXLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		mYLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return mYLabelsAlign;
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	/** NaN while it is not set */
	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public double getXAxisMax() {
		return mXAxisMax;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	public double getYAxisMax() {
		return mYAxisMax;
	}

	public void setAllowShowCross(boolean allow) {
		mAllowShowCross = allow;
	}

	public void setCrossColor(int color) {
		mCrossColor = color;
	}

	public void setCrossWidth(float width) {
		mCrossWidth = width;
	}

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public int getMarginsColor() {
		return mMarginsColor;
	}

	/** the number of x labels */
	public void setXLabels(int count) {
		mXLabels = count;
	}

	public int getXLabels() {
		return mXLabels;
	}

	/** the number of y labels */
	public void setYLabels(int count) {
		mYLabels = count;
	}

	public int getYLabels() {
		return mYLabels;
	}

	public void setXTitle(String title) {
		mXTitle = title;
	}

	public String getXTitle() {
		return mXTitle;
	}

	public void setYTitle(String title) {
		mYTitle = title;
	}

	public String getYTitle() {
		return mYTitle;
	}

	public void setPointSize(float size) {
		mPointSize = size;
	}

	public float getPointSize() {
		return mPointSize;
	}

	public void setGridPaint(Paint paint) {
		mGridPaint = paint;
	}

	/** null when no paint was set: the grid colour is used */
	public Paint getGridPaint() {
		return mGridPaint;
	}

	public void setBarSpacing(double spacing) {
		mBarSpacing = spacing;
	}
}
