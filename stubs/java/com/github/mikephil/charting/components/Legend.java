/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.components;

/**
 * The legend: one form and label per data set.
 */
public class Legend extends ComponentBase {

	public enum LegendForm {
		LINE
	}

	public enum LegendVerticalAlignment {
		BOTTOM
	}

	public enum LegendHorizontalAlignment {
		LEFT
	}

	public enum LegendOrientation {
		HORIZONTAL
	}

	private LegendForm form = LegendForm.LINE;
	private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
	private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
	private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
	private boolean drawInside = false;

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public void setVerticalAlignment(LegendVerticalAlignment value) {
		verticalAlignment = value;
	}

	public void setHorizontalAlignment(LegendHorizontalAlignment value) {
		horizontalAlignment = value;
	}

	public void setOrientation(LegendOrientation value) {
		orientation = value;
	}

	public void setDrawInside(boolean value) {
		drawInside = value;
	}

	public boolean isDrawInsideEnabled() {
		return drawInside;
	}
}
