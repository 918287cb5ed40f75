/* Stand-in for the AChartEngine library (not served by any registry): only the members this app calls. */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of a chart, in order.
 */
public class XYMultipleSeriesDataset {

	private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

	public void addSeries(XYSeries series) {
		mSeries.add(series);
	}

	public int getSeriesCount() {
		return mSeries.size();
	}

	public XYSeries getSeriesAt(int index) {
		return mSeries.get(index);
	}
}
