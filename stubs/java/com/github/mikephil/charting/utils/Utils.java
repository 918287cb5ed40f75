/* Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Drawing helpers.
 */
public abstract class Utils {

	/** dp in pixels of the screen */
	public static float dpToPx(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}

	/**
	 * Draws text so that the point anchor (fractions of the text's width and height) sits at x, y,
	 * turned by angleDegrees about that point.
	 */
	public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint,
			MPPointF anchor, float angleDegrees) {
		Paint.Align originalAlign = paint.getTextAlign();
		paint.setTextAlign(Paint.Align.LEFT);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float width = paint.measureText(text);
		float height = metrics.descent - metrics.ascent;
		float left = -width * anchor.x;
		float baseline = -height * anchor.y - metrics.ascent;
		if (angleDegrees != 0f) {
			c.save();
			c.translate(x, y);
			c.rotate(angleDegrees);
			c.drawText(text, left, baseline, paint);
			c.restore();
		} else {
			c.drawText(text, x + left, y + baseline, paint);
		}
		paint.setTextAlign(originalAlign);
	}
}
