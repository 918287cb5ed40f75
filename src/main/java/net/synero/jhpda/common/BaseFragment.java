/*
 * Base fragment that parses the JSON passed in its "app" argument before any view is built. It
 * also offers the same prompt dialogs as the base activity, bound to the host activity. changeData
 * from FragmentListener is left to each concrete subclass.
 */
package net.synero.jhpda.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.synero.common.androidutils.JsonUtil;
import net.synero.exview.widget.CustomDialog;
import net.synero.jhpda.R;

import org.json.JSONObject;

/**
 * This is a fragment that integrates some common accessibilities.
 */
public abstract class BaseFragment extends Fragment implements FragmentListener {
	protected String TAG = getClass().getSimpleName();
	protected JSONObject mApp;
	protected JSONObject mAppExt;
	protected DisplayMetrics mMetrics = new DisplayMetrics();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Because parsing happens here, subclasses that call super.onCreateView have mApp and
		// mAppExt ready; the base Fragment itself returns no view.
		setApp();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected void setApp() {

		// The fragment must be created with an arguments bundle that holds an "app" string.
		mApp = JsonUtil.toJSONObject(getArguments().getString("app"));
		mAppExt = mApp.optJSONObject("APPEXT");
		// Falls back to an empty object so later opt calls on mAppExt need no null check.
		mAppExt = mAppExt == null ? new JSONObject() : mAppExt;

	}

	protected CustomDialog createMessageDialog(String msg,
			DialogInterface.OnClickListener onCancle,
			DialogInterface.OnClickListener onReset) {
		return createMessageDialog(msg, 0, onCancle, onReset);
	}

	protected CustomDialog createMessageDialog(String msg, int stringid,
			DialogInterface.OnClickListener onCancle,
			DialogInterface.OnClickListener onReset) {
		CustomDialog.Builder alert = getDialog();
		alert.setTitle(R.string.tishi);
		alert.setMessage(msg);
		alert.setPositiveButton(stringid == 0 ? R.string.back : stringid,
				onCancle == null ? new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The default action closes the whole host activity, not just this
						// fragment.
						getActivity().finish();

					}
				} : onCancle);
		alert.setNegativeButton(R.string.resetDeal, onReset);
		CustomDialog t = alert.create();
		t.setCanceledOnTouchOutside(false);
		return t;
	}

	protected CustomDialog.Builder getDialog() {
		// Needs the fragment to be attached, because the dialog is built on the host activity.
		return new CustomDialog.Builder(getActivity());
	}

	protected void showMsgDialog(String message) {
		getDialog().setTitle(R.string.tishi)
				.setMessage(message)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}
}
