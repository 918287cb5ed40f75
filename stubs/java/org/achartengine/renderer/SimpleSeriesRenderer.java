/* Stand-in for the AChartEngine library (not served by any registry): only the members this app calls. */
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * How one series is drawn.
 */
public class SimpleSeriesRenderer {

	private int mColor = Color.BLUE;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}
}
