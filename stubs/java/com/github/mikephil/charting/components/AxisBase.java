/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import static com.github.mikephil.charting.utils.Utils.dpToPx;

/**
 * An axis: its range (set, or else taken from the data), its labels and how its line, grid and
 * limit lines look.
 */
public abstract class AxisBase extends ComponentBase {

	protected float mGranularity = 1f;
	protected int mAxisLineColor = 0xFF808080;
	protected float mAxisLineWidth = dpToPx(1f);
	protected DashPathEffect mGridDashPathEffect;
	protected boolean mCustomAxisMax = false;
	protected boolean mCustomAxisMin = false;
	protected float mAxisMaximum = 0f;
	protected float mAxisMinimum = 0f;
	protected int mLabelCount = 6;
	protected boolean mForceLabels = false;
	protected IAxisValueFormatter mValueFormatter;
	protected boolean mDrawGridLines = true;
	protected boolean mDrawAxisLine = true;
	protected List<LimitLine> mLimitLines = new ArrayList<LimitLine>();

	public void setGranularity(float granularity) {
		mGranularity = granularity;
	}

	public void setAxisLineColor(int color) {
		mAxisLineColor = color;
	}

	public int getAxisLineColor() {
		return mAxisLineColor;
	}

	/** the width in dp */
	public void setAxisLineWidth(float width) {
		mAxisLineWidth = dpToPx(width);
	}

	public float getAxisLineWidth() {
		return mAxisLineWidth;
	}

	public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
		mGridDashPathEffect = new DashPathEffect(new float[] { lineLength, spaceLength }, phase);
	}

	public DashPathEffect getGridDashPathEffect() {
		return mGridDashPathEffect;
	}

	public void setAxisMaximum(float max) {
		mCustomAxisMax = true;
		mAxisMaximum = max;
	}

	public void setAxisMinimum(float min) {
		mCustomAxisMin = true;
		mAxisMinimum = min;
	}

	public float getAxisMaximum() {
		return mAxisMaximum;
	}

	public float getAxisMinimum() {
		return mAxisMinimum;
	}

	/**
	 * With force the labels are exactly count, evenly spread from the minimum to the maximum;
	 * otherwise count is the most labels, at a step of whole granularities.
	 */
	public void setLabelCount(int count, boolean force) {
		mLabelCount = count;
		mForceLabels = force;
	}

	public void setValueFormatter(IAxisValueFormatter formatter) {
		mValueFormatter = formatter;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return mDrawAxisLine;
	}

	public void addLimitLine(LimitLine line) {
		mLimitLines.add(line);
	}

	public List<LimitLine> getLimitLines() {
		return mLimitLines;
	}

	/** the longest of the labels now on the axis */
	public String getLongestLabel() {
		String longest = "";
		for (float value : getLabelValues()) {
			String label = getFormattedLabel(value);
			if (label.length() > longest.length())
				longest = label;
		}
		return longest;
	}

	/** the label of a value, through the formatter when one is set */
	public String getFormattedLabel(float value) {
		if (mValueFormatter != null)
			return mValueFormatter.getFormattedValue(value, this);
		return new DecimalFormat("#0.##").format(value);
	}

	/** the values at which labels and grid lines stand */
	public float[] getLabelValues() {
		float min = mAxisMinimum;
		float max = mAxisMaximum;
		if (Float.isNaN(min) || Float.isNaN(max) || Float.isInfinite(min) || Float.isInfinite(max))
			return new float[0];
		int count = mLabelCount < 2 ? 2 : mLabelCount;
		if (mForceLabels || max <= min) {
			if (max <= min)
				return new float[] { min };
			float[] values = new float[count];
			float step = (max - min) / (count - 1);
			for (int i = 0; i < count; i++)
				values[i] = min + step * i;
			return values;
		}
		float granularity = mGranularity > 0 ? mGranularity : 1f;
		float step = (float) (Math.ceil((max - min) / (count - 1) / granularity) * granularity);
		List<Float> list = new ArrayList<Float>();
		for (float v = (float) (Math.ceil(min / step) * step); v <= max && list.size() < 100; v += step)
			list.add(v);
		float[] values = new float[list.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = list.get(i);
		return values;
	}

	/** takes the range from the data on each end that was not set */
	public void calculate(float dataMin, float dataMax) {
		float min = mCustomAxisMin ? mAxisMinimum : dataMin;
		float max = mCustomAxisMax ? mAxisMaximum : dataMax;
		if (max - min == 0f) {
			max = max + 1f;
			min = min - 1f;
		}
		mAxisMinimum = min;
		mAxisMaximum = max;
	}
}
