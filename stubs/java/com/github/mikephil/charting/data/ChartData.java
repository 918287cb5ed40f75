/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets a chart draws.
 */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {

	protected List<T> mDataSets;

	public ChartData() {
		mDataSets = new ArrayList<T>();
	}

	public ChartData(List<T> dataSets) {
		mDataSets = dataSets;
	}

	public void addDataSet(T dataSet) {
		mDataSets.add(dataSet);
	}

	public List<T> getDataSets() {
		return mDataSets;
	}

	/** the number of entries of all data sets */
	public int getEntryCount() {
		int count = 0;
		for (T set : mDataSets)
			count += set.getEntryCount();
		return count;
	}

	/**
	 * {xMin, xMax, yMin, yMax} over the entries of all data sets, or null when there is no entry.
	 */
	public float[] getMinMax() {
		float[] minMax = null;
		for (T set : mDataSets) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				Entry e = set.getEntryForIndex(i);
				if (minMax == null) {
					minMax = new float[] { e.getX(), e.getX(), e.getY(), e.getY() };
				} else {
					minMax[0] = Math.min(minMax[0], e.getX());
					minMax[1] = Math.max(minMax[1], e.getX());
					minMax[2] = Math.min(minMax[2], e.getY());
					minMax[3] = Math.max(minMax[3], e.getY());
				}
			}
		}
		return minMax;
	}
}
