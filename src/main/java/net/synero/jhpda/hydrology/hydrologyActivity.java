/*
 * Loads the hydrology analysis screen. It reads the screen title and data URL from mApp, then
 * fetches the data in the background with NetWorkDataParser.getHydrologyData while a waiting
 * dialog is shown. A JSON array response becomes the adapter of the expandable list. A parse
 * error, a "nodata" result or any other failure opens a dialog whose retry button runs the same
 * request again.
 */
package net.synero.jhpda.hydrology;

import android.content.DialogInterface;
import android.widget.ExpandableListView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import net.synero.exview.widget.CustomDialog;
import net.synero.exview.widget.CustomProgressDialog;
import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseActivity;
import net.synero.jhpda.common.NetWork;
import net.synero.jhpda.common.NetWorkDataParser;

import org.json.JSONArray;

/**
 * 水文分析
 *界面
 */
@EActivity(R.layout.hydrology_activity)
public class hydrologyActivity extends BaseActivity {

	@ViewById(R.id.lv_areaData)
	public ExpandableListView mExListview;

	/**
	 * Kept in a field so that each retry from the message dialog requests the same URL.
	 */
	String tempurl;
	@AfterViews
	public void afterViews() {
		baseInit();
		initData();
	}

	@Override
	protected void initData() {
		super.initData();
		setHeadTitle(mApp.optString("APPNAME"));
		tempurl=mApp.optString("APPURL");
		getData();
	}
	/**
	 * 获取netdata网络数据 data
	 */
	public void getData() {
		new NetWork<String, Void, String[]>()
				.setNetWorkListen(new NetWork.NetWorkListen<String, Void, String[]>() {
					CustomProgressDialog dialog;

					@Override
					public void onPreExecute() {
						// Each request, including a retry, creates its own waiting dialog.
						dialog= createWaitingDialog();
						dialog.show();
					}

					@Override
					public String[] doInBackground(String... params) {

						return NetWorkDataParser
								.getHydrologyData(hydrologyActivity.this, params[0]);
					}

					@Override
					public void onProgressUpdate(Void... values) {
					}

					@Override
					public void onPostExecute(String[] results) {
						dialog.dismiss();
						// "success" means results[1] holds JSON array text; "nodata" and any other
						// tag lead to the message dialog.
						String result = results[0];
						JSONArray resultAry = new JSONArray();
						if (result.equals("success")) {
							try {
								// Each array element becomes one group of the expandable list.
								resultAry = new JSONArray(results[1]);
								HydrologyExtListAdapter exAdapter=new HydrologyExtListAdapter(
										hydrologyActivity.this, resultAry);
								mExListview.setAdapter(exAdapter);
							} catch (Exception e) {
								showMessageDialog(getString(R.string.dataparseerror));
							}
						} else if (result.equals("nodata")) {
							showMessageDialog(getString(R.string.nodata));
						} else {
							showMessageDialog(results[1]);
						}

					}
				}).execute(tempurl);
	}

	/**
	 * The positive button starts the request again through getData, and the cancel button has no
	 * listener, so it only closes the dialog.
	 */
	private void showMessageDialog(String msg) {
		CustomDialog.Builder alert = getDialogWithTitle();
		alert.setMessage(msg);
		alert.setPositiveButton(R.string.resetDeal,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Starts a new request with the stored tempurl, showing a new waiting
						// dialog.
						getData();
					}
				});
		alert.setNegativeButton(getString(R.string.cancel), null);
		alert.show();
	}
}
