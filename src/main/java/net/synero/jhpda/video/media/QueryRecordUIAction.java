/*
 * Queries media point recordings through the shared BaseActivity.soapManager on a new thread. The
 * caller's SurfingProgress is driven from the request callbacks: createProgress on start,
 * errorProgress with the status code and message on failure, and finishProgress with the result
 * object.
 */
package net.synero.jhpda.video.media;

import android.app.Activity;

import com.surfingeyes.soap.bean.QureyMpRecordReq;
import com.surfingeyes.soap.listener.SoapListener;

import net.synero.jhpda.common.BaseActivity;

public class QueryRecordUIAction {
	public QueryRecordUIAction(final Activity baseActivity) {
	}

	/**
	 * Each call starts a new thread for the given record query.
	 */
	public void start(final QureyMpRecordReq qureyMpRecordReq, final SurfingProgress surfingProgress) {
		// run on a background thread
		new QueryRecordUITask(qureyMpRecordReq, surfingProgress).start();
	}

	public class QueryRecordUITask extends Thread {

		final QureyMpRecordReq qureyMpRecordReq;
		final SurfingProgress surfingProgress;

		public QueryRecordUITask(final QureyMpRecordReq qureyMpRecordReq, final SurfingProgress surfingProgress) {
			this.qureyMpRecordReq = qureyMpRecordReq;
			this.surfingProgress = surfingProgress;
		}

		public void run() {
			BaseActivity.soapManager.QureyMpRecord(new SoapListener() {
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
			}, qureyMpRecordReq);
		}
	}
}
