/* Stand-in for the AChartEngine library (not served by any registry): only the members this app calls. */
package org.achartengine.chart;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An XY line chart whose x values are times, labelled with a date format.
 */
public class TimeChart extends XYChart {

	private String mDateFormat;
	private int mTimeFlag;
	private boolean mAllowFormat;

	public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	/** a SimpleDateFormat pattern for the x labels */
	public void setDateFormat(String format) {
		mDateFormat = format;
	}

	public void setTimeFlag(int flag) {
		mTimeFlag = flag;
	}

	public void setAllowFormat(boolean allow) {
		mAllowFormat = allow;
	}

	@Override
	protected String getXLabel(double x) {
		String format = mDateFormat == null ? "yyyy-MM-dd HH:mm" : mDateFormat;
		return new SimpleDateFormat(format).format(new Date((long) x));
	}
}
