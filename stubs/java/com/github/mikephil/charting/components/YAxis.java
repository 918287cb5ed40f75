/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.components;

/**
 * A vertical axis, on the left or on the right of the chart.
 */
public class YAxis extends AxisBase {

	public enum AxisDependency {
		LEFT, RIGHT
	}

	private AxisDependency mAxisDependency;
	/** room above the highest value, in percent of the range, when no maximum is set */
	private float mSpaceTop = 10f;

	public YAxis(AxisDependency position) {
		mAxisDependency = position;
	}

	public AxisDependency getAxisDependency() {
		return mAxisDependency;
	}

	public void setSpaceTop(float percent) {
		mSpaceTop = percent;
	}

	@Override
	public void calculate(float dataMin, float dataMax) {
		float range = Math.abs(dataMax - dataMin);
		super.calculate(dataMin, mCustomAxisMax ? dataMax : dataMax + range / 100f * mSpaceTop);
	}
}
