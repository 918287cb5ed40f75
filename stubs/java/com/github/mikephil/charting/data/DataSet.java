/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

import static com.github.mikephil.charting.utils.Utils.dpToPx;

/**
 * The entries of one series with its label and how it is drawn.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

	protected List<T> mEntries;
	protected String mLabel;
	protected int mColor = Color.rgb(140, 234, 255);
	protected float mValueTextSize = dpToPx(17f);
	protected int mValueTextColor = Color.BLACK;
	protected boolean mVisible = true;
	protected boolean mDrawValues = true;
	protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

	public DataSet(List<T> entries, String label) {
		mEntries = entries;
		mLabel = label;
	}

	@Override
	public String getLabel() {
		return mLabel;
	}

	@Override
	public int getEntryCount() {
		return mEntries.size();
	}

	@Override
	public T getEntryForIndex(int index) {
		return mEntries.get(index);
	}

	public void setColor(int color) {
		mColor = color;
	}

	@Override
	public int getColor() {
		return mColor;
	}

	/** the size in dp */
	public void setValueTextSize(float size) {
		mValueTextSize = dpToPx(size);
	}

	@Override
	public float getValueTextSize() {
		return mValueTextSize;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	@Override
	public int getValueTextColor() {
		return mValueTextColor;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	@Override
	public boolean isVisible() {
		return mVisible;
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	@Override
	public boolean isDrawValuesEnabled() {
		return mDrawValues;
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
		mAxisDependency = dependency;
	}

	@Override
	public YAxis.AxisDependency getAxisDependency() {
		return mAxisDependency;
	}
}
