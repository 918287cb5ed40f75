/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.utils;

/**
 * Turns values into pixels of the content rectangle, for one x range and one y range.
 */
public class Transformer {

	private final ViewPortHandler mViewPortHandler;
	private float mXMin;
	private float mXRange = 1f;
	private float mYMin;
	private float mYRange = 1f;

	public Transformer(ViewPortHandler viewPortHandler) {
		mViewPortHandler = viewPortHandler;
	}

	public void prepareMatrixValuePx(float xMin, float xRange, float yMin, float yRange) {
		mXMin = xMin;
		mXRange = xRange == 0f ? 1f : xRange;
		mYMin = yMin;
		mYRange = yRange == 0f ? 1f : yRange;
	}

	public float getPixelX(float x) {
		return mViewPortHandler.contentLeft()
				+ (x - mXMin) / mXRange * mViewPortHandler.getContentRect().width();
	}

	public float getPixelY(float y) {
		return mViewPortHandler.contentBottom()
				- (y - mYMin) / mYRange * mViewPortHandler.getContentRect().height();
	}
}
