/*
 * Shows tropical cyclone tracks on an AMap map. After the views are bound, the map is centred and
 * a background task fetches track JSON from a cached or configured URL, falling back to the
 * alternative URLs in the app config. restoreMap then resets the map, and drawTaiFeng draws each
 * cyclone. For each one it draws the current eye with wind circles, the black history line and one
 * dotted forecast line per forecasting agency, with every marker carrying its JSON record for the
 * info bubble. Choosing cyclones in the settings screen returns a new selection and reloads the
 * data.
 */
package net.synero.jhpda.tflj;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;

import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseBaiduMapActivity;
import net.synero.jhpda.config.Common;
import net.synero.jhpda.utils.DateUtil;
import net.synero.jhpda.utils.J;
import net.synero.jhpda.utils.WebUtil;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热带气旋路径
 * 
 */
@EActivity(R.layout.tflj)
public class TFLJActivity extends BaseBaiduMapActivity implements View.OnClickListener {
	// 台风标识,若没有选择值,则为空字符
	private String tfbhList = "";
	// 选择的年份,-1表示没有设置
	private int choiceYear = -1;
	/**
	 * 转过来的url
	 */
	private String mUrl;
	/**
	 * Alternative data URLs from APPEXT.OURL; null when the config has no APPEXT object or no OURL
	 * array, and then the fallback loop runs zero times.
	 */
	private JSONArray mOtherUrl;
	private LatLng mNewPoint;
	private boolean mapIsChange = false;

	@ViewById(R.id.ibtl)
	ImageButton mIbtl;
	@ViewById(R.id.tvLjxx)
	TextView mTvLjxx;
	@ViewById(R.id.ivtl)
	ImageView mIvtl;
	@ViewById(R.id.ibljxx)
	ImageButton mIbljxx;

	// 台风信息
	@ViewById(R.id.tvMessage)
	TextView tfMsg;

	/**
	 * Fixed vertices for the two reference lines restoreMap redraws after every clear: this list
	 * as a solid blue line, pointJJ_48 as a dotted green one.
	 */
	private static ArrayList<LatLng> pointJJ_24 = new ArrayList<LatLng>();
	private static ArrayList<LatLng> pointJJ_48 = new ArrayList<LatLng>();

	static {
		pointJJ_24.add(new LatLng(0, 105));
		pointJJ_24.add(new LatLng(4.5, 113));
		pointJJ_24.add(new LatLng(11, 119));
		pointJJ_24.add(new LatLng(18, 119));
		pointJJ_24.add(new LatLng(22, 127));
		pointJJ_24.add(new LatLng(34, 127));

		pointJJ_48.add(new LatLng(0, 105));
		pointJJ_48.add(new LatLng(0, 120));
		pointJJ_48.add(new LatLng(15, 132));
		pointJJ_48.add(new LatLng(34, 132));
	}

	/**
	 * 缩放地图
	 */
	private float mZoom = 5;

	@AfterViews
	public void afterViews() {
		// mapView is assigned in initComponent before initMap runs, and onAfterMap comes last so
		// the first fetch starts only once the map is set up.
		baseInit();
		initComponent();
		initData();
		initMap();
		// 隐藏缩放控件
		uiSetting.setZoomControlsEnabled(false);
		onAfterMap();
	}

	@Override
	public void initComponent() {
		mapView = (MapView) findViewById(R.id.tfljmap);
	}

	@Override
	public void initData() {
		// 设置标题
		setHeadTitle(mApp.optString("APPNAME"));
		// 设置左键
		showBackButton();
		// 右键按钮
		showSettingButton();
		if (mBtnSetting != null) {
			mBtnSetting.setBackgroundResource(R.drawable.tlist);
			// Passes the current selection and year to the settings screen; whatever it returns is
			// handled in onActivityResult, which reloads the tracks.
			mBtnSetting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.putExtra("select_tf", tfbhList);
					it.putExtra("choiceyear", choiceYear);
					it.putExtra("app", getAppString(mApp, 0));
					it.setClass(TFLJActivity.this, TFLJSettingActivity_.class);
					startActivityForResult(it, 0);
				}
			});
		}
		mUrl = mApp.optString("APPURL");
		mOtherUrl = getOtherUrl();
	}

	private JSONArray getOtherUrl() {
		JSONArray array = null;
		JSONObject obj = mApp.optJSONObject("APPEXT");
		if (obj != null) {
			array = obj.optJSONArray("OURL");
		}
		return array;
	}

	@Override
	@Click({ R.id.ibljxx, R.id.ibtl, R.id.btThunder })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibljxx:
			showLjxx();
			break;
		case R.id.ibtl:
			showIllsutration();
			break;
		// btThunder is bound by @Click but has no case, so it falls through here and does nothing.
		default:
			break;
		}
	}

	private void showIllsutration() {
		int visibility = mIvtl.getVisibility();
		if (visibility != View.VISIBLE) {
			mIvtl.setVisibility(View.VISIBLE);
			mIbtl.setImageResource(R.drawable.tflj_gbx_down);
		} else {
			mIvtl.setVisibility(View.GONE);
			mIbtl.setImageResource(R.drawable.tflj_tl);
		}

	}

	private void showLjxx() {
		int visibility = mTvLjxx.getVisibility();
		if (visibility != View.VISIBLE) {
			mTvLjxx.setVisibility(View.VISIBLE);
			mIbljxx.setImageResource(R.drawable.tflj_gbs_up);
		} else {
			mTvLjxx.setVisibility(View.GONE);
			mIbljxx.setImageResource(R.drawable.tflj_ljxx);
		}
	}

	private void restoreMap() {
		// 恢复地图
		amap.clear();
		// 绘制标准线
		PolylineOptions ooPolygon = new PolylineOptions().addAll(pointJJ_24).color(Color.BLUE).width(3)
				.setDottedLine(false);
		amap.addPolyline(ooPolygon);
		ooPolygon = new PolylineOptions().addAll(pointJJ_48).color(Color.GREEN).width(3).setDottedLine(true);
		amap.addPolyline(ooPolygon);
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		View view = View.inflate(this, R.layout.overlay_popup, null);
		TextView tv = (TextView) view.findViewById(R.id.map_bubbleTitle);
		// Every marker here gets a JSONObject in createMarker or createTfAnimMarker, which is why
		// the cast holds; only the eye record from drawTN has ISNOW set.
		final JSONObject obj = (JSONObject) marker.getObject();
		boolean isnow = obj.optBoolean("ISNOW", false);
		String txt = createText(obj);
		tv.setText(txt);
		if (isnow) {
			// 如果是当前时刻就在上方显示
			showTfMsg(txt);
		}
		// Tapping the bubble opens the detail screen with the whole record serialised, including
		// the added type and TFM keys.
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent();
				it.setClass(TFLJActivity.this, TFDetailActivity_.class);
				it.putExtra("VALUE", obj.toString());
				TFLJActivity.this.startActivity(it);
			}
		});
		return view;
	}

	/**
	 * Name, position and time lines are always present; each later line is appended only when its
	 * field is non-blank. For example, ZXQY "985" adds "\n中心气压:985(百帕)", while a missing ZXQY adds
	 * nothing.
	 */
	private String createText(JSONObject obj) {
		// 台风名
		String tfname = obj.optString("TFM", "");
		// 经度
		String jd = obj.optString("JD", "");
		// 纬度
		String wd = obj.optString("WD", "");
		// 时间
		String time = obj.optString("RQSJ", "");
		time = DateUtil.changeDateFormat(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
		// 中心气压
		String pa_center = obj.optString("ZXQY", "");
		// 中心风速
		String mph_center = obj.optString("ZXFS", "");
		// 移动速度
		String move_speed = obj.optString("YDSD", "");
		// 风向
		String wind_direct = obj.optString("YDFX", "");
		// 中心风力
		String wind_force = obj.optString("ZXFL", "");
		// 7级风圈半径
		String mph_7 = obj.optString("RADIUS7", "");
		// 10级风圈半径
		String mph_10 = obj.optString("RADIUS10", "");
		// 预报台
		String reprot_country = obj.optString("TM", "");
		// 预报时间
		String report_date = obj.optString("YBSJ", "");
		report_date = DateUtil.changeDateFormat(report_date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");

		// 封装气泡中的内容
		StringBuffer snippe = new StringBuffer();
		// 名称
		snippe.append("台风名:").append(tfname).append("\n");
		// 位置
		snippe.append("位置:").append("E").append(jd).append("  N").append(wd).append("\n");
		// 时间
		snippe.append("时间:").append(time);
		// 中心气压
		if (StringUtils.isNotBlank(pa_center)) {
			snippe.append("\n").append("中心气压:").append(pa_center).append("(百帕)");
		}
		// 中心风速
		if (StringUtils.isNotBlank(mph_center)) {
			snippe.append("\n").append("中心风速:").append(mph_center).append("(米/秒)");
		}
		// 中心风力
		if (StringUtils.isNotBlank(wind_force)) {
			snippe.append("\n").append("中心风力:").append(wind_force);
		}
		// 移动速度
		if (StringUtils.isNotBlank(move_speed)) {
			snippe.append("\n").append("移动速度:").append(move_speed).append("(公里/小时)");
		}
		// 风向
		if (StringUtils.isNotBlank(wind_direct)) {
			snippe.append("\n").append("风向:").append(wind_direct);
		}
		// 7级风圈半径
		if (StringUtils.isNotBlank(mph_7)) {
			snippe.append("\n").append("7级风圈半径:").append(mph_7).append("(公里)");
		}
		// 10级风圈半径
		if (StringUtils.isNotBlank(mph_10)) {
			snippe.append("\n").append("10级风圈半径:").append(mph_10).append("(公里)");
		}
		// 预报台
		if (StringUtils.isNotBlank(reprot_country)) {
			snippe.append("\n").append("预报台:").append(reprot_country);
		}
		// 预报时间
		if (StringUtils.isNotBlank(report_date)) {
			snippe.append("\n").append("预报时间:").append(report_date);
		}
		return snippe.toString();
	}

	private void defaultCenter() {
		this.mapMovePoint(21.727104, 123.898071, mZoom);
	}

	@Override
	public void onAfterMap() {
		uiSetting.setZoomPosition(0);
		defaultCenter();
		new TfljAsync().execute();
	}

	private String getHttpUrl() {
		String temp = Common.getValue(this, "KEY_TFLJ");
		// KEY_TFLJ holds the last URL that returned parseable JSON; it is emptied on a parse
		// failure, which sends the next load back to APPURL.
		if (temp.length() == 0) {
			temp = mUrl;
		}
		return temp;
	}

	@Override
	protected void goDatailByMarker(Marker marker) {

	}

	@Override
	protected void goDatailActivity(Object dataObject) {

	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		// Dialog id 1 is the waiting dialog shown in onPreExecute and removed in onPostExecute.
		return id == 1 ? createWaitingDialog() : super.onCreateDialog(id, args);
	}

	private class TfljAsync extends AsyncTask<Object, Object, JSONObject> {
		@Override
		protected void onPreExecute() {
			showDialog(1);
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			String tempUrl = getHttpUrl();
			// "@tfbh@" in the URL is replaced by the selected cyclone ids, which is the empty
			// string when nothing has been chosen.
			String url = tempUrl.replace("@tfbh@", tfbhList);
			JSONObject obj = null;
			String strTflj = WebUtil.ReadUrlCon(url);
			int state = 0;
			try {
				obj = new JSONObject(strTflj);
			} catch (Exception e) {
				Common.setValue(TFLJActivity.this, "KEY_TFLJ", "");
				e.printStackTrace();

				// 重新发起另外一个请求
				if (state == 0) {
					// Tries each OURL entry in turn and stops at the first response that parses.
					// An entry equal to the URL just tried is swapped for APPURL. Trace: APPURL is
					// A and fails, OURL is [A, B]: index 0 equals A, so A is fetched again; index
					// 1, B, differs from A, so B is fetched. If every attempt fails, obj stays
					// null.
					int count = mOtherUrl == null ? 0 : mOtherUrl.length();
					for (int index = 0; index < count; index++) {
						if (!mOtherUrl.optString(index, "").equals(tempUrl)) {
							tempUrl = mOtherUrl.optString(index);
						} else {
							tempUrl = mUrl;
						}
						strTflj = WebUtil.ReadUrlCon(tempUrl.replace("@tfbh@", tfbhList));
						try {
							obj = new JSONObject(strTflj);
							// Caching the URL that worked makes getHttpUrl start from it on the
							// next load.
							Common.setValue(TFLJActivity.this, "KEY_TFLJ", tempUrl);
							break;
						} catch (JSONException e1) {
							Common.setValue(TFLJActivity.this, "KEY_TFLJ", "");
							e1.printStackTrace();
						}
					}
				}
			}
			return obj;
		}

		@Override
		protected void onPostExecute(JSONObject obj) {
			removeDialog(1);
			// 恢复地图
			restoreMap();
			// A null result, a STATU other than "success" (compared case-insensitively) and an
			// empty RESULT array all show the same no-cyclone message. Otherwise the name that
			// drawTN put in tfMsg is left in place.
			if (obj == null) {
				tfMsg.setText("当前无热带气旋");
			} else {
				String statu = obj.optString("STATU", "");
				if (statu.toLowerCase().equals("success")) {
					JSONArray data = obj.optJSONArray("RESULT");
					drawTaiFeng(data);
					int length = J.getLength(data);
					if (length == 0) {
						tfMsg.setText("当前无热带气旋");
					}
				} else {
					tfMsg.setText("当前无热带气旋");
				}
			}
		}
	}

	/**
	 * 处理点击事件Activity的返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned Intent triggers a reload, whatever the request or result code; backing out
		// without data keeps the current map.
		if (data != null) {
			tfbhList = data.getStringExtra("select_tf");
			choiceYear = data.getIntExtra("choiceyear", -1);
			new TfljAsync().execute();
		}
	}

	/**
	 * 当前台风消息在上方显示，方便用户看到当前台风
	 * 
	 * @param tfDetail
	 */
	private void showTfMsg(String tfDetail) {
		mTvLjxx.setText(tfDetail);
	}

	private void showTfName(JSONObject jsonObj) {
		if (jsonObj != null) {
			String tfname = jsonObj.optString("TFM", "");
			tfMsg.setText(tfname);
		}
	}

	/**
	 * 绘制台风
	 * 
	 * @param jsonArray
	 */
	public void drawTaiFeng(JSONArray jsonArray) {
		// Order matters for each cyclone: drawTN supplies the name that drawTH and drawTF write
		// into every point, and drawTF reads TH to find where each forecast line starts. With
		// several cyclones, the last one drawn keeps the message text and the camera position.
		int tfcount = J.getLength(jsonArray);
		for (int i = 0; i < tfcount; i++) {
			JSONObject obj = jsonArray.optJSONObject(i);
			JSONArray tn = obj.optJSONArray("TN");
			String tfname = drawTN(tn);
			JSONArray th = obj.optJSONArray("TH");
			drawTH(th, tfname);
			JSONArray tf = obj.optJSONArray("TF");
			drawTF(th, tf, tfname);
		}

	}

	private int getTFColor(String country) {
		if ("中国".equals(country)) {
			return getResources().getColor(R.color.tf_forecast_china);
		} else if ("美国".equals(country)) {
			return getResources().getColor(R.color.tf_forecast_american);
		} else if ("日本".equals(country)) {
			return getResources().getColor(R.color.tf_forecast_japan);
		} else if ("香港".equals(country)) {
			return getResources().getColor(R.color.tf_forecast_hongkong);
		} else if ("台湾".equals(country)) {
			return getResources().getColor(R.color.tf_forecast_taiwang);
		} else if ("韩国".equals(country)) {
			return getResources().getColor(R.color.tf_forecast_hanguo);
		}
		// An unlisted agency gets -1, which as an ARGB int is opaque white.
		return -1;
	}

	/**
	 * 绘制预测的台风
	 * 
	 * @param tf
	 * @param tfname
	 */
	private void drawTF(JSONArray th, JSONArray tf, String tfname) {
		int count;
		JSONObject obj;
		// Groups forecast points by agency (TM) so each agency becomes its own dotted polyline.
		// Points with a blank TM are stamped with the name but never drawn. HashMap iteration
		// means the order in which agencies are drawn is not fixed.
		HashMap<String, ArrayList<JSONObject>> list = new HashMap<String, ArrayList<JSONObject>>();
		count = J.getLength(tf);
		for (int i = 0; i < count; i++) {
			obj = tf.optJSONObject(i);
			String tm = obj.optString("TM", "");
			if (StringUtils.isNotBlank(tm)) {
				if (!list.containsKey(tm)) {
					list.put(tm, new ArrayList<JSONObject>());
				}
				ArrayList<JSONObject> tflist = list.get(tm);
				tflist.add(obj);
			}
			try {
				obj.put("TFM", tfname);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for (String key : list.keySet()) {
			ArrayList<JSONObject> one = list.get(key);
			count = one.size();
			JSONObject f;
			PolylineOptions line = new PolylineOptions();
			line.color(getTFColor(key)).setDottedLine(true).width(2);
			for (int i = 0; i < count; i++) {
				f = one.get(i);
				try {
					f.put("type", "TF");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				double jd = f.optDouble("JD", -99);
				double wd = f.optDouble("WD", -99);
				String time = f.optString("YBSJ", "");
				String fl = f.optString("ZXFL", "");
				// 如果是第1个要追加一个预报起点
				if (i == 0) {
					// The forecast line is made to start at the history point whose observation
					// time RQSJ equals this forecast's issue time YBSJ. With no match, the line
					// starts at the first forecast point.
					int thcount = J.getLength(th);
					for (int j = 0; j < thcount; j++) {
						JSONObject thone = th.optJSONObject(j);
						String t = thone.optString("RQSJ", "");
						if (t.equals(time)) {
							double thone_jd = thone.optDouble("JD", -99);
							double thone_wd = thone.optDouble("WD", -99);
							LatLng thone_point = new LatLng(thone_wd, thone_jd);
							line.add(thone_point);
							break;
						}
					}
				}
				LatLng ll = new LatLng(wd, jd);
				line.add(ll);
				// Every forecast point gets a static marker coloured by its wind force, which is
				// parsed in getBitmap.
				createMarker(f, getBitmap(fl), ll);
			}
			amap.addPolyline(line);
		}
	}

	private int getBitmap(String wind) {
		int pic = R.drawable.tflj_white;
		try {
			// Wind force buckets: below 8 green, 8–9 blue, 10–11 yellow, 12–13 dark yellow, 14–15
			// cyan, 16–17 red, 18 and above white. A value that does not parse as an int keeps the
			// white default; for example, "11" gives yellow and "" gives white.
			int w = Integer.valueOf(wind);
			if (w < 8) {
				pic = R.drawable.tflj_green;
			} else if (w > 7 && w < 10) {
				pic = R.drawable.tflj_blue;
			} else if (w > 9 && w < 12) {
				pic = R.drawable.tflj_yellow;
			} else if (w > 11 && w < 14) {
				pic = R.drawable.tflj_darkyellow;
			} else if (w > 13 && w < 16) {
				pic = R.drawable.tflj_cyan;
			} else if (w > 15 && w < 18) {
				pic = R.drawable.tflj_red;
			} else {
				pic = R.drawable.tflj_white;
			}
		} catch (Exception e) {

		}
		return pic;
	}

	private void createMarker(JSONObject obj, int pic, LatLng latlng) {
		MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(pic));
		options.title("");
		options.position(latlng);
		// Anchoring at the centre puts the icon exactly on the track vertex rather than above it.
		options.anchor(0.5f, 0.5f);
		Marker marker = amap.addMarker(options);
		marker.setObject(obj);
	}

	/**
	 * 动画效果的气流
	 * 
	 * @param obj
	 * @param latlng
	 */
	private void createTfAnimMarker(JSONObject obj, LatLng latlng) {
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tflj_taiphoon_1));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tflj_taiphoon_2));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tflj_taiphoon_3));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tflj_taiphoon_4));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tflj_taiphoon_5));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tflj_taiphoon_6));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tflj_taiphoon_7));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tflj_taiphoon_8));
		// Eight frames cycled with period 1 make the animated eye icon; the record is attached so
		// the bubble works on this marker too.
		MarkerOptions options = new MarkerOptions().period(1).icons(giflist);
		options.title("");
		options.position(latlng);
		options.anchor(0.5f, 0.5f);
		Marker marker = amap.addMarker(options);
		marker.setObject(obj);
	}

	/**
	 * 绘制历史线
	 * 
	 * @param th
	 */
	private void drawTH(JSONArray th, String tfname) {
		int count = J.getLength(th);
		JSONObject obj;
		PolylineOptions options = new PolylineOptions();
		for (int i = 0; i < count; i++) {
			obj = th.optJSONObject(i);
			try {
				obj.put("type", "TH");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			double jd = obj.optDouble("JD", -99);
			double wd = obj.optDouble("WD", -99);
			String fl = obj.optString("ZXFL", "");
			// JD or WD still equal to the -99 default means the coordinate is missing, so that
			// point is left out of both the line and the markers.
			if (jd != -99 && wd != -99) {
				LatLng ll = new LatLng(wd, jd);
				options.add(ll);
				// The last history point becomes a line vertex only, with no static marker.
				if (count - 1 != i) {
					createMarker(obj, getBitmap(fl), ll);
				}
			}
			try {
				obj.put("TFM", tfname);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		options.color(Color.BLACK);
		options.width(2);
		amap.addPolyline(options);
	}

	/**
	 * 绘制台风眼
	 * 
	 * @param th
	 * @return 当前台风名称
	 */
	private String drawTN(JSONArray th) {
		int count = J.getLength(th);
		String tfname = "";
		if (count != 0) {
			// Only the first TN entry is used; an empty or missing array draws nothing and returns
			// "".
			JSONObject obj = th.optJSONObject(0);
			// 经度
			double jd = obj.optDouble("JD", -99);
			// 纬度
			double wd = obj.optDouble("WD", -99);
			// 台风名称
			tfname = obj.optString("TFM", "");
			LatLng ll = new LatLng(wd, jd);
			try {
				obj.put("type", "TN");
				// ISNOW marks this record, so opening its bubble also copies the text into the
				// info panel.
				obj.put("ISNOW", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			createTfAnimMarker(obj, ll);
			// Radii arrive in kilometres and the circle takes metres, so a RADIUS7 of 300 becomes
			// 300000. A missing radius gives 0 and an invisible circle.
			int radius7 = obj.optInt("RADIUS7", 0) * 1000;
			int radius10 = obj.optInt("RADIUS10", 0) * 1000;
			// 7级风圈半径
			CircleOptions circle7 = new CircleOptions();
			circle7.center(ll).radius(radius7).strokeColor(Color.argb(150, 253, 152, 40))
					.fillColor(Color.argb(150, 253, 152, 40)).strokeWidth(0);
			// 10级风圈半径
			CircleOptions circle10 = new CircleOptions();
			circle10.center(ll).radius(radius10).strokeColor(Color.argb(150, 253, 152, 40))
					.fillColor(Color.argb(150, 252, 49, 174)).strokeWidth(0);
			amap.addCircle(circle7);
			// The 10-grade circle is added after the 7-grade one so it is drawn on top of it.
			amap.addCircle(circle10);
			// 显示台风信息
			String txt = createText(obj);
			showTfMsg(txt);
			showTfName(obj);
			// Stores the eye position and moves the camera there at mZoom, overriding the default
			// centre set in onAfterMap.
			mNewPoint = ll;
			// 移动到当前点
			mapMovePoint(wd, jd, mZoom);
		}
		return tfname;
	}
}
