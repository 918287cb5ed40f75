/*
 * Reports itself focused to TextView's own marquee check, so the layout's marquee setting scrolls
 * without any touch.
 */
package net.synero.exview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字（单行、marquee 由布局设置）：始终视为已获得焦点，所以不点它也会滚动
 */
public class MarqueeTextView extends TextView {

	/**
	 * Only the layout-inflation constructor is defined, so the view must come from XML.
	 */
	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
