/* Stand-in for the AChartEngine library (not served by any registry): only the members this app calls. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.AbstractChart;

/**
 * A view that shows a chart over its whole area.
 */
public class GraphicalView extends View {

	private final AbstractChart mChart;
	private final Paint mPaint = new Paint();

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		mChart = chart;
	}

	public AbstractChart getChart() {
		return mChart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
	}
}
