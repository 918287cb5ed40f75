package net.synero.jhpda;

import android.os.Environment;

import net.synero.jhpda.common.BaseApplication;

import org.robolectric.shadows.ShadowEnvironment;

import stubserver.ReplacementServer;

/**
 * The app's application as a phone runs it: its storage is mounted, and its backends are the replacement server,
 * started (with the JVM's proxies pointed at it) before the app makes its first request.
 */
public class TestApplication extends BaseApplication {

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReplacementServer.start();
		super.onCreate();
	}
}
