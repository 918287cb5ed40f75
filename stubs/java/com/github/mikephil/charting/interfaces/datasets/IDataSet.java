/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

/**
 * What the chart reads from a data set to draw it.
 */
public interface IDataSet<T extends Entry> {

	String getLabel();

	int getEntryCount();

	T getEntryForIndex(int index);

	int getColor();

	float getValueTextSize();

	int getValueTextColor();

	boolean isVisible();

	boolean isDrawValuesEnabled();

	YAxis.AxisDependency getAxisDependency();
}
