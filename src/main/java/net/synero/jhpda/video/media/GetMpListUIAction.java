/*
 * Fetches the media point list through the shared BaseActivity.soapManager on a new thread. The
 * request's start, error and end callbacks are forwarded to the caller's SurfingProgress as
 * createProgress, errorProgress and finishProgress with the result object.
 */
package net.synero.jhpda.video.media;

import android.app.Activity;

import com.surfingeyes.soap.bean.GetMpListReq;
import com.surfingeyes.soap.listener.SoapListener;

import net.synero.jhpda.common.BaseActivity;

public class GetMpListUIAction {
	public GetMpListUIAction(final Activity baseActivity) {
	}

	/**
	 * Each call starts a fresh thread; nothing is reused or cancelled.
	 */
	public void start(final GetMpListReq getMpListReq, final SurfingProgress surfingProgress) {
		// run on a background thread
		new GetMpListUITask(getMpListReq, surfingProgress).start();
	}

	public class GetMpListUITask extends Thread {

		final GetMpListReq getMpListReq;
		final SurfingProgress surfingProgress;

		public GetMpListUITask(final GetMpListReq getMpListReq, final SurfingProgress surfingProgress) {
			this.getMpListReq = getMpListReq;
			this.surfingProgress = surfingProgress;
		}

		public void run() {
			BaseActivity.soapManager.getMpList(new SoapListener() {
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
			}, getMpListReq);
		}
	}
}
