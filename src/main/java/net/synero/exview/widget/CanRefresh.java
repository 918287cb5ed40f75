/*
 * Callbacks that a view implements to follow the stages of a refresh gesture and its vertical
 * position, and to be told whether it acts as header or footer.
 */
package net.synero.exview.widget;

public interface CanRefresh {
	public void onPrepare();

	public void onRelease();

	public void onComplete();

	public void onPositionChange(float y);
	
	public void onReset();
	/**
	 * 判断Header或者Footer
	 */
	public void setIsHeaderOrFooter(boolean status);

}
