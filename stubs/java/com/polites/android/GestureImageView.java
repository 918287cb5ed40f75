/* Stand-in for the polites GestureImageView library (not served by any registry): only the members this app calls. */
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that hands its touch events to a GestureDetector, so a fling on the picture
 * reaches the FlingListener set with setFlingListener.
 */
public class GestureImageView extends ImageView {

	private GestureDetector mGestureDetector;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFlingListener(FlingListener flingListener) {
		mGestureDetector = new GestureDetector(getContext(), flingListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(event);
			// The down event is kept so that the moves and the up that make a fling follow it.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
