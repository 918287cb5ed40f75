/*
 * Shows a map with station markers within a chosen radius of the device's location. A drop-down
 * panel with three type checkboxes and a 3/5/10 km radio group writes into the shared fields
 * cboChecked and choiceKM. Each location change, and each confirm in the panel, posts the
 * coordinates and radius to a server. The reply is parsed into maps, filtered by the checked types
 * and drawn as markers that carry their station data. A marker's info window shows the name, type
 * and distance, and a tap on it opens the detail activity.
 */
package net.synero.jhpda.wdwz;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.synero.exview.widget.CustomProgressDialog;
import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseBaiduMapActivity;
import net.synero.jhpda.common.NetWork;
import net.synero.jhpda.gqxx.GqxxDetailActivity_;
import net.synero.jhpda.utils.HttpUtil;
import net.synero.jhpda.utils.model.StringNamePair;

import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.wdwz_main)
public class WDWZActivity extends BaseBaiduMapActivity implements
		RadioGroup.OnCheckedChangeListener {
	@ViewById(R.id.set_cancel_wdwz_btn)
	Button setCancel;
	@ViewById(R.id.set_finish_wdwz_btn)
	Button mBtnfinishWdwz;
	@ViewById(R.id.cbobigandmiddle)
	CheckBox cboBigAndMiddle;
	@ViewById(R.id.cbosmallone)
	CheckBox cboSmallOne;
	@ViewById(R.id.cbosmalltwo)
	CheckBox cboSmalltTwo;
	@ViewById(R.id.rgchoicedistance)
	RadioGroup rgChoiceDistance;
	@ViewById(R.id.rdothreekm)
	RadioButton rdoThreeKM;
	@ViewById(R.id.rdofivekm)
	RadioButton rdoFiveKM;
	@ViewById(R.id.rdotenkm)
	RadioButton rdoTenKM;
	@ViewById(R.id.gqchoice)
	LinearLayout gqChoice;
	/**
	 * Holds one flag per type checkbox, in panel order; '1' shows that type and '0' hides it. All
	 * types start shown.
	 */
	private char[] cboChecked = { '1', '1', '1' };
	private String choiceKM = "3";
	/**
	 * Stays false until the first result is drawn, so the first draw skips amap.clear(); every
	 * later draw clears the old markers first.
	 */
	private boolean isclear = false;
	/**
	 * Holds the station of the marker whose info window was built last; the window's click handler
	 * reads it.
	 */
	private Map sqSiteData;

	/**
	 * On confirm, this copies the panel into the shared fields, then sends a new request with them
	 * and hides the panel.
	 */
	private View.OnClickListener mBtnfinishClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getcurrentData();
			getGQData();
			gqChoice.setVisibility(View.GONE);

			gqChoice.startAnimation(AnimationUtils.loadAnimation(
					WDWZActivity.this, R.anim.push_up_out));

		}

		private void getcurrentData() {

			if (cboBigAndMiddle.isChecked()) {
				cboChecked[0] = '1';
			} else {
				cboChecked[0] = '0';
			}
			if (cboSmallOne.isChecked()) {
				cboChecked[1] = '1';
			} else {
				cboChecked[1] = '0';
			}
			if (cboSmalltTwo.isChecked()) {
				cboChecked[2] = '1';
			} else {
				cboChecked[2] = '0';
			}
			RadioButton buffer = (RadioButton) findViewById(rgChoiceDistance
					.getCheckedRadioButtonId());
			// Keeps the label text before "km", so a button labelled "5km" gives "5". This needs a
			// checked radio button, because with none the lookup returns null.
			choiceKM = buffer.getText().toString().split("km")[0];
		}
	};

	/**
	 * Cancel only hides the panel. Opening it again reloads the controls from cboChecked and
	 * choiceKM through setChecked, so edits left unconfirmed are lost.
	 */
	private View.OnClickListener mTypeGQClick = new View.OnClickListener() {

		char[] newChecked = cboChecked;
		String newchoiceKM = choiceKM;

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.set_cancel_wdwz_btn) {
				gqChoice.setVisibility(View.GONE);
				gqChoice.startAnimation(AnimationUtils.loadAnimation(
						WDWZActivity.this, R.anim.push_up_out));
				cboChecked = newChecked;
			} else if (v.getId() == R.id.ibSetting) {
				gqChoice.setVisibility(View.VISIBLE);
				gqChoice.startAnimation(AnimationUtils.loadAnimation(
						WDWZActivity.this, R.anim.push_down_in));
				setChecked();
			}
		}
	};

	@Override
	public void initComponent() {
		setCancel = (Button) findViewById(R.id.set_cancel_wdwz_btn);
		mBtnfinishWdwz = (Button) findViewById(R.id.set_finish_wdwz_btn);
		mapView = (MapView) findViewById(R.id.wdwz_map);
		cboBigAndMiddle = (CheckBox) findViewById(R.id.cbobigandmiddle);
		cboSmallOne = (CheckBox) findViewById(R.id.cbosmallone);
		cboSmalltTwo = (CheckBox) findViewById(R.id.cbosmalltwo);
		rgChoiceDistance = (RadioGroup) findViewById(R.id.rgchoicedistance);
		rdoThreeKM = (RadioButton) findViewById(R.id.rdothreekm);
		rdoFiveKM = (RadioButton) findViewById(R.id.rdofivekm);
		rdoTenKM = (RadioButton) findViewById(R.id.rdotenkm);
	}

	@AfterViews
	public void afterViews() {
		// Views must be looked up before initData attaches listeners to them, and the map must
		// exist before onAfterMap sets it up.
		baseInit();
		initComponent();
		initData();
		initMap();
		onAfterMap();
	}

	@Override
	public void initData() {
		setHeadTitle(mApp.optString("APPNAME"));
		showBackButton();
		showSettingButton();
		// The header's settings button loses its text and shows an icon, then opens the filter
		// panel.
		mBtnSetting.setText("");
		mBtnSetting.setBackgroundResource(R.drawable.btn_time_set);
		mBtnSetting.setOnClickListener(mTypeGQClick);
		setCancel.setOnClickListener(mTypeGQClick);
		mBtnfinishWdwz.setOnClickListener(mBtnfinishClick);
		// The panel starts hidden and appears only through the settings button.
		gqChoice.setVisibility(View.GONE);
	}

	/**
	 * Sends a POST with the current latitude (wd), longitude (jd) and radius (fw). A waiting
	 * dialog stays up until the reply is handled on the UI thread.
	 */
	private void getGQData() {
		String url = "http://203.0.113.10:8091/shzhserver/sk_jh/getfwsk.do";
		new NetWork<String, Void, String>().setNetWorkListen(new NetWork.NetWorkListen<String, Void, String>() {
			CustomProgressDialog dialog;

			@Override
			public void onPreExecute() {
				dialog = createWaitingDialog();
				dialog.show();
			}

			@Override
			public String doInBackground(String... params) {
				ArrayList<StringNamePair> namepairs = new ArrayList<StringNamePair>();
				StringNamePair wd = new StringNamePair("wd", String
						.valueOf(latitude));
				StringNamePair jd = new StringNamePair("jd", String
						.valueOf(longitude));
				// choiceKM is read on the background thread when the request is sent, not when it
				// is queued.
				StringNamePair fw = new StringNamePair("fw", choiceKM);
				namepairs.add(wd);
				namepairs.add(jd);
				namepairs.add(fw);

				// params[0] is the url handed to execute.
				return HttpUtil.methodPost(params[0], namepairs);
			}

			@Override
			public void onPostExecute(String results) {
				// A failed request or a failure while parsing is shown. Because getResults throws
				// before buildTableRows runs, the old markers stay on the map.
				dialog.dismiss();
				try {
					buildTableRows(getResults(results));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(WDWZActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onProgressUpdate(Void... values) {
			}

			// The map is cleared, area and map settings are redrawn, and then the stations are
			// filtered. Each checked type is collected in a separate pass, so markers are added
			// grouped by type in checkbox order. A station whose sstype is missing comes through
			// as "" and is dropped.
			private void buildTableRows(List<Map<String, String>> list) {
				if (isclear)
					amap.clear();
				isclear = true;
				buildArea();
				setUpMap();
				List<Map<String, String>> newlist = new ArrayList<Map<String, String>>();
				if (cboChecked[0] == '1') {
					for (Map<String, String> map : list) {
						if (map.get("sstype").equals("大中型")) {
							newlist.add(map);
						}
					}
				}
				if (cboChecked[1] == '1') {
					for (Map<String, String> map : list) {
						if (map.get("sstype").equals("小一型")) {
							newlist.add(map);
						}
					}
				}
				if (cboChecked[2] == '1') {
					for (Map<String, String> map : list) {
						if (map.get("sstype").equals("小二型")) {
							newlist.add(map);
						}
					}
				}
				for (Map<String, String> map : newlist) {
					buildMarker(map);
				}
			}

			private void buildMarker(Map<String, String> map) {
				int pic = R.drawable.rqred;
				// jd is the longitude and wd the latitude. A value that is not a number throws
				// here, and markers already added stay while the error toast shows.
				double lgtd = Double.parseDouble(map.get("jd"));
				double lttd = Double.parseDouble(map.get("wd"));
				LatLng point = new LatLng(lttd, lgtd);
				MarkerOptions options = new MarkerOptions().position(point)
						.icon(BitmapDescriptorFactory.fromResource(pic))
						.title("");
				options.anchor(0.5f, 0.5f);
				Marker marker = amap.addMarker(options);
				// The station map is attached so that getInfoWindow can read its name, type and
				// coordinates.
				marker.setObject(map);
			}

			private List<Map<String, String>> getResults(String results)
					throws Exception {
				// The reply must look like {"RESULT":{"STATIONS":[...]}}; a missing key throws
				// JSONException. Absent station fields become "" through optString.
				JSONObject jsonObject = new JSONObject(results);
				JSONObject json = jsonObject.getJSONObject("RESULT");
				JSONArray stations = json.getJSONArray("STATIONS");

				List<Map<String, String>> list = new ArrayList<Map<String, String>>();

				for (int i = 0; i < stations.length(); i++) {
					Map<String, String> everyMap = new HashMap<String, String>();
					everyMap.put("sstype", stations.optJSONObject(i).optString(
							"sstype"));
					everyMap.put("jd", stations.optJSONObject(i).optString("jd"));
					everyMap.put("wd", stations.optJSONObject(i).optString("wd"));
					everyMap.put("skname", stations.optJSONObject(i).optString(
							"skname"));
					everyMap.put("skid", stations.optJSONObject(i).optString(
							"skid"));
					list.add(everyMap);
				}
				return list;
			}

		}).execute(url);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A new request goes out only when the fix differs from the stored coordinates, but every
		// successful fix is passed to mListener.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				double curlatitude = amapLocation.getLatitude();
				double curlongitude = amapLocation.getLongitude();
				if (curlatitude != latitude || curlongitude != longitude) {
					latitude = curlatitude;
					longitude = curlongitude;
					getGQData();
				}
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

			} else {
				// Failed fixes are only logged; the stored position and the markers stay
				// unchanged.
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}

	public void setChecked() {
		if (cboChecked[0] == '1')
			cboBigAndMiddle.setChecked(true);
		else
			cboBigAndMiddle.setChecked(false);
		if (cboChecked[1] == '1')
			cboSmallOne.setChecked(true);
		else
			cboSmallOne.setChecked(false);
		if (cboChecked[2] == '1')
			cboSmalltTwo.setChecked(true);
		else
			cboSmalltTwo.setChecked(false);

		// A radius other than 3, 5 or 10 leaves the radio group as it is.
		if (choiceKM.equals("3"))
			rdoThreeKM.setChecked(true);
		else if (choiceKM.equals("5"))
			rdoFiveKM.setChecked(true);
		else if (choiceKM.equals("10"))
			rdoTenKM.setChecked(true);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public void onAfterMap() {
		setUpMap();
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	protected void goDatailByMarker(Marker marker) {
	}

	@Override
	protected void goDatailActivity(Object dataObject) {
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View view = View.inflate(getApplicationContext(),
				R.layout.overlay_popup, null);
		// The station is kept in a field so that the click listener below reads it when the window
		// is tapped.
		sqSiteData = (HashMap) marker.getObject();
		LatLng start = new LatLng(latitude, longitude);
		LatLng end = new LatLng(
				Float.parseFloat(sqSiteData.get("wd").toString()),
				Float.parseFloat(sqSiteData.get("jd").toString()));
		double distance = getDistance(start, end);
		System.out.println("start:" + latitude + " " + longitude);
		System.out.println("end:"
				+ Float.parseFloat(sqSiteData.get("wd").toString()) + " "
				+ Float.parseFloat(sqSiteData.get("jd").toString()));
		System.out.println(distance);
		// Two decimals with an optional integer part, so 3.456 becomes "3.46km".
		DecimalFormat df = new DecimalFormat("#.00");
		String distanceString = df.format(distance) + "km";
		StringBuffer snippe = new StringBuffer();
		snippe.append("站名:").append(sqSiteData.get("skname")).append("\n");
		snippe.append("类型:").append(sqSiteData.get("sstype")).append("\n");
		snippe.append("距离:").append(distanceString);
		TextView title_TextView = (TextView) view
				.findViewById(R.id.map_bubbleTitle);
		title_TextView.setText(snippe.toString());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail screen receives the station ID and type as JSON, together with the
				// first app node when there is one, otherwise mApp.
				JSONArray appNode = getAppnode();
				String jsonStr = "{\"SKID\":\""
						+ String.valueOf(sqSiteData.get("skid")) + "\",\"SSTYPE\":\""
						+ String.valueOf(sqSiteData.get("sstype")) + "\"}";
				Intent it = new Intent(WDWZActivity.this, GqxxDetailActivity_.class);
				it.putExtra("json", jsonStr);
				it.putExtra("app", appNode != null ? appNode.optJSONObject(0)
						.toString() : mApp.toString());
				startActivity(it);

			}
		});
		return view;
	}

	/**
	 * Uses the spherical law of cosines on radians with a radius of 6378.14 km, and returns
	 * kilometres. Two points on the equator one degree of longitude apart give acos(cos(π/180)) ×
	 * 6378.14 ≈ 111.32 km.
	 */
	public double getDistance(LatLng start, LatLng end) {
		double lat1 = (Math.PI / 180) * start.latitude;
		double lat2 = (Math.PI / 180) * end.latitude;

		double lon1 = (Math.PI / 180) * start.longitude;
		double lon2 = (Math.PI / 180) * end.longitude;

		// 地球半径
		double R = 6378.14;

		// 两点间距离 km，如果想要米的话，结果*1000就可以了
		double d = Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1)
				* Math.cos(lat2) * Math.cos(lon2 - lon1))
				* R;

		return d;
	}
}
