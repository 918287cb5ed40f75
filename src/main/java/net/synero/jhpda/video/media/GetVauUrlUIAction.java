/*
 * Requests a video URL through the shared BaseActivity.soapManager on a new thread. The request's
 * start, error and end callbacks are forwarded to the given SurfingProgress as createProgress,
 * errorProgress and finishProgress with the result object.
 */
package net.synero.jhpda.video.media;

import android.app.Activity;

import com.surfingeyes.soap.bean.GetVauUrlReq;
import com.surfingeyes.soap.listener.SoapListener;

import net.synero.jhpda.common.BaseActivity;

public class GetVauUrlUIAction {
	public GetVauUrlUIAction(final Activity baseActivity) {
	}

	/**
	 * Each call starts its own thread with the given request object.
	 */
	public void start(final GetVauUrlReq getVauUrlReq, final SurfingProgress surfingProgress) {
		// run on a background thread
		new GetVauUrlUITask(getVauUrlReq, surfingProgress).start();
	}

	public class GetVauUrlUITask extends Thread {

		final GetVauUrlReq getVauUrlReq;
		final SurfingProgress surfingProgress;

		public GetVauUrlUITask(final GetVauUrlReq getVauUrlReq, final SurfingProgress surfingProgress) {
			this.getVauUrlReq = getVauUrlReq;
			this.surfingProgress = surfingProgress;
		}

		public void run() {
			BaseActivity.soapManager.GetVauUrl(new SoapListener() {
				@Override
				public void startRequest() {
					surfingProgress.createProgress();
				}

				@Override
				public void error(final int statuCode, final String infoString) {
					surfingProgress.errorProgress(statuCode, infoString);
				}

				@Override
				public void endRequest(final Object goutputInfo) {
					surfingProgress.finishProgress(goutputInfo);
				}
			}, getVauUrlReq);
		}
	}
}
