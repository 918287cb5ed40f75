/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * A data set drawn as a line.
 */
public interface ILineDataSet extends IDataSet<Entry> {

	float getLineWidth();

	int getCircleColor();

	float getCircleRadius();

	boolean isDrawCircleHoleEnabled();

	boolean isDrawFilledEnabled();

	boolean isDrawCirclesEnabled();
}
