package net.synero.jhpda.jhsw;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the river and reservoir screen tests share: opening a module as the home grid does, and reading maps and rows. */
public final class Screens {

	private Screens() {
	}

	/** Opens the module node code from a home screen as its grid cell does (Common.gotoMenuItem) and waits for its list. */
	public static <T extends Activity> T open(String code, Class<T> screen, int list) throws Exception {
		T activity = AppTests.start(AppTests.moduleIntent(AppTests.node(code)), screen);
		ListView rows = activity.findViewById(list);
		AppTests.waitFor(() -> rows.getAdapter() != null);
		return activity;
	}

	/** Taps row position of the list as the user does and returns the screen it starts (null when none). */
	public static Intent tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	/** The row's columns tv_column1.. as text, joined by spaces. */
	public static String row(View row, int columns) {
		StringBuilder text = new StringBuilder();
		int[] ids = { R.id.tv_column1, R.id.tv_column2, R.id.tv_column3, R.id.tv_column4, R.id.tv_column5 };
		for (int i = 0; i < columns; i++) {
			text.append(i == 0 ? "" : " ").append(((TextView) row.findViewById(ids[i])).getText());
		}
		return text.toString();
	}

	public static int colour(View row, int id) {
		return ((TextView) row.findViewById(id)).getCurrentTextColor();
	}

	public static int colourOf(int colour) {
		return RuntimeEnvironment.getApplication().getResources().getColor(colour);
	}

	/** The map's markers by station name (STNM), each with the drawable (of icons) its icon shows. */
	public static Map<String, Integer> markers(Activity activity, int... icons) {
		Map<String, Integer> markers = new LinkedHashMap<>();
		for (Marker marker : markers(activity)) {
			for (int drawable : icons) {
				if (AppTests.isArt(marker.getIcons().get(0).getBitmap(), drawable)) {
					markers.put(((JSONObject) marker.getObject()).optString("STNM"), drawable);
				}
			}
		}
		return markers;
	}

	public static List<Marker> markers(Activity activity) {
		return ((MapView) activity.findViewById(R.id.yq_map)).getMap().getMapScreenMarkers();
	}

	/** The info window the map shows over the marker of station name, with its text. */
	public static View infoWindow(net.synero.jhpda.common.BaseBaiduMapActivity map, String name) {
		for (Marker marker : markers(map)) {
			if (((JSONObject) marker.getObject()).optString("STNM").equals(name)) {
				return map.getInfoWindow(marker);
			}
		}
		throw new AssertionError("no marker " + name);
	}

	/** The whole hour hours from the current one, as the time panel shows it. */
	public static String hour(int hours) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.HOUR_OF_DAY, hours);
		return new SimpleDateFormat("yyyy-MM-dd HH:00").format(time.getTime());
	}

	/** Opens the screen's time panel from the title button, enters the range and confirms it. */
	public static void query(Activity screen, String begin, String end, ListView list) {
		View setting = screen.findViewById(R.id.ibSetting);
		assertEquals(View.VISIBLE, setting.getVisibility());
		setting.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rlTime).getVisibility());
		((TextView) screen.findViewById(R.id.editBegin)).setText(begin);
		((TextView) screen.findViewById(R.id.editEnd)).setText(end);
		AppTests.requery(screen.findViewById(R.id.time_set_wc_btn), list);
		assertEquals(View.GONE, screen.findViewById(R.id.rlTime).getVisibility());
	}
}
