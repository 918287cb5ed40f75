/*
 * Robolectric tests of the weather forecast screen. They cover current conditions and the six-day
 * list for the default city, choosing a city with the province and city wheels, keeping that
 * choice across starts, and the error dialogs shown when a forecast request fails. Each start
 * builds the screen with the NODE extra and ismain 1, then waits until the city text shows the
 * expected name. Request counts from the replacement server show whether a retry really asked
 * again.
 */
package net.synero.jhpda.tqyb;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static net.synero.jhpda.AppTests.dialogAfter;
import static net.synero.jhpda.AppTests.requests;
import static net.synero.jhpda.AppTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: the weather forecast, started with its module node (no menu leads to it), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherForecastTest {

	/** The node the screen is started with, as Common.getGoMenuIntent would hand it. */
	private static final String NODE = "{\"APPCODE\":\"tqyb\",\"APPNAME\":\"天气预报\",\"APPEXT\":{\"SAVE_CITY_SELECT\":true},"
			+ "\"APPURL\":\"http://portal.example:8086/sqlweb/WebApi/pda/jh/forecast?type=@type@&w=@w@\"}";

	@Test
	public void forecastOfTheDefaultCityThenThePickedCityIsKept() {
		// The first start shows the default city, 金华.
		TQYBActivity_ weather = open("金华");
		assertEquals("27℃", text(weather, R.id.tvTemp));
		assertEquals("3级东风", text(weather, R.id.tvFl));
		assertEquals("湿度：60%", text(weather, R.id.tvSd));
		assertEquals("多云", text(weather, R.id.tvWeather));
		// Icons are compared by the resource id their drawable was created from. When there is
		// only one icon, the second image is hidden.
		assertEquals(R.drawable.tq_1, icon(weather.findViewById(R.id.ivWeather1)));
		assertEquals(View.GONE, weather.findViewById(R.id.ivWeather2).getVisibility());
		ListView days = (ListView) weather.findViewById(R.id.lvYbList);
		assertEquals(6, days.getAdapter().getCount());
		View third = days.getChildAt(2);
		assertEquals("中雨", ((TextView) third.findViewById(R.id.tvWeather)).getText().toString());
		assertEquals("24℃~20℃", ((TextView) third.findViewById(R.id.tvTemp)).getText().toString());
		// The third day shows two icons, and both are checked in order.
		assertEquals(List.of(R.drawable.tq_8, R.drawable.tq_7), List.of(icon(third.findViewById(R.id.img1)), icon(third.findViewById(R.id.img2))));
		// The first day's date starts with today's date in yyyy-MM-dd form.
		assertTrue(((TextView) days.getChildAt(0).findViewById(R.id.tvDate)).getText().toString()
				.startsWith(new SimpleDateFormat("yyyy-MM-dd ", Locale.CHINA).format(new Date())));

		// the city wheels: province, then its cities
		weather.findViewById(R.id.ibSetting).performClick();
		assertEquals(View.VISIBLE, weather.findViewById(R.id.rlCity).getVisibility());
		WheelView province = wheel(weather, 0);
		WheelView city = wheel(weather, 1);
		// Moving each wheel one step puts the city wheel on 上饶.
		province.scrollBy(1);
		city.scrollBy(1);
		assertEquals("上饶", ((TextView) city.findViewById(R.id.tvCity)).getText().toString());
		weather.findViewById(R.id.btnOK).performClick();
		assertEquals(View.GONE, weather.findViewById(R.id.rlCity).getVisibility());
		// The new city's forecast arrives later, so the test waits for the city text before
		// reading the weather.
		AppTests.waitFor(() -> text(weather, R.id.tvCity).equals("上饶"));
		assertEquals("雷阵雨", text(weather, R.id.tvWeather));
		assertEquals(R.drawable.tq_1, icon(weather.findViewById(R.id.ivWeather2)));

		// the choice is kept for the next start
		open("上饶");
	}

	@Test
	public void aFailedForecastOffersRetryOfThePickedCityOrBack() {
		TQYBActivity_ weather = open("金华");
		// The number of requests for 衢州 before the city is picked. Two steps on the city wheel
		// then choose it.
		long asked = quzhou();
		weather.findViewById(R.id.ibSetting).performClick();
		wheel(weather, 1).scrollBy(2);
		weather.findViewById(R.id.btnOK).performClick();
		// The 衢州 forecast fails. dialogAfter(null) gives the first dialog shown, and
		// dialogAfter(error) gives the next one.
		AlertDialog error = dialogAfter(null);
		assertEquals("数据获取出错", shadowOf(error).getMessage().toString());
		// The negative button retries: a second request for 衢州 is made, it fails as well, and a
		// new dialog appears.
		error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AlertDialog again = dialogAfter(error);
		assertEquals(asked + 2, quzhou());
		// The failed city is not taken over, and the screen still shows 金华.
		assertEquals("金华", text(weather, R.id.tvCity));
		// The positive button of the second dialog closes the screen.
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTests.waitFor(weather::isFinishing);
	}

	private static TQYBActivity_ open(String city) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TQYBActivity_.class).putExtra("app", NODE).putExtra("ismain", 1);
		TQYBActivity_ weather = Robolectric.buildActivity(TQYBActivity_.class, intent).setup().get();
		AppTests.waitFor(() -> text(weather, R.id.tvCity).equals(city));
		return weather;
	}

	private static WheelView wheel(TQYBActivity_ weather, int level) {
		// The wheels are the children of llCities in order: 0 is the province and 1 is the city.
		return (WheelView) ((LinearLayout) weather.findViewById(R.id.llCities)).getChildAt(level);
	}

	private static int icon(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** The forecast requests for 衢州 so far. */
	private static long quzhou() {
		// Counts the requests whose URL contains this type and w value, which fill the @type@ and
		// @w@ places of the node's APPURL.
		return requests("type=tq&w=101211001");
	}
}
