/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * The lines of a LineChart.
 */
public class LineData extends ChartData<ILineDataSet> {

	public LineData() {
		super();
	}

	public LineData(List<ILineDataSet> dataSets) {
		super(dataSets);
	}
}
