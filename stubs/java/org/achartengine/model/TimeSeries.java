/* Stand-in for the AChartEngine library (not served by any registry): only the members this app calls. */
package org.achartengine.model;

import java.util.Date;

/**
 * A series whose x values are times (milliseconds).
 */
public class TimeSeries extends XYSeries {

	public TimeSeries(String title) {
		this(title, 0);
	}

	public TimeSeries(String title, int scaleNumber) {
		super(title, scaleNumber);
	}

	public void add(Date x, double y) {
		add(x.getTime(), y);
	}
}
