/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import static com.github.mikephil.charting.utils.Utils.dpToPx;

/**
 * What every chart component has: whether it is drawn, its text size (given in dp, kept in px) and
 * its text colour.
 */
public abstract class ComponentBase {

	protected boolean mEnabled = true;
	protected float mTextSize = dpToPx(10f);
	protected int mTextColor = Color.BLACK;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setTextSize(float size) {
		mTextSize = dpToPx(size);
	}

	/** the text size in pixels */
	public float getTextSize() {
		return mTextSize;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}
}
