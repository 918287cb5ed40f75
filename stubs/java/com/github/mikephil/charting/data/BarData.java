/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * The bars of a BarChart, all of one width in x-axis units.
 */
public class BarData extends ChartData<IBarDataSet> {

	private float mBarWidth = 0.85f;

	public BarData() {
		super();
	}

	public BarData(List<IBarDataSet> dataSets) {
		super(dataSets);
	}

	public void setBarWidth(float width) {
		mBarWidth = width;
	}

	public float getBarWidth() {
		return mBarWidth;
	}

	/**
	 * Puts the k-th entries of all data sets side by side as group k. Each group is
	 * (barWidth + barSpace) * setCount + groupSpace wide, the first one starts at fromX, and
	 * every entry's x is moved to the centre of its bar.
	 */
	public void groupBars(float fromX, float groupSpace, float barSpace) {
		int setCount = mDataSets.size();
		float groupWidth = (mBarWidth + barSpace) * setCount + groupSpace;
		int groups = 0;
		for (IBarDataSet set : mDataSets)
			groups = Math.max(groups, set.getEntryCount());
		for (int k = 0; k < groups; k++) {
			float x = fromX + k * groupWidth + groupSpace / 2f;
			for (IBarDataSet set : mDataSets) {
				x += barSpace / 2f;
				if (k < set.getEntryCount())
					set.getEntryForIndex(k).setX(x + mBarWidth / 2f);
				x += mBarWidth + barSpace / 2f;
			}
		}
	}
}
