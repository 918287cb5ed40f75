/*
 * Application object that keeps a static reference to itself and configures the global image
 * loader once, when the process starts and before any activity runs.
 */
package net.synero.jhpda.common;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.FileCountLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class BaseApplication extends Application {
	public static BaseApplication mApp;

	public boolean m_bKeyRight = true;

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
		initImageLoaderConfigure();
	}

	/**
	 * The disk cache lives in the netimage folder and keeps at most 500 files named by an MD5 of
	 * each URL. Three loader threads take the newest request first (LIFO), and only one size of
	 * each image is kept in memory.
	 */
	private void initImageLoaderConfigure() {
		String imageurl = ImageConfig.getNetImagePath(getApplicationContext())
				+ File.separator;
		System.out.println(imageurl + "------------");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCache(
						new FileCountLimitedDiscCache(new File(imageurl),
								new Md5FileNameGenerator(), 500))
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static BaseApplication getApplication() {
		return mApp;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
