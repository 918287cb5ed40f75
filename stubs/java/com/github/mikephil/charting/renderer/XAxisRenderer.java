/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the x axis: its line, its grid lines and its labels under the content rectangle.
 */
public class XAxisRenderer {

	protected ViewPortHandler mViewPortHandler;
	protected Transformer mTrans;
	protected XAxis mXAxis;
	protected Paint mAxisLabelPaint;
	protected Paint mAxisLinePaint;
	protected Paint mGridPaint;

	public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
		mViewPortHandler = viewPortHandler;
		mXAxis = xAxis;
		mTrans = trans;
		mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAxisLinePaint.setStyle(Paint.Style.STROKE);
		mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGridPaint.setStyle(Paint.Style.STROKE);
		mGridPaint.setColor(0xFFC0C0C0);
	}

	public void renderGridLines(Canvas c) {
		if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled())
			return;
		mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());
		for (float value : mXAxis.getLabelValues()) {
			float x = mTrans.getPixelX(value);
			if (mViewPortHandler.isInBoundsX(x))
				c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mGridPaint);
		}
	}

	public void renderAxisLine(Canvas c) {
		if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled())
			return;
		mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
		mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
		c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(),
				mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mAxisLinePaint);
	}

	public void renderAxisLabels(Canvas c) {
		if (!mXAxis.isEnabled())
			return;
		mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
		mAxisLabelPaint.setColor(mXAxis.getTextColor());
		MPPointF anchor = new MPPointF(0.5f, 0f);
		float y = mViewPortHandler.contentBottom() + mXAxis.getTextSize() / 4f;
		for (float value : mXAxis.getLabelValues()) {
			float x = mTrans.getPixelX(value);
			if (mViewPortHandler.isInBoundsX(x))
				drawLabel(c, mXAxis.getFormattedLabel(value), x, y, anchor, 0f);
		}
	}

	protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor,
			float angleDegrees) {
		Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
	}
}
