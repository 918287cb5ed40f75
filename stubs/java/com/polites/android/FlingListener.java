/* Stand-in for the polites GestureImageView library (not served by any registry): only the members this app calls. */
package com.polites.android;

import android.view.GestureDetector;

/**
 * Receives the flings a GestureImageView detects. Callers subclass it and override onFling.
 */
public class FlingListener extends GestureDetector.SimpleOnGestureListener {
}
