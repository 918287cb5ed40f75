package net.synero.jhpda;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import net.synero.jhpda.service.DownloadIconService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would, on the replacement server (see TestApplication): `mvn -q test -Dtest=AppStart`. It prints the
 * activity on screen and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity menu = AppTests.openHome().get();
		for (int i = 0; i < 40; i++) {
			Thread.sleep(100);
			shadowOf(menu.getMainLooper()).idle();
		}
		// startService is only recorded under Robolectric: run the icon service the app started, then redraw.
		Intent icons = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (icons != null) {
			Robolectric.buildIntentService(DownloadIconService.class, icons).create().handleIntent();
			shadowOf(menu.getMainLooper()).idle();
		}
		System.out.println("On screen: " + menu.getClass().getName());
		View screen = menu.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
