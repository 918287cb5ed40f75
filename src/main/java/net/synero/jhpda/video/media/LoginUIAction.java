/*
 * Logs in through the shared BaseActivity.soapManager on a new thread. It passes the account,
 * imsi, password, the SoapConsts.md5password setting, a client version string and a login mode.
 * Failures and the result go to SurfingLoginProgress; the start callback does nothing, so no
 * progress is created for a login.
 */
package net.synero.jhpda.video.media;

import android.app.Activity;

import com.surfingeyes.soap.base.SoapConsts;
import com.surfingeyes.soap.bean.LoginResp;
import com.surfingeyes.soap.listener.SoapListener;

import net.synero.jhpda.common.BaseActivity;

public class LoginUIAction {
	public LoginUIAction(final Activity baseActivity) {
	}

	/**
	 * Each call starts a separate login thread.
	 */
	public void start(final String account, final String imsi, final String password, final SurfingLoginProgress surfingProgress) {
		// run on a background thread
		new LoginUITask(account, imsi, password, surfingProgress).start();
	}

	public class LoginUITask extends Thread {

		final String account;
		final String imsi;
		final String password;
		final SurfingLoginProgress surfingProgress;
		/**
		 * These values are sent with every login unchanged, because start() creates the task and
		 * runs it at once.
		 */
		public String clientVersion = "surfingeyes-1.0.7";
		public int loginMode = 0;

		public LoginUITask(final String account, final String imsi, final String password, final SurfingLoginProgress surfingProgress) {
			this.account = account;
			this.imsi = imsi;
			this.password = password;
			this.surfingProgress = surfingProgress;
		}

		public void run() {
			BaseActivity.soapManager.login(new SoapListener() {
				@Override
				public void startRequest() {
				}

				@Override
				public void error(final int statuCode, final String infoString) {
					surfingProgress.errorLoginProgress(statuCode, infoString);
				}

				@Override
				public void endRequest(Object goutputInfo) {
					// The cast throws ClassCastException if the result is not a LoginResp; the
					// original object, not the cast one, is forwarded.
					LoginResp loginResp = (LoginResp)goutputInfo;
					surfingProgress.finishLoginProgress(goutputInfo);
				}
			}, account, imsi, password, SoapConsts.md5password, clientVersion, loginMode);
		}
	}
}
