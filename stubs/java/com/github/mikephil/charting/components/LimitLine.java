/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import static com.github.mikephil.charting.utils.Utils.dpToPx;

/**
 * A horizontal line at a value of a Y axis, with a label.
 */
public class LimitLine extends ComponentBase {

	private float limit;
	private String label;
	private float lineWidth = dpToPx(2f);
	private int lineColor = Color.rgb(237, 91, 91);

	public LimitLine(float limit, String label) {
		this.limit = limit;
		this.label = label;
	}

	public float getLimit() {
		return limit;
	}

	public String getLabel() {
		return label;
	}

	/** the width in dp */
	public void setLineWidth(float width) {
		lineWidth = dpToPx(width);
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineColor(int color) {
		lineColor = color;
	}

	public int getLineColor() {
		return lineColor;
	}
}
