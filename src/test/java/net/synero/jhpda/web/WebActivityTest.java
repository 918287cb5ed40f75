/*
 * Exercises WebActivity through Robolectric's WebView shadow, which loads nothing by itself. The
 * tests therefore fetch the served pages with fetch(), call the WebViewClient and WebChromeClient
 * callbacks, and push history entries by hand to play the browser's part. They check the title
 * bar, back handling, the JavaScript bridge registered as "handler", where links are sent, the SMS
 * share, and the file input's chooser. DeviceImages takes the media store authority for the picker
 * and camera tests, and open(), chooseFile(), fetch(), title(), link() and find() are shared by
 * the tests.
 */
package net.synero.jhpda.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;

import com.amap.api.location.AMapLocation;
import com.yuyh.library.imgsel.ImgSelActivity;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;
import net.synero.jhpda.config.Common;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static net.synero.jhpda.AppTests.host;
import static net.synero.jhpda.AppTests.moduleIntent;
import static net.synero.jhpda.AppTests.start;
import static net.synero.jhpda.AppTests.text;
import static net.synero.jhpda.AppTests.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: the web module shows the served page of its node, follows its links and answers the page's requests. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	/** A home card's node opened as the home grid opens it: page, titles, back, and the JS bridge's position. */
	@Test
	public void weatherCardShowsItsPageAndTheLinkedPages() throws Exception {
		// The node's APPURL must be the first URL loaded, and this node hides the settings button.
		JSONObject node = AppTests.node("web_tqyb");
		WebActivity web = open(node);
		WebView view = web.findViewById(R.id.webFile);
		ShadowWebView page = shadowOf(view);
		assertEquals(node.getString("APPURL"), page.getLastLoadedUrl());
		assertEquals(View.GONE, web.findViewById(R.id.ibSetting).getVisibility());

		// The page is read over the network from the same URL the WebView was given, so its
		// content can be checked.
		String html = fetch(page.getLastLoadedUrl());
		assertEquals("金华天气预报", title(html));
		assertTrue(html.contains("多云</td><td>22~30℃"));
		// With only the first page in history, the title bar keeps the node's APPNAME even though
		// the page's title differs. After a second entry it shows the page's own title.
		page.pushEntryToHistory(page.getLastLoadedUrl());
		page.getWebChromeClient().onReceivedTitle(view, title(html));
		assertEquals(node.getString("APPNAME"), text(web, R.id.tvTitle));

		String link = link(page.getLastLoadedUrl(), html, "tqyb\\?city=[^\"]*");
		// Returning false leaves an http link to this WebView.
		assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(view, link));
		page.pushEntryToHistory(link);
		page.getWebChromeClient().onReceivedTitle(view, title(fetch(link)));
		assertEquals("杭州天气预报", text(web, R.id.tvTitle));

		// The bridge is looked up by the name the activity registered it under.
		WebActivity.WebHandler handler = (WebActivity.WebHandler) page.getJavascriptInterface("handler");
		AMapLocation fix = new AMapLocation("gps");
		fix.setLongitude(119.55);
		fix.setLatitude(26.01);
		// Once the activity has a fix, both bridge methods answer "longitude,latitude" with the
		// fix's numbers.
		web.onLocationChanged(fix);
		assertEquals("119.55,26.01", handler.locationGCJ());
		assertEquals("119.55,26.01", handler.location());

		// With a page behind it in history, the back button calls goBack once and does not finish;
		// the system back then finishes the activity.
		web.findViewById(R.id.ibBack).performClick();
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(web.isFinishing());
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}

	/** A page of another site that a link leads to gets the position neither from the bridge nor from the browser. */
	@Test
	public void otherSitesGetNoPosition() throws Exception {
		WebActivity web = open(AppTests.node("web_tqyb"));
		WebView view = web.findViewById(R.id.webFile);
		ShadowWebView page = shadowOf(view);
		WebActivity.WebHandler handler = (WebActivity.WebHandler) page.getJavascriptInterface("handler");
		// A fix is known before the prompts, so the refusal below comes from the origin, not from
		// a missing position.
		web.onLocationChanged(new AMapLocation("gps"));
		List<Boolean> allowed = new ArrayList<>();
		// Each prompt's callback records its allow flag; the module's own origin is allowed.
		page.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://portal.example:8086", (origin, allow, retain) -> allowed.add(allow));

		// Once a page of another site has started, its geolocation prompt is refused and both
		// bridge methods return empty strings.
		page.getWebViewClient().onPageStarted(view, "https://m.amap.com/navi/", null);
		page.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://m.amap.com", (origin, allow, retain) -> allowed.add(allow));
		assertEquals(Arrays.asList(true, false), allowed);
		assertEquals("", handler.locationGCJ());
		assertEquals("", handler.location());
	}

	/** The reservoir detail's navigation: the reservoir's name reaches the page, whose route uses the position. */
	@Test
	public void reservoirNavigationFindsTheNamedReservoir() throws Exception {
		// Navigation is started by Common.gotoSKMenuItem from a host activity with the reservoir's
		// name, and the intent it sends is launched as the WebActivity.
		Activity host = host();
		Common.gotoSKMenuItem(AppTests.node("StationNavigation"), host, "九峰水库");
		WebActivity web = start(shadowOf(host).getNextStartedActivity(), WebActivity_.class);
		ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webFile));
		String html = fetch(page.getLastLoadedUrl());
		assertEquals("找水库 - 九峰水库", title(html));
		assertTrue(html.contains("婺城区 大中型水库，东经119.512度，北纬25.981度"));

		WebActivity.WebHandler handler = (WebActivity.WebHandler) page.getJavascriptInterface("handler");
		// The route URL is resolved against the page and carries the bridge's position,
		// URL-encoded because it contains a comma.
		String route = new URI(page.getLastLoadedUrl()).resolve("navigation/route?id=1001&from="
				+ Uri.encode(handler.locationGCJ())).toString();
		assertEquals("找水库 - 九峰水库路线", title(fetch(route)));
		page.pushEntryToHistory(page.getLastLoadedUrl());
		page.pushEntryToHistory(route);
		page.getWebChromeClient().onReceivedTitle((WebView) web.findViewById(R.id.webFile), title(fetch(route)));
		// On the route page the bar shows 水库导航 rather than the page's own title.
		assertEquals("水库导航", text(web, R.id.tvTitle));
	}

	/** web_xqzy: the page's text, handed over by the page after loading, is shared by SMS. */
	@Test
	public void summaryIsSharedBySms() throws Exception {
		WebActivity web = open(AppTests.node("web_xqzy"));
		WebView view = web.findViewById(R.id.webFile);
		ShadowWebView page = shadowOf(view);
		String html = fetch(page.getLastLoadedUrl());
		// onPageFinished schedules the script that reads the page. After 1.5 s of looper time the
		// last loaded URL is that javascript: call.
		page.getWebViewClient().onPageFinished(view, page.getLastLoadedUrl());
		shadowOf(web.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("javascript:window.handler.show(document.body.innerHTML);void(0)", page.getLastLoadedUrl());
		((WebActivity.WebHandler) page.getJavascriptInterface("handler"))
				.show(html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>")));

		View share = web.findViewById(R.id.ibSetting);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		Intent sms = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		String text = sms.getStringExtra("sms_body");
		// The SMS body must hold the summary's text with the markup stripped, so no '<' may
		// remain.
		assertTrue(text, text.contains("汛情摘要") && text.contains("台风海鸥中心位于东经127.5度") && !text.contains("<"));
	}

	/** Links: tel: asks before calling, other schemes and downloads go to other apps, http stays in the page. */
	@Test
	public void phoneLinksAskAndOtherLinksLeave() throws Exception {
		WebActivity web = open(AppTests.node("web_doc"));
		WebView view = web.findViewById(R.id.webFile);
		ShadowWebView page = shadowOf(view);
		String html = fetch(page.getLastLoadedUrl());
		String tel = link(page.getLastLoadedUrl(), html, "tel:[^\"]*");
		assertEquals("tel:0579-82468110", tel);

		// Returning true means the activity handles tel: links itself, by asking with a dialog
		// that shows the number.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, tel));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打0579-82468110这个号码？", shadowOf(ask).getMessage().toString());
		// Declining starts nothing. Asking again and accepting starts ACTION_CALL with the tel URI
		// as its data.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(web.getMainLooper()).idle();
		assertNull(shadowOf(web).getNextStartedActivity());
		page.getWebViewClient().shouldOverrideUrlLoading(view, tel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(web.getMainLooper()).idle();
		Intent call = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(tel, call.getDataString());

		// Other schemes leave for another app, with the link as the intent's data.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "geo:26.01,119.55"));
		assertEquals("geo:26.01,119.55", shadowOf(web).getNextStartedActivity().getDataString());

		String file = link(page.getLastLoadedUrl(), html, "\\.\\./files/[^\"]*");
		// The file link is plain http, so the WebView keeps it; the download callback then hands
		// it to ACTION_VIEW.
		assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(view, file));
		assertTrue(fetch(file).startsWith("防汛防台应急预案\n"));
		page.getDownloadListener().onDownloadStart(file, "", "", "application/octet-stream", 0);
		Intent download = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(file, download.getDataString());
	}

	/** The file input: a picture picked from the device's images or taken by the camera reaches the page. */
	@Test
	public void fileInputGetsThePickedOrTakenPicture() throws Exception {
		// Registering DeviceImages under the media store authority sends both the picker's image
		// query and the camera's file request to it.
		Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
		WebActivity web = open(AppTests.node("web_doc"));
		List<Uri[]> answers = new ArrayList<>();

		AdapterView<?> items = chooseFile(web, answers);
		assertEquals("拍照", items.getItemAtPosition(0));
		assertEquals("从相册选择", items.getItemAtPosition(1));
		// Item 1 is the gallery choice. The picker is then run from the started intent, so its
		// grid lists DeviceImages' paths.
		items.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult gallery = shadowOf(web).getNextStartedActivityForResult();
		ImgSelActivity picker = Robolectric.buildActivity(ImgSelActivity.class, gallery.intent).setup().get();
		AdapterView<?> images = find(picker.getWindow().getDecorView(), AdapterView.class);
		assertEquals(DeviceImages.PATHS.length, images.getCount());
		// The second image is picked, and the picker's result is handed back to the web activity,
		// which answers the page with a file URI of that path.
		images.performItemClick(null, 1, 1);
		shadowOf(web).receiveResult(gallery.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(Uri.parse("file://" + DeviceImages.PATHS[1]), answers.get(0)[0]);

		chooseFile(web, answers).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult camera = shadowOf(web).getNextStartedActivityForResult();
		// The camera's result carries no data, so the answer is the file the activity set up: a
		// png under photos, named IMG followed by digits.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(answers.get(1)[0].toString(), answers.get(1)[0].toString().matches("file:///.*/photos/IMG\\d+\\.png"));
		assertEquals(2, answers.size());
	}

	/** The file input cancelled on the sheet, in the picker, or with no picture chosen: the page hears null. */
	@Test
	public void fileInputCancelledAnswersNothing() throws Exception {
		WebActivity web = open(AppTests.node("web_doc"));
		List<Uri[]> answers = new ArrayList<>();

		chooseFile(web, answers);
		// The first Button in the sheet cancels it; the page is answered once, and the loop at the
		// end checks that answer is null.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).performClick();
		shadowOf(web.getMainLooper()).idle();
		assertEquals(1, answers.size());

		chooseFile(web, answers).performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult gallery = shadowOf(web).getNextStartedActivityForResult();
		ImgSelActivity picker = Robolectric.buildActivity(ImgSelActivity.class, gallery.intent).setup().get();
		// Backing out of the picker leaves its result code and intent, which are handed back as
		// they are.
		picker.onBackPressed();
		shadowOf(web).receiveResult(gallery.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(2, answers.size());

		chooseFile(web, answers).performItemClick(null, 1, 1);
		// RESULT_OK with an empty list of picked paths is the third case.
		shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(ImgSelActivity.INTENT_RESULT, new ArrayList<String>()));
		assertEquals(3, answers.size());
		for (Uri[] answer : answers) {
			assertNull(answer);
		}
	}

	/** The device's media store: the images it lists, and the new file it indexes for the camera. */
	public static class DeviceImages extends ContentProvider {
		/**
		 * The two paths the provider lists; the tests index into this array to know which image
		 * was picked.
		 */
		static final String[] PATHS = { "/sdcard/DCIM/IMG_0001.jpg", "/sdcard/DCIM/IMG_0002.jpg" };

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Every call, whatever its method, gets back an EXTRA_STREAM Uri made by appending an
			// id to the external images URI.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 3));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The caller's projection becomes the columns, and each row holds one value, the path,
			// in the first column.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : PATHS) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Opens the node as Common.gotoMenuItem does. */
	private static WebActivity open(JSONObject node) {
		// moduleIntent builds the intent the menu would send, and start launches it as
		// WebActivity_.
		return start(moduleIntent(node), WebActivity_.class);
	}

	/** The page's file input asks for a file; returns the action sheet's items. */
	private static AdapterView<?> chooseFile(WebActivity web, List<Uri[]> answers) {
		WebView view = web.findViewById(R.id.webFile);
		// answers::add is the page's callback, so each answer appends to the list. The chooser
		// must return true, taking the request and showing the action sheet.
		assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, null));
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		return find(sheet.getWindow().getDecorView(), AdapterView.class);
	}

	/** A page as the WebView gets it from the server. */
	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The whole body is read as UTF-8, and try-with-resources closes the stream.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String title(String html) {
		// Takes the text between the first <title> and </title>; 7 is the length of "<title>".
		return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
	}

	/** The first link of the page whose href matches, resolved against the page's URL. */
	private static String link(String url, String html, String href) throws Exception {
		// The href pattern is wrapped in a capture group inside a quoted href attribute. find()
		// takes the first match, and URI.resolve turns a relative link such as ../files/... into
		// an absolute one.
		Matcher matcher = Pattern.compile("href=\"(" + href + ")\"").matcher(html);
		assertTrue(href, matcher.find());
		return new URI(url).resolve(matcher.group(1)).toString();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Returns the first view of the given type, in AppTests.views order, or null if there is
		// none.
		return views(view).stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
	}
}
