/*
 * Callback that reports a progress change as the current value against the maximum.
 */
package net.synero.exview.numberprogressbar;

public interface OnProgressBarListener {
    public void onProgressChange(int current, int max);
}
