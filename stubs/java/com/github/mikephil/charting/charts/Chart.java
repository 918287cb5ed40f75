/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A chart view: it keeps its data, legend, description and x axis, shows the no-data text while it
 * has no data, and otherwise draws the chart, the description and the legend.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

	protected T mData;
	protected String mNoDataText = "";
	protected boolean mTouchEnabled = true;
	protected boolean mDragDecelerationEnabled = true;
	protected boolean mHighlightPerTapEnabled = true;
	protected Legend mLegend;
	protected Description mDescription;
	protected XAxis mXAxis;
	protected ViewPortHandler mViewPortHandler;
	/** the share of each value drawn, 0 to 1, moved by animateY */
	protected float mPhaseY = 1f;
	protected Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLegend = new Legend();
		mDescription = new Description();
		mXAxis = new XAxis();
		mViewPortHandler = new ViewPortHandler();
	}

	public void setNoDataText(String text) {
		mNoDataText = text;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setDragDecelerationEnabled(boolean enabled) {
		mDragDecelerationEnabled = enabled;
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
		mHighlightPerTapEnabled = enabled;
	}

	/** grows the values from 0 to their height in durationMillis */
	public void animateY(int durationMillis, Easing.EasingOption easing) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPhaseY = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public Legend getLegend() {
		return mLegend;
	}

	public ViewPortHandler getViewPortHandler() {
		return mViewPortHandler;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public void setData(T data) {
		mData = data;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	public void setDescription(Description description) {
		mDescription = description;
	}

	/** drops the data: the no-data text shows again */
	public void clear() {
		mData = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null) {
			mTextPaint.setColor(Color.rgb(247, 189, 51));
			mTextPaint.setTextSize(mDescription.getTextSize() * 1.2f);
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
			return;
		}
		drawChart(canvas);
		drawDescription(canvas);
		drawLegend(canvas);
	}

	/** draws the axes and the data */
	protected abstract void drawChart(Canvas canvas);

	/** the height the legend takes under the chart */
	protected float getLegendHeight() {
		if (!mLegend.isEnabled() || mLegend.isDrawInsideEnabled())
			return 0f;
		return mLegend.getTextSize() * 1.5f;
	}

	private void drawDescription(Canvas canvas) {
		if (mDescription == null || !mDescription.isEnabled() || mDescription.getText() == null)
			return;
		mTextPaint.setColor(mDescription.getTextColor());
		mTextPaint.setTextSize(mDescription.getTextSize());
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(mDescription.getText(), getWidth() - mDescription.getTextSize() / 2f,
				getHeight() - mDescription.getTextSize() / 2f, mTextPaint);
	}

	/** one form and label per data set, in a row under the chart */
	private void drawLegend(Canvas canvas) {
		if (!mLegend.isEnabled())
			return;
		float size = mLegend.getTextSize();
		float x = size / 2f;
		float y = mLegend.isDrawInsideEnabled() ? mViewPortHandler.contentBottom() - size / 2f
				: getHeight() - size / 2f;
		mTextPaint.setTextSize(size);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		for (IDataSet<? extends Entry> set : mData.getDataSets()) {
			mTextPaint.setColor(set.getColor());
			mTextPaint.setStrokeWidth(size / 5f);
			canvas.drawLine(x, y - size / 3f, x + size, y - size / 3f, mTextPaint);
			x += size * 1.5f;
			mTextPaint.setColor(mLegend.getTextColor());
			String label = set.getLabel() == null ? "" : set.getLabel();
			canvas.drawText(label, x, y, mTextPaint);
			x += mTextPaint.measureText(label) + size;
		}
	}
}
