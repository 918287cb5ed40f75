/* Stand-in for the ixvelor video player SDK (not served by any registry): only the members this app calls. */
package com.ixvelor.mediaview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.SurfaceView;

/**
 * The surface the decoded frames are drawn on. setBitmap may be called from the player's own
 * threads.
 */
public class PlayerView extends SurfaceView {

	public PlayerView(Context context) {
		super(context);
	}

	/**
	 * Draws the frame scaled to width x height. Nothing is drawn while the surface does not
	 * exist.
	 */
	public void setBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return;
		}
		Canvas canvas = getHolder().lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
		} finally {
			getHolder().unlockCanvasAndPost(canvas);
		}
	}
}
