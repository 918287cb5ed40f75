/*
 * Grid view measured to the full height of all its rows. onMeasure swaps the height spec for
 * AT_MOST of the largest size a MeasureSpec can hold, because its top two bits store the mode.
 */
package net.synero.exview.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部行的 GridView（放在列表中时不自己滚动）
 */
public class GridViewCustom extends GridView {

	public GridViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
