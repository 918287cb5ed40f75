/*
 * Draws a boundary outline on an AMap 2D map. drawAreaMap reads points from the area.txt asset
 * through ReadPoint, fits the camera to them with buildBounds, then adds them as one polyline.
 * isVisible and setVisible treat a caller-held list of polylines as one group.
 */
package net.synero.fxt_v3.drawmapline;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import net.synero.jhpda.R;

import org.synero.android.util.LogUtils;

public class DrawMap {

	private final String TAG = this.getClass().getSimpleName();
				
	int LINE_WIDTH = 10;
	
	private AMap mAmap;
	
	private Context mContext;
	
	ReadPoint readPoint;

	public DrawMap(Context c ,AMap amap){
		this.mContext = c;
		this.mAmap = amap;
		if(readPoint==null)
		readPoint = new ReadPoint();
	}
	
	public void drawAreaMap(){
		
		// The no-argument Handler binds to the calling thread's Looper, so the caller must have
		// one. The posted work, asset reading included, runs later on that same thread.
		Handler handler = new Handler();
		handler.post(new Runnable(){
			@Override
			public void run() {
				PolylineOptions options = new PolylineOptions();
				
				final List<LatLng> mLatlngList = readPoint.getFromAssetsNoLine(mContext,"area.txt");
				
				LogUtils.d(TAG, "点个数：" + mLatlngList.size() );
				
				buildBounds(mLatlngList);
				options.addAll(mLatlngList);
				options.width(mContext.getResources().getDimensionPixelSize(R.dimen.map_draw_line_width)).color(Color.rgb(129, 2, 128)).visible(true);
				mAmap.addPolyline(options);
			}
		});
	}
	
	public boolean isVisible(ArrayList<Polyline> list){
		// Only the first polyline is checked, so an empty list throws IndexOutOfBoundsException.
		return list.get(0).isVisible();
	}
	
	public void setVisible(ArrayList<Polyline> list){
		// The whole group follows the first line's state, so mixed states end up uniform. If the
		// first line is shown, every line is hidden; otherwise every line is shown.
		if (isVisible(list)) {
			for (int j = 0; j < list.size(); j++) {
				list.get(j).setVisible(false);
			}
		}else {
			for (int j = 0; j < list.size(); j++) {
				list.get(j).setVisible(true);
			}
		}
	}

	/**
	 * 自动调整到适合级别中心
	 * @param mLatlngList
	 */
	public void buildBounds(List<LatLng> mLatlngList) {
		final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		// With more than 10 points, baseIndex is at least 1 and only indices baseIndex through
		// 9*baseIndex are included. For 101 points baseIndex is 10 and the indices are 10, 20,
		// ..., 90, so the first and last points never widen the bounds. For 11 points the indices
		// are 1 to 9.
		if (mLatlngList.size() > 10) {
			// 点数较多时只按等间隔取样计算范围
			int baseIndex = (mLatlngList.size() - 1) / 10;
			if (baseIndex >= 1) {
				for (int j = 1; j < 10; j++) {
					LatLng point = mLatlngList.get(j * baseIndex);
					boundsBuilder.include(point);
				}
			}
		} else {
			for (LatLng latlng : mLatlngList) {
				boundsBuilder.include(latlng);
			}
		}
		LatLngBounds bounds = boundsBuilder.build();
		
		// 5 is the padding kept between the fitted bounds and the map edge.
		mAmap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,5));
	}
	
}
