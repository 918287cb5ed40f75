package net.synero.exview.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 菜单格子中的图标
 */
public class MenuImage extends ImageView {

	public MenuImage(Context context) {
		super(context);
	}

	public MenuImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
