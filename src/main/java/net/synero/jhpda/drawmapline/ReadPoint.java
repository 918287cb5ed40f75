/*
 * Parses longitude/latitude pairs into AMap LatLng lists from three sources: an asset with one
 * pair per line, an asset whose pairs are separated by semicolons, and a file on disk with one
 * pair per line. In every pair the first number is longitude and the second is latitude, so the
 * values are swapped when each LatLng is built. The two line-based readers catch exceptions and
 * return whatever was parsed before the failure. The semicolon reader lets parse errors reach the
 * caller.
 */
package net.synero.jhpda.drawmapline;

import android.content.Context;

import com.amap.api.maps2d.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.synero.common.androidutils.FileUtils;
import net.synero.common.androidutils.LogUtils;

public class ReadPoint {
    private String TAG = this.getClass().getSimpleName();

    public List<LatLng> getFromAssets(Context context, String fileName) {
        List<LatLng> result = new ArrayList<LatLng>();
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets()
                    .open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                // line: 经度,纬度
                String[] point = line.split(",");
                // For example, the line "120.5,29.1" yields LatLng(29.1, 120.5). A line without a
                // comma, or with a non-numeric value, throws and ends the loop, leaving the points
                // read so far.
                LatLng lng = new LatLng(Double.valueOf(point[1]), Double.valueOf(point[0]));
                result.add(lng);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public List<LatLng> getFromAssetsNoLine(Context context, String fileName) {
        ArrayList<LatLng> mLatLngList = new ArrayList<LatLng>();
        // The whole asset is read as one string and split on ';', so "120.5,29.1;120.6,29.2" gives
        // two points. String.split drops trailing empty strings, so a trailing ';' adds no point.
        // A malformed entry throws NumberFormatException or ArrayIndexOutOfBoundsException, and
        // nothing here catches it.
        String[] latLngs = FileUtils.readAssertFile(context, fileName).split(";");
        for (int i = 0; i < latLngs.length; i++) {
            String[] temp = latLngs[i].split(",");
            LatLng mLatLng = new LatLng(Double.parseDouble(temp[1]), Double.parseDouble(temp[0]));
            mLatLngList.add(mLatLng);
        }
        return mLatLngList;
    }
    /**
     * 获取文件中点坐标点
     */
    public ArrayList<LatLng> getFromFile(Context context, String filePath) {
        // Start time for the elapsed-milliseconds log written at the end of the method.
        long startTime = System.currentTimeMillis();

        ArrayList<LatLng> result = new ArrayList<LatLng>();
        FileInputStream fis = null;
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            fis = new FileInputStream(new File(filePath));
            inputReader = new InputStreamReader(fis);
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                // line: 经度,纬度
                String[] point = line.split(",");
                LatLng lng = new LatLng(Double.valueOf(point[1]), Double.valueOf(point[0]));
                result.add(lng);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // Closes the readers from the outermost to the innermost. The first IOException skips
            // the closes that follow it.
            try {
				if (bufReader != null) {
					bufReader.close();
				}
				if (inputReader != null) {
					inputReader.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        long endTime = System.currentTimeMillis();
        LogUtils.e(TAG,"----读取解析耗时："+(endTime-startTime));
        return result;
    }
}
