/*
 * Overlay for loading and error states. It is inflated from a layout, added to the Activity's
 * content view, and then switched by showLoading, showError and hide. Each show call makes one
 * pane visible, hides the other, and brings the overlay to the front.
 */
package net.synero.exview.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.synero.jhpda.R;

/**
 * 加载中 / 加载失败（带刷新按钮）的提示层，盖在 Activity 的内容区上，平时隐藏。
 * 刷新按钮的 id 为 R.id.btnRefresh。
 */
public class LoadingUI {
	private View mRoot;
	private View mLoading;
	private View mError;
	private TextView mErrorText;
	private View mBtnRefresh;

	/**
	 * Construct this after setContentView. Setting the content view later clears the content
	 * container, and this overlay goes with it.
	 */
	public LoadingUI(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The layout is inflated against content without attaching it, so its root's layout
		// parameters are built for that container before addView.
		mRoot = LayoutInflater.from(activity).inflate(R.layout.loading_ui, content, false);
		content.addView(mRoot);
		mLoading = mRoot.findViewById(R.id.loadingUiLoading);
		mError = mRoot.findViewById(R.id.loadingUiError);
		mErrorText = (TextView) mRoot.findViewById(R.id.tvLoadingError);
		mBtnRefresh = mRoot.findViewById(R.id.btnRefresh);
	}

	public void setOnRefreshListener(View.OnClickListener listener) {
		mBtnRefresh.setOnClickListener(listener);
	}

	/**
	 * Lets a shared click handler recognise the refresh button by its view id.
	 */
	public int getRefreshId() {
		return R.id.btnRefresh;
	}

	public void showLoading() {
		mError.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
		mRoot.setVisibility(View.VISIBLE);
		// bringToFront puts the overlay above views that were added to content after it.
		mRoot.bringToFront();
	}

	public void hide() {
		mRoot.setVisibility(View.GONE);
	}

	public void showError() {
		showError(mRoot.getContext().getString(R.string.loadingui_error));
	}

	public void showError(String message) {
		mErrorText.setText(message);
		mLoading.setVisibility(View.GONE);
		mError.setVisibility(View.VISIBLE);
		mRoot.setVisibility(View.VISIBLE);
		mRoot.bringToFront();
	}
}
