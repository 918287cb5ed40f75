/*
 * Progress dialog that accepts style 2 (STYLE_NUMBER) and shows it as the platform's horizontal
 * bar; every other style passes through unchanged.
 */
package net.synero.exview.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待/进度对话框。样式 2（数字进度条）按水平进度条显示。
 */
public class CustomProgressDialog extends ProgressDialog {
	public static final int STYLE_NUMBER = 2;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	@Override
	public void setProgressStyle(int style) {
		super.setProgressStyle(style == STYLE_NUMBER ? STYLE_HORIZONTAL : style);
	}
}
