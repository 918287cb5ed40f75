/* Stand-in for the AChartEngine library (not served by any registry): only the members this app calls. */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * How one series of an XY chart is drawn: its line, its points and its bar border.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

	private PointStyle mPointStyle;
	private boolean mFillPoints = false;
	private float mLineWidth = 1f;
	private boolean mChangeBarClickArea = false;
	private boolean mAllowBarBorder = false;
	private int mBarBorderColor;
	private float mBarBorderWidth;

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}

	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setChangeBarClickArea(boolean change) {
		mChangeBarClickArea = change;
	}

	public void setAllowBarBorder(boolean allow) {
		mAllowBarBorder = allow;
	}

	public void setBarBorderColor(int color) {
		mBarBorderColor = color;
	}

	public void setBarBorderWidth(float width) {
		mBarBorderWidth = width;
	}
}
