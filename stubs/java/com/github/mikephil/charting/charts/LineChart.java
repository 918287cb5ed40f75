/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;

import java.text.DecimalFormat;

/**
 * Draws each data set as a line from entry to entry, optionally filled down to the axis bottom and
 * with a circle on each entry.
 */
public class LineChart extends BarLineChartBase<LineData> {

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawData(Canvas canvas) {
		// In this stub, values are always written with one decimal. The library picks the number
		// of decimals from the data range, and a data set can also carry its own value formatter.
		DecimalFormat format = new DecimalFormat("#0.0");
		for (ILineDataSet set : mData.getDataSets()) {
			if (!set.isVisible() || set.getEntryCount() == 0)
				continue;
			YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
			Transformer trans = getTransformer(set.getAxisDependency());
			float base = axis.getAxisMinimum();
			float bottom = trans.getPixelY(base);
			Path line = new Path();
			Path fill = new Path();
			float firstX = 0f;
			float lastX = 0f;
			for (int i = 0; i < set.getEntryCount(); i++) {
				Entry e = set.getEntryForIndex(i);
				float x = trans.getPixelX(e.getX());
				// During animateY, this stub grows each point up from the axis minimum. The
				// library multiplies each value by the phase, so a point grows from 0 instead.
				float y = trans.getPixelY(base + (e.getY() - base) * mPhaseY);
				if (i == 0) {
					line.moveTo(x, y);
					fill.moveTo(x, bottom);
					firstX = x;
				} else {
					line.lineTo(x, y);
				}
				fill.lineTo(x, y);
				lastX = x;
			}
			if (set.isDrawFilledEnabled()) {
				fill.lineTo(lastX, bottom);
				fill.lineTo(firstX, bottom);
				fill.close();
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(set.getColor());
				mPaint.setAlpha(85);
				canvas.drawPath(fill, mPaint);
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(set.getColor());
			mPaint.setStrokeWidth(set.getLineWidth());
			canvas.drawPath(line, mPaint);

			for (int i = 0; i < set.getEntryCount(); i++) {
				Entry e = set.getEntryForIndex(i);
				float x = trans.getPixelX(e.getX());
				float y = trans.getPixelY(base + (e.getY() - base) * mPhaseY);
				if (set.isDrawCirclesEnabled()) {
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(set.getCircleColor());
					canvas.drawCircle(x, y, set.getCircleRadius(), mPaint);
					if (set.isDrawCircleHoleEnabled()) {
						mPaint.setColor(Color.WHITE);
						canvas.drawCircle(x, y, set.getCircleRadius() / 2f, mPaint);
					}
				}
				if (isDrawingValues(set)) {
					mTextPaint.setColor(set.getValueTextColor());
					mTextPaint.setTextSize(set.getValueTextSize());
					mTextPaint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(format.format(e.getY()), x, y - set.getValueTextSize() / 2f, mTextPaint);
				}
			}
		}
	}
}
