/* Stand-in for the kankan Android-Wheel library (not served by any registry): only the members this app calls. */
package kankan.wheel.widget;

import android.view.View;

/**
 * Told when the user has moved a wheel to a new item.
 */
public interface OnWheelStopListener {
    /**
     * @param wheel    the wheel that moved
     * @param oldValue the item index before the move
     * @param view     the view of the item now current (made by the wheel's adapter)
     */
    void onStoped(WheelView wheel, int oldValue, View view);
}
