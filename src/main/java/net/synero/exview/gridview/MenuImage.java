/*
 * ImageView subclass that adds only the constructor used when inflating from XML.
 */
package net.synero.exview.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 菜单格子中的图标
 */
public class MenuImage extends ImageView {

	public MenuImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
