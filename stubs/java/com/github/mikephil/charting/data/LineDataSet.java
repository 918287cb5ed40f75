/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

import static com.github.mikephil.charting.utils.Utils.dpToPx;

/**
 * A series drawn as a line through its entries.
 */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

	public enum Mode {
		CUBIC_BEZIER
	}

	private int mCircleColor = 0xFF8CEAFF;
	private float mLineWidth = dpToPx(1f);
	private float mCircleRadius = dpToPx(4f);
	private boolean mDrawCircleHole = true;
	private boolean mDrawFilled = false;
	private boolean mDrawCircles = true;
	private float mFormLineWidth = 1f;
	private float mFormSize = 8f;
	private Mode mMode;
	private boolean mHighlightEnabled = true;

	public LineDataSet(List<Entry> entries, String label) {
		super(entries, label);
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	@Override
	public int getCircleColor() {
		return mCircleColor;
	}

	/** the width in dp */
	public void setLineWidth(float width) {
		mLineWidth = dpToPx(width);
	}

	@Override
	public float getLineWidth() {
		return mLineWidth;
	}

	/** the radius in dp */
	public void setCircleRadius(float radius) {
		mCircleRadius = dpToPx(radius);
	}

	@Override
	public float getCircleRadius() {
		return mCircleRadius;
	}

	public void setDrawCircleHole(boolean enabled) {
		mDrawCircleHole = enabled;
	}

	@Override
	public boolean isDrawCircleHoleEnabled() {
		return mDrawCircleHole;
	}

	public void setDrawFilled(boolean filled) {
		mDrawFilled = filled;
	}

	@Override
	public boolean isDrawFilledEnabled() {
		return mDrawFilled;
	}

	public void setDrawCircles(boolean enabled) {
		mDrawCircles = enabled;
	}

	@Override
	public boolean isDrawCirclesEnabled() {
		return mDrawCircles;
	}

	/** the line width of this set's legend form */
	public void setFormLineWidth(float width) {
		mFormLineWidth = width;
	}

	/** the size of this set's legend form */
	public void setFormSize(float size) {
		mFormSize = size;
	}

	/** the mode is kept; the line is drawn straight from entry to entry */
	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}
}
