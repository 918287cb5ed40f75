package net.synero.jhpda.yqcx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;

import net.synero.jhpda.AppTests;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stubserver.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/** What the rainfall and water-level tests share: the queries the screens sent, their tables, markers and clock. */
public final class RainTests {

	public static final String RAIN = "/sqlweb/WebApi/pda/jh/rain";
	public static final String STATION = "/sqlweb/WebApi/pda/jh/rain/station";

	private RainTests() {
	}

	/** Waits until the queries under way are answered: the screens show a waiting dialog while they ask. */
	public static void answered() {
		shadowOf(Looper.getMainLooper()).idle();
		AppTests.waitFor(() -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
	}

	/** The parameters of each request to portal.example:8086 with this path, oldest first. */
	public static List<Map<String, String>> queries(String path) {
		List<Map<String, String>> queries = new ArrayList<>();
		for (String line : ReplacementServer.start().log()) {
			URI uri = URI.create(line.substring(line.indexOf(' ') + 1));
			if ("portal.example".equals(uri.getHost()) && path.equalsIgnoreCase(uri.getPath())) {
				Map<String, String> params = new HashMap<>();
				for (String pair : uri.getRawQuery().split("&")) {
					String[] nameValue = pair.split("=", 2);
					params.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
				}
				queries.add(params);
			}
		}
		return queries;
	}

	public static Map<String, String> lastQuery(String path) {
		List<Map<String, String>> queries = queries(path);
		return queries.get(queries.size() - 1);
	}

	/** The texts of a row of the list, its TextViews' texts joined by "|". */
	public static String row(ListView list, int position) {
		return AppTests.texts(list.getAdapter().getView(position, null, list), "|");
	}

	/** The markers on the map of the view mapId, by station name (STNM of their object). */
	public static Map<String, Marker> markers(Activity activity, int mapId) throws Exception {
		Map<String, Marker> markers = new HashMap<>();
		for (Marker marker : ((MapView) activity.findViewById(mapId)).getMap().getMapScreenMarkers()) {
			markers.put(((JSONObject) marker.getObject()).getString("STNM"), marker);
		}
		return markers;
	}

	/** Whether the marker shows the placeholder art of this drawable (each is one solid colour of its own). */
	public static boolean shows(Marker marker, int drawable) {
		return AppTests.isArt(marker.getIcons().get(0).getBitmap(), drawable);
	}

	/** Moves the local clock (the default time zone) to half past this hour now; the test restores the zone. */
	public static void localHour(int hour) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int offset = Math.floorMod(hour * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE), 24 * 60);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
	}

	/** Today (by the local clock) moved by days, formatted with pattern. */
	public static String day(int days, String pattern) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(pattern).format(day.getTime());
	}
}
