/*
 * Parses coordinate text into lists of LatLng, from an app asset or from a file path.
 * getFromAssets and getFromFile read one pair per line, while getFromAssetsNoLine reads pairs
 * separated by semicolons. In every case the first number is taken as longitude and the second as
 * latitude. The line readers catch any exception, print it and return the points parsed before the
 * failing line. getFromAssetsNoLine lets parse errors reach its caller.
 */
package net.synero.fxt_v3.drawmapline;

import android.content.Context;

import com.amap.api.maps2d.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.synero.android.util.FileUtil;
import org.synero.android.util.LogUtils;

public class ReadPoint {

	private String TAG = this.getClass().getSimpleName();
	
	public List<LatLng> getFromAssets(Context c,String fileName) {
		List<LatLng> result = new ArrayList<LatLng>();
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(c
					.getResources().getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				String[] point = line.split(",");

				LatLng lng = new LatLng(Double.valueOf(point[1]), Double
						.valueOf(point[0]));
				result.add(lng);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufReader != null)
					bufReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	public List<LatLng> getFromAssetsNoLine(Context c,String fileName) {
		
		ArrayList<LatLng> mLatLngList = new ArrayList<LatLng>();
		String latLng = FileUtil.readAssertFile(c, fileName);
		// split drops trailing empty strings, so a final semicolon adds no point. An empty or
		// comma-less piece in the middle makes temp[1] throw.
		String[] latLngs = latLng.split(";");
		for (int i = 0; i < latLngs.length; i++) {
			String[] temp = latLngs[i].split(",");
			LatLng mLatLng = new LatLng(Double.parseDouble(temp[1]),Double.parseDouble(temp[0]));
			mLatLngList.add(mLatLng);
		}
		return mLatLngList;
	}
	
	public ArrayList<LatLng> getFromFile(Context c,String filePath) {
		
		long starTime = System.currentTimeMillis();
		ArrayList<LatLng> result = new ArrayList<LatLng>();
		FileInputStream fis = null;
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		try {
			fis = new FileInputStream(new File((filePath)));
			inputReader = new InputStreamReader(fis);
			bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				String[] point = line.split(",");

				// Same swap as in getFromAssets: the second field becomes latitude. A malformed
				// line ends the loop and keeps the points read so far.
				LatLng lng = new LatLng(Double.valueOf(point[1]), Double.valueOf(point[0]));
				result.add(lng);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// All three closes share one try, so if the first one throws, the remaining closes
				// are skipped.
				if (bufReader != null)
					bufReader.close();
				if (inputReader != null)
					inputReader.close();
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		long endTime = System.currentTimeMillis();
		// Elapsed time in milliseconds, logged at error level.
		LogUtils.e(TAG, "----读取解析耗时："+(endTime-starTime));
		return result;
	}
	
}
