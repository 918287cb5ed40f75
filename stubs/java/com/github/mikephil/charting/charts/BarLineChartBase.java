/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;

/**
 * A chart over an x axis and a left and a right y axis. Each draw takes the axis ranges that were
 * not set from the data, then draws the grid, the limit lines, the data, the axis lines and the
 * labels.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

	protected YAxis mAxisLeft;
	protected YAxis mAxisRight;
	protected Transformer mLeftAxisTransformer;
	protected Transformer mRightAxisTransformer;
	protected XAxisRenderer mXAxisRenderer;
	protected boolean mDrawGridBackground = false;
	protected int mGridBackgroundColor = Color.rgb(240, 240, 240);
	protected boolean mDrawBorders = false;
	protected boolean mDragEnabled = true;
	protected boolean mScaleEnabled = true;
	protected boolean mDoubleTapToZoomEnabled = true;
	protected boolean mHighlightPerDragEnabled = true;
	protected int mMaxVisibleValueCount = 100;
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
		mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
		mLeftAxisTransformer = new Transformer(mViewPortHandler);
		mRightAxisTransformer = new Transformer(mViewPortHandler);
		mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public void setGridBackgroundColor(int color) {
		mGridBackgroundColor = color;
	}

	public void setDrawBorders(boolean enabled) {
		mDrawBorders = enabled;
	}

	/**
	 * Drag, scale, double-tap zoom and per-drag highlight are only stored in this stub, which has
	 * no touch handling, whereas the library chart pans, zooms and highlights by touch according
	 * to these flags.
	 */
	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleEnabled = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		mDoubleTapToZoomEnabled = enabled;
	}

	public void setHighlightPerDragEnabled(boolean enabled) {
		mHighlightPerDragEnabled = enabled;
	}

	/** values are written on the data only while it has fewer entries than this */
	public void setMaxVisibleValueCount(int count) {
		mMaxVisibleValueCount = count;
	}

	public Transformer getTransformer(YAxis.AxisDependency which) {
		return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
	}

	public void setXAxisRenderer(XAxisRenderer renderer) {
		mXAxisRenderer = renderer;
	}

	/** the x range the data takes, {min, max} */
	protected float[] getDataXRange(float[] minMax) {
		return new float[] { minMax[0], minMax[1] };
	}

	/** the y range of the sets on one axis (all sets when none is on it), {min, max} */
	private float[] getDataYRange(YAxis.AxisDependency which) {
		float[] range = null;
		for (int pass = 0; pass < 2 && range == null; pass++) {
			for (IDataSet<? extends Entry> set : mData.getDataSets()) {
				if (pass == 0 && set.getAxisDependency() != which)
					continue;
				for (int i = 0; i < set.getEntryCount(); i++) {
					float y = set.getEntryForIndex(i).getY();
					if (range == null)
						range = new float[] { y, y };
					range[0] = Math.min(range[0], y);
					range[1] = Math.max(range[1], y);
				}
			}
		}
		return range == null ? new float[] { 0f, 0f } : range;
	}

	private void calcMinMax() {
		float[] minMax = mData.getMinMax();
		float[] x = minMax == null ? new float[] { 0f, 0f } : getDataXRange(minMax);
		mXAxis.calculate(x[0], x[1]);
		float[] left = getDataYRange(YAxis.AxisDependency.LEFT);
		mAxisLeft.calculate(left[0], left[1]);
		float[] right = getDataYRange(YAxis.AxisDependency.RIGHT);
		mAxisRight.calculate(right[0], right[1]);
		float xRange = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
		mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.getAxisMinimum(), xRange,
				mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum());
		mRightAxisTransformer.prepareMatrixValuePx(mXAxis.getAxisMinimum(), xRange,
				mAxisRight.getAxisMinimum(), mAxisRight.getAxisMaximum() - mAxisRight.getAxisMinimum());
	}

	private float getLabelWidth(YAxis axis) {
		if (!axis.isEnabled())
			return 0f;
		mPaint.setTextSize(axis.getTextSize());
		float width = 0f;
		for (float value : axis.getLabelValues())
			width = Math.max(width, mPaint.measureText(axis.getFormattedLabel(value)));
		return width + axis.getTextSize() / 2f;
	}

	private void calculateOffsets() {
		float pad = mXAxis.getTextSize() / 2f;
		float bottom = mXAxis.isEnabled() ? mXAxis.getTextSize() : 0f;
		mViewPortHandler.restrainViewPort(Math.max(pad, getLabelWidth(mAxisLeft)), pad,
				Math.max(pad, getLabelWidth(mAxisRight)), bottom + getLegendHeight() + pad);
	}

	@Override
	protected void drawChart(Canvas canvas) {
		mViewPortHandler.setChartDimens(getWidth(), getHeight());
		calcMinMax();
		calculateOffsets();
		if (mDrawGridBackground) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mGridBackgroundColor);
			canvas.drawRect(mViewPortHandler.getContentRect(), mPaint);
		}
		mXAxisRenderer.renderGridLines(canvas);
		drawYGrid(canvas, mAxisLeft, mLeftAxisTransformer);
		drawYGrid(canvas, mAxisRight, mRightAxisTransformer);
		// In this stub, limit lines are always drawn before the data, so bars and lines cover
		// them. By default the library draws limit lines over the data unless an axis is set to
		// draw them behind it.
		drawLimitLines(canvas, mAxisLeft, mLeftAxisTransformer);
		drawLimitLines(canvas, mAxisRight, mRightAxisTransformer);

		canvas.save();
		canvas.clipRect(mViewPortHandler.getContentRect());
		drawData(canvas);
		canvas.restore();

		if (mDrawBorders) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.BLACK);
			mPaint.setStrokeWidth(1f);
			mPaint.setPathEffect(null);
			canvas.drawRect(mViewPortHandler.getContentRect(), mPaint);
		}
		mXAxisRenderer.renderAxisLine(canvas);
		mXAxisRenderer.renderAxisLabels(canvas);
		drawYAxis(canvas, mAxisLeft, mLeftAxisTransformer);
		drawYAxis(canvas, mAxisRight, mRightAxisTransformer);
	}

	/** draws the data sets inside the content rectangle */
	protected abstract void drawData(Canvas canvas);

	/** whether values are written on the data, from the data set and the value count */
	protected boolean isDrawingValues(IDataSet<? extends Entry> set) {
		return set.isDrawValuesEnabled() && mData.getEntryCount() < mMaxVisibleValueCount;
	}

	private void drawYGrid(Canvas canvas, YAxis axis, Transformer trans) {
		if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled())
			return;
		mPaint.setStyle(Paint.Style.STROKE);
		// In this stub, grid lines always take this fixed light grey. The library draws them in
		// the axis's own grid colour, which can be set and is grey by default.
		mPaint.setColor(0xFFC0C0C0);
		mPaint.setStrokeWidth(1f);
		mPaint.setPathEffect(axis.getGridDashPathEffect());
		for (float value : axis.getLabelValues()) {
			float y = trans.getPixelY(value);
			if (mViewPortHandler.isInBoundsY(y))
				canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mPaint);
		}
		mPaint.setPathEffect(null);
	}

	/** lines outside the axis range (or at an infinite value) are not drawn */
	private void drawLimitLines(Canvas canvas, YAxis axis, Transformer trans) {
		for (LimitLine line : axis.getLimitLines()) {
			float y = trans.getPixelY(line.getLimit());
			if (!line.isEnabled() || Float.isNaN(y) || Float.isInfinite(y) || !mViewPortHandler.isInBoundsY(y))
				continue;
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(line.getLineColor());
			mPaint.setStrokeWidth(line.getLineWidth());
			canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mPaint);
			if (line.getLabel() != null) {
				mTextPaint.setColor(line.getTextColor());
				mTextPaint.setTextSize(line.getTextSize());
				mTextPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(line.getLabel(), mViewPortHandler.contentRight(),
						y - line.getLineWidth() - 2f, mTextPaint);
			}
		}
	}

	private void drawYAxis(Canvas canvas, YAxis axis, Transformer trans) {
		if (!axis.isEnabled())
			return;
		boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
		float x = left ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
		if (axis.isDrawAxisLineEnabled()) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(axis.getAxisLineColor());
			mPaint.setStrokeWidth(axis.getAxisLineWidth());
			canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mPaint);
		}
		mTextPaint.setColor(axis.getTextColor());
		mTextPaint.setTextSize(axis.getTextSize());
		mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
		float labelX = left ? x - axis.getTextSize() / 4f : x + axis.getTextSize() / 4f;
		for (float value : axis.getLabelValues()) {
			float y = trans.getPixelY(value);
			if (mViewPortHandler.isInBoundsY(y))
				canvas.drawText(axis.getFormattedLabel(value), labelX, y + axis.getTextSize() / 3f, mTextPaint);
		}
	}
}
