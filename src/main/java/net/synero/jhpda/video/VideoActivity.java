/*
 * Shows video points both as a grouped list in a sliding drawer and as markers on a map, and opens
 * playback for the one the user picks. afterViews runs setup in a fixed order and ends with
 * onAfterMap, which calls queryData to fetch the JSON list. The same result array is handed to
 * blindData for the list and to buildMarker for the map, so each list child and its marker share
 * one JSONObject instance. Tapping a list child or a marker's info window goes through startVideo.
 * The map icon on a row moves the map to that point and, after a delay, opens its marker's info
 * window by matching on that shared instance.
 */
package net.synero.jhpda.video;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import net.synero.common.androidutils.JsonUtil;
import net.synero.exview.widget.LoadingUI;
import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseBaiduMapActivity;
import net.synero.jhpda.video.VideoAdapter.ToMapClickListener;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.video_main_layout)
public class VideoActivity extends BaseBaiduMapActivity implements OnClickListener, ToMapClickListener {

	public @ViewById(R.id.expListView)
	ExpandableListView mExListView;
	public @ViewById(R.id.slidingDrawer)
	SlidingDrawer mSlidingDrawer;
	public @ViewById(R.id.ibmap)
	ImageView mIbMap;
	public @ViewById(R.id.tvTimeShow)
	TextView tvNumShow;

	private VideoAdapter mAdatper;
	private LoadingUI mLoadingUI;

	/**
	 * onAfterMap is called last, so the data request only starts after the list, data and map
	 * setup steps have run.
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
	protected void initComponent() {
		mapView = (MapView) findViewById(R.id.map);
	}

	@Override
	protected void initData() {
		super.initData();
		mLoadingUI = new LoadingUI(this);
		mLoadingUI.setOnRefreshListener(this);

		setHeadTitle(mApp.optString("APPNAME"));
		showBackButton();

		mExListView.setChildDivider(getResources().getDrawable(R.drawable.below_bg));
		// The row's tag is the child JSONObject set by VideoAdapter.getChildView; returning true
		// marks the click as handled.
		mExListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				final JSONObject obj = (JSONObject) v.getTag();
				startVideo(obj);
				return true;
			}
		});

		mSlidingDrawer.setOnDrawerCloseListener(mSliderClose);
		mSlidingDrawer.setOnDrawerOpenListener(mSliderOpen);
	}

	/**
	 * 查询树形列表
	 */
	private void queryData() {
		mLoadingUI.showLoading();
		String url = mApp.optString("APPURL");
		// The request is tagged with this activity, and its callbacks update the loading view, the
		// list and the map.
		OkHttpUtils.get().tag(this).url(url).build().execute(new StringCallback() {
			@Override
			public void onResponse(String response, int id) {
				mLoadingUI.hide();
				JSONObject obj = JsonUtil.toJSONObject(response);
				JSONArray array = new JSONArray();
				// Only a "success" status takes RESULT. Any other status leaves an empty array, so
				// the list shows zero points and the map is cleared. A missing RESULT gives null,
				// which blindData and buildMarker both accept.
				if (obj.optString("STATU").equals("success")) {
					if (obj == null || obj.length() == 0) {
						array = null;
					} else {
						array = obj.optJSONArray("RESULT");
					}
				}
				// Passing the same array to both calls is what lets clickListener find a marker by
				// identity with the row's object.
				blindData(array);
				buildMarker(array);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				mLoadingUI.hide();
				// mLoadingUI was given this activity as its refresh listener in initData.
				mLoadingUI.showError("请求视频列表失败");
			}
		});
	}

	/**
	 * 绑定树形数据
	 */
	private void blindData(JSONArray array) {
		// The count is the sum of every group's NEXT length: for example, groups with 3 and 4
		// children give 7, formatted into zmdd_video_num.
		int count = 0;
		if (array != null && array.length() != 0) {
			for (int i = 0; i < array.length(); i++) {
				count = count + array.optJSONObject(i).optJSONArray("NEXT").length();
			}
		}
		tvNumShow.setText(String.format(getResources().getString(R.string.zmdd_video_num), count));
		// Each query builds a new adapter that replaces the previous one.
		mAdatper = new VideoAdapter(this, array, this);
		mExListView.setAdapter(mAdatper);
	}

	private void startVideo(JSONObject js) {
		Intent intent = new Intent();
		// Each extra is read from the child's fields and trimmed; a missing field becomes an empty
		// string.
		intent.putExtra("VSTCD", js.optString("vstcd", "").trim());
		intent.putExtra("VSTCD_ID", js.optString("videoshow", "").trim());
		intent.putExtra("VSTCD_IP",
				selectIp(js.optString("loginaccount", "").trim()));
		intent.setClass(this, MonitorMediaPlayActivity.class);
		startActivity(intent);
	}

	/**
	 * 根据用户名判断IP端口
	 */
	private String selectIp(String ip) {
		// The address is chosen by substring match on the login account. The first matching branch
		// wins, and an account that matches none keeps the starting value, which the first and
		// fourth accounts also get.
		String mIp = "203.0.113.10:554";
		if (ip.contains("account-a@video.example")) {
			mIp = "203.0.113.10:554";
		} else if (ip.contains("account-b@video.example")) {
			mIp = "203.0.113.11:554";
		} else if (ip.contains("account-c@video.example")) {
			mIp = "203.0.113.12:554";
		} else if (ip.contains("account-d@video.example")) {
			mIp = "203.0.113.10:554";
		}
		return mIp;
	}

	/**
	 * 绘制地图覆盖物
	 */
	private void buildMarker(JSONArray array) {
		// clear removes every overlay on the map, so markers from an earlier query never pile up;
		// buildArea is called right after it.
		amap.clear();
		buildArea();
		if (array == null || array.length() == 0) {
			return;
		} else {
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONArray next = array.optJSONObject(i).optJSONArray("NEXT");
				// Every child of every group gets one marker; a group without NEXT would throw
				// here.
				for (int j = 0; j < next.length(); j++) {
					buildTextMarker(next.optJSONObject(j));
				}
			}
		}
	}

	/**
	 * 构造Marker 图标
	 */
	private void buildTextMarker(JSONObject obj) {
		// vlttd is passed as latitude and vlgtd as longitude; a missing field gives NaN from
		// optDouble.
		LatLng point = new LatLng(obj.optDouble("vlttd"), obj.optDouble("vlgtd"));
		MarkerOptions options = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_video)).title("");
		// The anchor centres the icon on the point instead of hanging it from its bottom edge.
		options.anchor(0.5f, 0.5f);
		Marker marker = amap.addMarker(options);
		// The child JSONObject is attached so that getInfoWindow and clickListener can read it
		// back from the marker.
		marker.setObject(obj);
	}

	/**
	 * 点击的时候绑定数据
	 */
	@Override
	public View getInfoWindow(final Marker marker) {
		// The inflated layout's root is used directly as the TextView showing vname, and tapping
		// it opens the video.
		View view = View.inflate(this, R.layout.tflj_pop_item, null);
		final JSONObject obj = (JSONObject) marker.getObject();
		TextView tvName = (TextView) view;
		tvName.setText(obj.optString("vname"));
		tvName.setTag(obj);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startVideo(obj);
			}
		});
		return view;
	}

	@Override
	public View getInfoContents(final Marker marker) {
		// Because getInfoWindow always returns a view, this contents callback's null result is not
		// what gets shown.
		return null;
	}

	@Override
	public void onAfterMap() {
		queryData();
	}

	@Override
	protected void goDatailByMarker(Marker marker) {
	}

	@Override
	protected void goDatailActivity(Object dataObject) {
	}

	@Override
	public void onClick(View v) {
		// Only the refresh button is handled; it reruns queryData.
		switch (v.getId()) {
		case R.id.btnRefresh:
			queryData();
			break;
		default:
			break;
		}
	}


	@Override
	public void clickListener(View v) {
		// The view is the row's map icon, tagged with its child JSONObject by VideoAdapter.
		final JSONObject son = (JSONObject) v.getTag();
		mSlidingDrawer.animateClose();
		LatLng point = new LatLng(son.optDouble("vlttd"), son.optDouble("vlgtd"));
		// The drawer is closed first so the map is visible, then the map is moved to the point at
		// zoom level 14.
		mapMovePoint(point, 14);
		// show the info window once the map has moved to the point
		Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				// Only markers currently on screen are searched, and the match uses ==, which
				// works because the list and the markers hold the same instances.
				List<Marker> markers = amap.getMapScreenMarkers();
				for (int i = 0; i < markers.size(); i++) {
					Marker marker = markers.get(i);
					if (marker.getObject() == son) {
						marker.showInfoWindow();
					}
				}
			};
		};
		// The one-second delay gives the map move time to finish before the markers on screen are
		// looked up.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * The drawer listeners swap the handle icon between its closed and open images.
	 */
	private SlidingDrawer.OnDrawerCloseListener mSliderClose = new SlidingDrawer.OnDrawerCloseListener() {
		@Override
		public void onDrawerClosed() {
			mIbMap.setImageResource(R.drawable.icon_ljts);
		}
	};

	private SlidingDrawer.OnDrawerOpenListener mSliderOpen = new SlidingDrawer.OnDrawerOpenListener() {
		@Override
		public void onDrawerOpened() {
			mIbMap.setImageResource(R.drawable.icon_ljtx);
		}
	};
}
