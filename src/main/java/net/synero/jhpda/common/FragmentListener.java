package net.synero.jhpda.common;

/**
 * BaseFragment leaves this abstract, so each concrete fragment defines what changing data means.
 */
public interface FragmentListener {

	/**
	 * to change data.
	 */
	void changeData();
}
