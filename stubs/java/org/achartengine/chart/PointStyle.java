/* Stand-in for the AChartEngine library (not served by any registry): only the members this app calls. */
package org.achartengine.chart;

/**
 * The shape drawn at each point of a series.
 */
public enum PointStyle {
	CIRCLE
}
