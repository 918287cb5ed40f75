/* Stand-in for the AChartEngine library (not served by any registry): only the members this app calls. */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;

/**
 * Draws each series of the dataset as a line through its points, with the renderer of the same
 * index, over the axis ranges of the renderer (or of the data where none is set), with grid,
 * labels, titles and legend as the renderer says.
 */
public abstract class XYChart extends AbstractChart {

	protected XYMultipleSeriesDataset mDataset;
	protected XYMultipleSeriesRenderer mRenderer;

	public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return mDataset;
	}

	/** the label of an x value */
	protected String getXLabel(double x) {
		return new DecimalFormat("#0.##").format(x);
	}

	/** the label of a y value */
	protected String getYLabel(double y) {
		return new DecimalFormat("#0.##").format(y);
	}

	/** {min, max} over the finite x (index 0) or y (index 1) values of all series */
	private double[] getDataRange(int index) {
		double min = Double.NaN;
		double max = Double.NaN;
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				double v = index == 0 ? series.getX(i) : series.getY(i);
				if (Double.isNaN(v) || Double.isInfinite(v))
					continue;
				min = Double.isNaN(min) ? v : Math.min(min, v);
				max = Double.isNaN(max) ? v : Math.max(max, v);
			}
		}
		if (Double.isNaN(min))
			return new double[] { 0, 1 };
		if (min == max)
			return new double[] { min - 1, max + 1 };
		return new double[] { min, max };
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		int[] margins = mRenderer.getMargins();
		int legend = mRenderer.isShowLegend() ? mRenderer.getLegendHeight() : 0;
		// the x labels and the x title get their own room under the plot
		boolean hasXTitle = mRenderer.getXTitle() != null && mRenderer.getXTitle().length() > 0;
		float xLabelRoom = mRenderer.getLabelsTextSize() * 1.5f;
		float xTitleRoom = hasXTitle ? mRenderer.getAxisTitleTextSize() * 1.2f : 0f;
		RectF plot = new RectF(x + margins[1], y + margins[0], x + width - margins[3],
				y + height - margins[2] - legend - xLabelRoom - xTitleRoom);

		paint.setAntiAlias(true);
		paint.setPathEffect(null);
		paint.setStyle(Paint.Style.FILL);
		if (mRenderer.isApplyBackgroundColor()) {
			paint.setColor(mRenderer.getBackgroundColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		if (Color.alpha(mRenderer.getMarginsColor()) != 0) {
			paint.setColor(mRenderer.getMarginsColor());
			canvas.drawRect(x, y, x + width, plot.top, paint);
			canvas.drawRect(x, plot.bottom, x + width, y + height, paint);
			canvas.drawRect(x, plot.top, plot.left, plot.bottom, paint);
			canvas.drawRect(plot.right, plot.top, x + width, plot.bottom, paint);
		}

		double[] xRange = getDataRange(0);
		double[] yRange = getDataRange(1);
		double xMin = Double.isNaN(mRenderer.getXAxisMin()) ? xRange[0] : mRenderer.getXAxisMin();
		double xMax = Double.isNaN(mRenderer.getXAxisMax()) ? xRange[1] : mRenderer.getXAxisMax();
		double yMin = Double.isNaN(mRenderer.getYAxisMin()) ? yRange[0] : mRenderer.getYAxisMin();
		double yMax = Double.isNaN(mRenderer.getYAxisMax()) ? yRange[1] : mRenderer.getYAxisMax();
		double xScale = plot.width() / (xMax == xMin ? 1 : xMax - xMin);
		double yScale = plot.height() / (yMax == yMin ? 1 : yMax - yMin);

		// grid
		Paint grid = mRenderer.getGridPaint();
		if (grid == null) {
			grid = new Paint();
			grid.setStyle(Paint.Style.STROKE);
			grid.setColor(mRenderer.getGridColor());
		}
		int xLabels = Math.max(mRenderer.getXLabels(), 2);
		int yLabels = Math.max(mRenderer.getYLabels(), 2);
		for (int i = 0; i < xLabels; i++) {
			float px = plot.left + plot.width() * i / (xLabels - 1);
			if (mRenderer.isXShowGrid())
				canvas.drawLine(px, plot.top, px, plot.bottom, grid);
		}
		for (int i = 0; i < yLabels; i++) {
			float py = plot.bottom - plot.height() * i / (yLabels - 1);
			if (mRenderer.isYShowGrid(0))
				canvas.drawLine(plot.left, py, plot.right, py, grid);
		}

		// series
		canvas.save();
		canvas.clipRect(plot);
		// This stub draws every series itself as a polyline through its points. In AChartEngine,
		// XYChart leaves the drawing of a series to its subclass, and TimeChart draws its series
		// through LineChart.
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			SimpleSeriesRenderer r = getSeriesRenderer(s);
			XYSeriesRenderer xyr = r instanceof XYSeriesRenderer ? (XYSeriesRenderer) r : null;
			paint.setColor(r == null ? Color.BLUE : r.getColor());
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(xyr == null ? 1f : xyr.getLineWidth());
			Path path = new Path();
			boolean started = false;
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = (float) (plot.left + (series.getX(i) - xMin) * xScale);
				float py = (float) (plot.bottom - (series.getY(i) - yMin) * yScale);
				if (!isDrawable(px) || !isDrawable(py)) {
					started = false;
					continue;
				}
				if (started)
					path.lineTo(px, py);
				else
					path.moveTo(px, py);
				started = true;
			}
			canvas.drawPath(path, paint);
			if (xyr != null && xyr.getPointStyle() == PointStyle.CIRCLE) {
				paint.setStyle(xyr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				for (int i = 0; i < series.getItemCount(); i++) {
					float px = (float) (plot.left + (series.getX(i) - xMin) * xScale);
					float py = (float) (plot.bottom - (series.getY(i) - yMin) * yScale);
					if (isDrawable(px) && isDrawable(py))
						canvas.drawCircle(px, py, mRenderer.getPointSize(), paint);
				}
			}
		}
		canvas.restore();

		// axes
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);
		paint.setColor(mRenderer.getAxesColor());
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);

		// labels
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(mRenderer.getLabelsColor());
		paint.setTextSize(mRenderer.getLabelsTextSize());
		paint.setTextAlign(mRenderer.getXLabelsAlign());
		// The labels sit at even fractions of the axis range, so their values are not rounded:
		// with xMin 0, xMax 7 and 3 labels they read 0, 3.5 and 7. AChartEngine instead chooses
		// rounded label steps within the range.
		for (int i = 0; i < xLabels; i++) {
			float px = plot.left + plot.width() * i / (xLabels - 1);
			canvas.drawText(getXLabel(xMin + (xMax - xMin) * i / (xLabels - 1)), px,
					plot.bottom + mRenderer.getLabelsTextSize() * 1.2f, paint);
		}
		Paint.Align yAlign = mRenderer.getYLabelsAlign();
		paint.setTextAlign(yAlign);
		float labelX = yAlign == Paint.Align.RIGHT ? plot.left - 4
				: yAlign == Paint.Align.LEFT ? x + 2 : (x + plot.left) / 2f;
		for (int i = 0; i < yLabels; i++) {
			float py = plot.bottom - plot.height() * i / (yLabels - 1);
			canvas.drawText(getYLabel(yMin + (yMax - yMin) * i / (yLabels - 1)), labelX,
					py + mRenderer.getLabelsTextSize() / 3f, paint);
		}

		// titles
		paint.setTextAlign(Paint.Align.CENTER);
		if (mRenderer.getChartTitle() != null && mRenderer.getChartTitle().length() > 0) {
			paint.setTextSize(mRenderer.getChartTitleTextSize());
			canvas.drawText(mRenderer.getChartTitle(), x + width / 2f,
					y + mRenderer.getChartTitleTextSize(), paint);
		}
		paint.setTextSize(mRenderer.getAxisTitleTextSize());
		if (hasXTitle)
			canvas.drawText(mRenderer.getXTitle(), plot.centerX(),
					plot.bottom + xLabelRoom + mRenderer.getAxisTitleTextSize(), paint);
		if (mRenderer.getYTitle() != null && mRenderer.getYTitle().length() > 0) {
			canvas.save();
			canvas.rotate(-90, x + mRenderer.getAxisTitleTextSize(), plot.centerY());
			canvas.drawText(mRenderer.getYTitle(), x + mRenderer.getAxisTitleTextSize(), plot.centerY(), paint);
			canvas.restore();
		}

		// legend
		if (mRenderer.isShowLegend()) {
			float size = mRenderer.getLegendTextSize();
			float lx = plot.left;
			float ly = y + height - legend / 2f + size / 3f;
			paint.setTextSize(size);
			paint.setTextAlign(Paint.Align.LEFT);
			// The legend entries run along one row and are not wrapped, so a long legend goes past
			// the right edge. In the library, the legend moves on to another row when an entry
			// would not fit in the width.
			for (int s = 0; s < mDataset.getSeriesCount(); s++) {
				SimpleSeriesRenderer r = getSeriesRenderer(s);
				paint.setColor(r == null ? Color.BLUE : r.getColor());
				paint.setStrokeWidth(2f);
				canvas.drawLine(lx, ly - size / 3f, lx + size, ly - size / 3f, paint);
				lx += size * 1.5f;
				String title = mDataset.getSeriesAt(s).getTitle();
				canvas.drawText(title, lx, ly, paint);
				lx += paint.measureText(title) + size;
			}
		}
	}

	private SimpleSeriesRenderer getSeriesRenderer(int index) {
		int count = mRenderer.getSeriesRendererCount();
		return index < count ? mRenderer.getSeriesRendererAt(index) : null;
	}

	private static boolean isDrawable(float v) {
		return !Float.isNaN(v) && !Float.isInfinite(v);
	}
}
