package net.synero.jhpda.common;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import net.synero.common.androidutils.LogUtils;
import net.synero.jhpda.config.URLStringsUtils;
import net.synero.jhpda.drawmapline.DrawMap;

/**
 * Base of the map screens (an AMap 2D map despite the name). A subclass assigns mapView in
 * initComponent, then calls initMap and onAfterMap itself.
 */
public abstract class BaseBaiduMapActivity extends BaseActivity implements
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, LocationSource,
		AMapLocationListener {

	protected MapView mapView;
	protected AMap amap;
	protected UiSettings uiSetting;
	protected OnLocationChangedListener mListener;
	private AMapLocationClient mLocationClient;
	private Bundle mSavedInstanceState;

	/** the last location fix, in the map's coordinates (0 until the first fix) */
	protected double latitude;
	protected double longitude;
	/** the last location fix as "longitude,latitude" */
	protected String gps = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mSavedInstanceState = savedInstanceState;
		super.onCreate(savedInstanceState);
	}

	/** to create the map of mapView and register the marker and info window listeners */
	protected void initMap() {
		mapView.onCreate(mSavedInstanceState);
		amap = mapView.getMap();
		uiSetting = amap.getUiSettings();
		amap.setOnMarkerClickListener(this);
		amap.setInfoWindowAdapter(this);
	}

	/** called once the map is ready: the screen starts its data here */
	public abstract void onAfterMap();

	/** to open the detail of the station the marker holds */
	protected abstract void goDatailByMarker(Marker marker);

	/** to open the detail of the station data */
	protected abstract void goDatailActivity(Object dataObject);

	/** to show the location button and start locating through this LocationSource */
	protected void setUpMap() {
		amap.setLocationSource(this);
		uiSetting.setMyLocationButtonEnabled(true);
		amap.setMyLocationEnabled(true);
	}

	/** to draw the area boundary (assets/area.txt) and fit the map to it */
	protected void buildArea() {
		new DrawMap(this, amap).drawAreaMap();
	}

	/** to move the map to the default centre */
	protected void moveMapCenter() {
		mapMovePoint(URLStringsUtils.DEFAULT_LAT, URLStringsUtils.DEFAULT_LNG,
				amap.getCameraPosition().zoom);
	}

	protected void mapMovePoint(LatLng point, float zoom) {
		amap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
	}

	protected void mapMovePoint(double lat, double lng, float zoom) {
		mapMovePoint(new LatLng(lat, lng), zoom);
	}

	/**
	 * The first tap leaves the map to show the info window (returns false); a tap on a marker whose
	 * info window is already shown opens its detail.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.isInfoWindowShown()) {
			goDatailByMarker(marker);
			return true;
		}
		return false;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {
			latitude = amapLocation.getLatitude();
			longitude = amapLocation.getLongitude();
			gps = longitude + "," + latitude;
			if (mListener != null) {
				mListener.onLocationChanged(amapLocation);
			}
		} else if (amapLocation != null) {
			LogUtils.d(TAG, "location failed," + amapLocation.getErrorCode()
					+ ": " + amapLocation.getErrorInfo());
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(getApplicationContext());
			mLocationClient.setLocationListener(this);
			mLocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null)
			mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null)
			mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null)
			mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		deactivate();
		if (mapView != null)
			mapView.onDestroy();
		super.onDestroy();
	}
}
