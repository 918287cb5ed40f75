/*
 * Fetches water-level readings for a chosen end time, plots each station on the map and lists the
 * stations in a sliding drawer. afterViews runs setup in a fixed order, and onAfterMap then starts
 * the first request. getSqData fills the URL template and fetches it off the main thread through
 * NetWork. onPostExecute then redraws the markers, rewrites the summary header and replaces the
 * list adapter. endDate is shared state: it is set by initTime and by the confirm button, and read
 * by each fetch and by both routes into SQCXDetailActivity_, which are a list row tap and an info
 * window tap.
 */
package net.synero.jhpda.sqcx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

import net.synero.exview.widget.CustomDialog;
import net.synero.exview.widget.CustomProgressDialog;
import net.synero.exview.widget.EditTimeListener;
import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseBaiduMapActivity;
import net.synero.jhpda.common.NetWork;
import net.synero.jhpda.common.NetWork.NetWorkListen;
import net.synero.jhpda.utils.DateUtil;
import net.synero.jhpda.utils.J;
import net.synero.jhpda.utils.NumberUtil;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.sq_main)
public class SQCXActivity extends BaseBaiduMapActivity {

	@ViewById(R.id.title_data_show)
	TextView mTbDataShow;

	@ViewById(R.id.yq_time_show)
	TextView mTbTimeShow;

	@ViewById(R.id.time_set_wc_btn)
	Button mBtnTimeWc;

	@ViewById(R.id.time_set_qx_btn)
	Button mBtnTimeQx;

	@ViewById(R.id.editEnd)
	EditText mEtEndTime;

	@ViewById(R.id.sdList)
	SlidingDrawer mSdList;

	@ViewById(R.id.yq_sddetail_list)
	ListView mListView;

	@ViewById(R.id.rlTime)
	LinearLayout mRlTime;

	String tempurl;
	/**
	 * Query end time; it stays unchanged when the user cancels the time panel, so retries and
	 * detail screens keep the last confirmed time.
	 */
	Date endDate;

	/**
	 * Confirm button of the time panel: appends seconds to the edited text before parsing, fetches
	 * with the new time, then slides the panel away.
	 */
	private OnClickListener mTimeWcClick = new OnClickListener() {
		@Override
		public void onClick(View v) {

			String endTime = mEtEndTime.getText().toString();
			endDate = DateUtil.stringToDate(endTime + ":00", null);

			getSqData();
			mRlTime.setVisibility(View.GONE);
			mRlTime.startAnimation(AnimationUtils.loadAnimation(
					SQCXActivity.this, R.anim.push_up_out));
		}
	};

	/**
	 * One listener serves both the panel's cancel button and the header setting button, told apart
	 * by view id: cancel hides the panel, setting shows it.
	 */
	private OnClickListener mTimeQxClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.time_set_qx_btn) {
				mRlTime.setVisibility(View.GONE);
				mRlTime.startAnimation(AnimationUtils.loadAnimation(
						SQCXActivity.this, R.anim.push_up_out));
			} else if (v.getId() == R.id.ibSetting) {
				mRlTime.setVisibility(View.VISIBLE);
				mRlTime.startAnimation(AnimationUtils.loadAnimation(
						SQCXActivity.this, R.anim.push_down_in));
			}
		}
	};

	private OnDrawerCloseListener mSliderClose = new OnDrawerCloseListener() {

		@Override
		public void onDrawerClosed() {
			mTbDataShow.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.title_up, 0, 0, 0);
		}
	};

	/**
	 * Opening the drawer also hides the time panel, so the two never show together.
	 */
	private OnDrawerOpenListener mSliderOpen = new OnDrawerOpenListener() {

		@Override
		public void onDrawerOpened() {
			mTbDataShow.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.title_down, 0, 0, 0);
			mRlTime.setVisibility(View.GONE);
		}
	};

	/**
	 * Reads the station JSON from the row view's tag and opens its detail screen.
	 */
	private OnItemClickListener mListItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			JSONObject obj = (JSONObject) view.getTag();
			goDatailActivity(obj);
		}
	};

	/**
	 * Order matters: initComponent assigns mapView before initMap uses it, and initData sets
	 * tempurl and endDate before onAfterMap calls getSqData.
	 */
	@AfterViews
	public void afterViews() {
		baseInit();
		initComponent();
		initData();
		initMap();
		onAfterMap();
	}

	@Override
	public void onBeforeInit() {
	}

	@Override
	public void initComponent() {
		mapView = (MapView) findViewById(R.id.yq_map);
	}

	@Override
	public void initData() {
		setHeadTitle(mApp.optString("APPNAME"));
		showBackButton();
		showSettingButton();
		mBtnSetting.setText("");
		mBtnSetting.setBackgroundResource(R.drawable.btn_time_set);

		mEtEndTime.setOnFocusChangeListener(new EditTimeListener(this));

		mBtnSetting.setOnClickListener(mTimeQxClick);
		mBtnTimeWc.setOnClickListener(mTimeWcClick);
		mBtnTimeQx.setOnClickListener(mTimeQxClick);

		mSdList.setOnDrawerCloseListener(mSliderClose);
		mSdList.setOnDrawerOpenListener(mSliderOpen);
		mListView.setOnItemClickListener(mListItemClick);

		initTime();

		tempurl = mApp.optString("APPURL");
	}

	/**
	 * The end time is URL-encoded, so the space becomes "+" and each colon becomes "%3A"; the
	 * start-time and o placeholders are replaced with empty text.
	 */
	private void getSqData() {
		String url = tempurl.replace("@endTime@",
				URLEncoder.encode(DateUtil.dateToString(endDate, "yyyy-MM-dd HH:mm:ss")))
				.replace("@startTime@", "").replace("@o@", "");
		// The header shows the time to the minute, while the request carries seconds.
		mTbTimeShow.setText(DateUtil.dateToString(endDate, "yyyy-MM-dd HH:mm"));
		new NetWork<String, Void, String[]>(). setNetWorkListen(new NetWorkListen<String, Void,
				String[]>() {

			CustomProgressDialog dialog;

			@Override
			public void onPreExecute() {
				dialog = createWaitingDialog();
				dialog.show();
			}

			@Override
			public String[] doInBackground(String... params) {
				// params[0] is the single URL passed to execute below.
				return NetWork.getData(SQCXActivity.this, params[0]);
			}

			@Override
			public void onProgressUpdate(Void... values) {
			}

			@Override
			public void onPostExecute(String[] results) {
				dialog.dismiss();
				String result = results[0];
				JSONArray array = new JSONArray();
				// the note of a failed or empty answer, shown in place of the station summary
				String status = null;
				if (result.equals("success")) {
					try {
						array = new JSONArray(results[1]);
					} catch (Exception e) {
						array = new JSONArray();
						status = getString(R.string.dataparseerror);
						showMessageDialog(SQCXActivity.this
								.getString(R.string.dataparseerror));
					}
				} else if (result.equals("nodata")) {
					showNoDataToast();
					status = getString(R.string.nodata);
				} else {
					showMessageDialog(results[1]);
					status = results[1];
				}
				// buildTableRows writes the station summary first; a failure note set above then
				// overwrites it.
				buildTableRows(array);
				if (status != null)
					mTbDataShow.setText(status);

				SWTableRow tableRow = new SWTableRow(SQCXActivity.this, array);
				mListView.setAdapter(tableRow);
			}
		}).execute(new String[] { url });
		System.out.println(url);
	}

	/**
	 * The notice closes itself after 2000 ms through a Handler posted on the calling thread.
	 */
	private void showNoDataToast() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.tishi);
		alert.setMessage(this.getString(R.string.sqnodata));
		final AlertDialog dialog = alert.create();
		dialog.show();

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 2000);
	}

	/**
	 * The retry button calls getSqData again with the same endDate and template.
	 */
	private void showMessageDialog(String msg) {
		CustomDialog.Builder alert = getDialogWithTitle();
		alert.setMessage(msg);
		alert.setPositiveButton(R.string.resetDeal,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getSqData();
					}
				});
		alert.setNegativeButton(SQCXActivity.this.getString(R.string.cancel),
				null);
		alert.show();
	}

	/**
	 * Coordinates prefer ALGTD/ALTTD, fall back to LGTD/LTTD, and use Double.MAX_VALUE when
	 * neither is present. The icon is centred on the point. The JSON is attached to the marker so
	 * getInfoWindow can read it back.
	 */
	private void buildMarker(JSONObject obj, boolean isWrz) {
		int iconId = isWrz ? R.drawable.rqred : R.drawable.rqcyan;
		double lgtd = obj.optDouble("ALGTD", obj.optDouble("LGTD",
				Double.MAX_VALUE));
		double lttd = obj.optDouble("ALTTD", obj.optDouble("LTTD",
				Double.MAX_VALUE));
		LatLng point = new LatLng(lttd, lgtd);

		MarkerOptions options = new MarkerOptions()
				.position(point)
				.icon(com.amap.api.maps2d.model.BitmapDescriptorFactory
						.fromResource(iconId)).title("");
		options.anchor(0.5f, 0.5f);
		Marker marker = amap.addMarker(options);
		marker.setObject(obj);
	}

	private void buildTableRows(JSONArray array) {
		int len = array.length();
		// Clears every overlay before buildArea redraws the area and the loop adds fresh markers,
		// so repeated fetches do not stack markers.
		amap.clear();
		buildArea();
		int wrzhd = 0;
		int wrzsk = 0;
		for (int i = 0; i < len; i++) {
			JSONObject son = array.optJSONObject(i);
			double ewlgtd = son.optDouble("LGTD", 0);
			double ewlttd = son.optDouble("LTTD", 0);
			String type = son.optString("TYPE", "");
			double wrz = son.optDouble("WRZ", Double.MAX_VALUE);
			double z = son.optDouble("Z", Double.MAX_VALUE);
			// A station counts only when both Z and WRZ are present. "hd" and "zb" stations count
			// toward the warning total and "sk" stations toward the flood-limit total. For
			// example, type sk with Z 12.5 and WRZ 12.0 adds one to wrzsk.
			if (type.equals("hd") && wrz != Double.MAX_VALUE
					&& z != Double.MAX_VALUE) {
				if (z >= wrz) {
					wrzhd++;
				}
			} else if (type.equals("sk") && wrz != Double.MAX_VALUE
					&& z != Double.MAX_VALUE) {
				if (z >= wrz) {
					wrzsk++;
				}
			} else if (type.equals("zb") && wrz != Double.MAX_VALUE
					&& z != Double.MAX_VALUE) {
				if (z >= wrz) {
					wrzhd++;
				}
			}

			// The red icon follows the same test, Z at or above WRZ, for any type. A missing WRZ
			// (MAX_VALUE) therefore gives cyan unless Z is also missing.
			buildMarker(son, z != Double.MAX_VALUE && z >= wrz);
		}
		// The summary shows the total station count, the over-warning count in yellow and the
		// over-flood-limit count in orange.
		mTbDataShow
				.setText(Html
						.fromHtml(String
								.format("共%s个站,超警<font color='#FFF601'>%s</font>个,超汛限<font color='#FF9C27'>%s</font>个",
										len, wrzhd, wrzsk)));
	}

	/**
	 * Rounds up to the next whole hour: 14:37 becomes 15:00. Adding to HOUR_OF_DAY rolls the date
	 * forward past 23:xx.
	 */
	private void initTime() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, 1);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		String endTime = DateUtil.dateToString(c.getTime(), "yyyy-MM-dd HH:00");
		endDate = DateUtil.stringToDate(endTime + ":00", null);
		mEtEndTime.setText(endTime);
	}

	@Override
	protected void goDatailActivity(Object dataObject) {
		JSONObject sqSiteData = (JSONObject) dataObject;
		Intent it = new Intent(SQCXActivity.this, SQCXDetailActivity_.class);
		// The detail screen gets the end time with minutes and seconds zeroed. WRZ defaults to
		// MAX_VALUE when the station has none.
		it.putExtra("endTime", DateUtil.dateToString(endDate, "yyyy-MM-dd HH:00:00"));
		it.putExtra("stnm", sqSiteData.optString("STNM", ""));
		it.putExtra("stcd", sqSiteData.optString("STCD", ""));
		it.putExtra("sqType", sqSiteData.optString("TYPE", ""));
		it.putExtra("wrz", sqSiteData.optDouble("WRZ", Double.MAX_VALUE));
		it.putExtra("app", getAppString(mApp, 0));
		startActivity(it);
	}

	@Override
	protected void goDatailByMarker(Marker marker) {

	}

	/**
	 * Returning false lets the map apply its default marker-click handling.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Builds the popup from the JSON stored on the marker. The level line is skipped when Z
	 * formats to blank. The threshold is labelled 警戒 for hd and 汛限 for sk, and no threshold line
	 * is added for other types. Tapping the popup opens the same detail screen with the same
	 * extras as a list tap.
	 */
	@Override
	public View getInfoWindow(final Marker marker) {
		View view = View.inflate(getApplicationContext(),
				R.layout.overlay_popup, null);
		final JSONObject sqSiteData = (JSONObject) marker.getObject();
		StringBuffer snippe = new StringBuffer();
		final String z = J.getJsonDouble(sqSiteData, "Z", "#0.00");
		final String stnm = sqSiteData.optString("STNM", "");
		final String stcd = sqSiteData.optString("STCD", "");
		final double z_num = sqSiteData.optDouble("Z", Double.MAX_VALUE);
		final double wrz_num = sqSiteData.optDouble("WRZ", Double.MAX_VALUE);
		final String type = sqSiteData.optString("TYPE", "");

		snippe.append("站名:").append(stnm).append("\n");

		if (StringUtils.isNotBlank(z)) {
			snippe.append("水位:").append(z).append("(米)");
		}
		if (type.equals("hd") && wrz_num != Double.MAX_VALUE) {
			snippe.append("\n警戒:")
					.append(NumberUtil.getNumberFormat(wrz_num, "#0.00"))
					.append("(米)");
		} else if (type.equals("sk") && wrz_num != Double.MAX_VALUE) {
			snippe.append("\n汛限:")
					.append(NumberUtil.getNumberFormat(wrz_num, "#0.00"))
					.append("(米)");
		}

		TextView title_TextView = (TextView) view
				.findViewById(R.id.map_bubbleTitle);
		title_TextView.setText(snippe.toString());

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(SQCXActivity.this,
						SQCXDetailActivity_.class);
				it.putExtra("endTime",
						DateUtil.dateToString(endDate, "yyyy-MM-dd HH:00:00"));
				it.putExtra("stnm", stnm);
				it.putExtra("stcd", stcd);
				it.putExtra("sqType", type);
				it.putExtra("wrz", wrz_num);
				it.putExtra("app", getAppString(mApp, 0));
				startActivity(it);
			}
		});
		return view;
	}

	@Override
	public void onAfterMap() {
		getSqData();
	}
}
