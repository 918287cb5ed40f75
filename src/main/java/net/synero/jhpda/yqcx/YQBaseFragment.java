package net.synero.jhpda.yqcx;

import net.synero.jhpda.common.BaseFragment;

/**
 * Base of the rainfall table fragments: each shows a table whose header follows the table type.
 */
public abstract class YQBaseFragment extends BaseFragment {

	/** the table shown; the statistics start on "量级统计" (rb_Tj is checked first) */
	protected String mTableType = "量级统计";

	/**
	 * to set the column names of the table header for a table type
	 * 
	 * @param type
	 */
	public abstract void changeTableHead(String type);
}
