/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;

import java.text.DecimalFormat;

/**
 * Draws each entry as a bar of the data's bar width, centred on its x, from 0 (or the bottom of
 * the axis) to its value.
 */
public class BarChart extends BarLineChartBase<BarData> {

	private boolean mDrawBarShadow = false;
	private boolean mHighlightFullBarEnabled = false;
	private boolean mDrawValueAboveBar = true;

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** a grey column behind each bar over the whole height */
	public void setDrawBarShadow(boolean enabled) {
		mDrawBarShadow = enabled;
	}

	public void setHighlightFullBarEnabled(boolean enabled) {
		mHighlightFullBarEnabled = enabled;
	}

	/** values written above the bar top, or else just inside it */
	public void setDrawValueAboveBar(boolean enabled) {
		mDrawValueAboveBar = enabled;
	}

	/** the bars stick half their width out of the outermost x values */
	@Override
	protected float[] getDataXRange(float[] minMax) {
		float half = mData.getBarWidth() / 2f;
		return new float[] { minMax[0] - half, minMax[1] + half };
	}

	@Override
	protected void drawData(Canvas canvas) {
		float half = mData.getBarWidth() / 2f;
		DecimalFormat format = new DecimalFormat("#0.0");
		for (IBarDataSet set : mData.getDataSets()) {
			if (!set.isVisible())
				continue;
			YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
			Transformer trans = getTransformer(set.getAxisDependency());
			float base = Math.max(axis.getAxisMinimum(), Math.min(0f, axis.getAxisMaximum()));
			for (int i = 0; i < set.getEntryCount(); i++) {
				BarEntry e = set.getEntryForIndex(i);
				float left = trans.getPixelX(e.getX() - half);
				float right = trans.getPixelX(e.getX() + half);
				if (mDrawBarShadow) {
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(0xFFD7D7D7);
					canvas.drawRect(left, mViewPortHandler.contentTop(), right,
							mViewPortHandler.contentBottom(), mPaint);
				}
				float top = trans.getPixelY(base + (e.getY() - base) * mPhaseY);
				float bottom = trans.getPixelY(base);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(set.getColor());
				canvas.drawRect(left, Math.min(top, bottom), right, Math.max(top, bottom), mPaint);
				if (isDrawingValues(set)) {
					mTextPaint.setColor(set.getValueTextColor());
					mTextPaint.setTextSize(set.getValueTextSize());
					mTextPaint.setTextAlign(Paint.Align.CENTER);
					float y = mDrawValueAboveBar ? top - set.getValueTextSize() / 4f
							: top + set.getValueTextSize();
					canvas.drawText(format.format(e.getY()), (left + right) / 2f, y, mTextPaint);
				}
			}
		}
	}
}
