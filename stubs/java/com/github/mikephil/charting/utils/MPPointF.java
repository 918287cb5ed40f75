/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.utils;

/**
 * A point; as a text anchor, x and y are fractions of the text's width and height.
 */
public class MPPointF {

	public float x;
	public float y;

	public MPPointF(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
