/*
 * Draws an area boundary on an AMap 2D map and moves the camera to frame it. drawAreaMap loads
 * points from the area.txt asset through ReadPoint, hands them to buildBounds to move the camera,
 * then adds them as one polyline. isVisible and setVisible work on a list of polylines that the
 * caller holds, and toggle them together based on the state of the first one.
 */
package net.synero.jhpda.drawmapline;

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

import net.synero.common.androidutils.LogUtils;
import net.synero.jhpda.R;

public class DrawMap {
    private final String TAG = this.getClass().getSimpleName();
    int LINE_WIDTH = 10;// 线的宽度
    private Context mContext;
    private AMap mAmap;
    ReadPoint readPoint;

    public DrawMap(Context c, AMap amap) {
        mContext = c;
        mAmap = amap;
        if (readPoint == null) {
            readPoint = new ReadPoint();
        }
    }

    /**
     * 绘制区域边界线
     */
    public void drawAreaMap() {
        // The handler is bound to the calling thread's Looper, so drawAreaMap must be called on a
        // thread that has one. Posting defers the loading and drawing to a later turn of that
        // loop.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                PolylineOptions options = new PolylineOptions();
                List<LatLng> mLatlngList = readPoint.getFromAssetsNoLine(mContext, "area.txt");
                LogUtils.d(TAG, "点个数：" + mLatlngList.size());
                // The camera is moved before the polyline is added, and both use the same point
                // list.
                buildBounds(mLatlngList);
                options.addAll(mLatlngList);

                options.width(mContext.getResources().getDimensionPixelSize(R.dimen.map_draw_line_width)) // 线宽
                        .color(Color.rgb(129, 2, 128))
                        .visible(true);
                mAmap.addPolyline(options);
            }
        });
    }

    public boolean isVisible(ArrayList<Polyline> list) {
        // The list must not be empty, because its first element stands for the whole group.
        return list.get(0).isVisible();
    }

    /**
     * The group is toggled as one: if the first polyline is visible every one is hidden, otherwise
     * every one is shown, so mixed states end up uniform.
     */
    public void setVisible(ArrayList<Polyline> list) {
        if (isVisible(list)) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setVisible(false);
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setVisible(true);
            }
        }
    }

    public void buildBounds(List<LatLng> mLatlngList) {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        if (mLatlngList.size() > 10) {
            // 点较多时只取部分采样点计算范围
            int step = (mLatlngList.size() - 1) / 10;
            if (step >= 1) {
                for (int i = 1; i < 10; i++) {
                    LatLng point = mLatlngList.get(i * step);
                    boundsBuilder.include(point);
                }
            }
        }
        else {
            for (LatLng latlng : mLatlngList) {
                boundsBuilder.include(latlng);
            }
        }
        LatLngBounds bounds = boundsBuilder.build();
        // Fits the collected bounds into the map view with a padding of 5.
        mAmap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
    }
}
