/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.animation;

/**
 * Easing of a chart animation.
 */
public class Easing {

	public enum EasingOption {
		Linear
	}
}
