/*
 * Sends a text message as one UDP datagram to a "host:port" address on a new thread.
 * createProgress is called first, then exactly one of errorProgress or finishProgress. The address
 * is checked first: empty, missing or leading colon, or more than one colon each report
 * errorProgress(-1, ...). Any exception while sending ends in errorProgress(-1, ...), and a
 * successful send ends in finishProgress(null).
 */
package net.synero.jhpda.video.media;

import android.app.Activity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPAction {
	public UDPAction(final Activity baseActivity) {
	}

	public void start(final String ptzUrl, final String msg, final SurfingProgress surfingProgress) {
		// run on a background thread
		new UDPTask(ptzUrl, msg, surfingProgress).start();
	}

	public class UDPTask extends Thread {

		final String ptzUrl;
		final String message;
		final SurfingProgress surfingProgress;

		public UDPTask(final String ptzUrl, final String msg, final SurfingProgress surfingProgress) {
			this.ptzUrl = ptzUrl;
			this.message = msg;
			this.surfingProgress = surfingProgress;
		}

		public void run() {
			try {
				surfingProgress.createProgress();
				if (Util.isEmpty(ptzUrl)) {
					surfingProgress.errorProgress(-1, "地址不能为空！");
				} else if (Util.NullToString(ptzUrl).indexOf(":") <= 0) {
					surfingProgress.errorProgress(-1, "地址格式不正确！");
				} else {
					String[] address = ptzUrl.split(":");
					// "host:554" splits into two parts and passes. "a:b:c" gives three parts and
					// "host:" gives one, since split drops the trailing empty string; both are
					// rejected.
					if (address.length != 2) {
						surfingProgress.errorProgress(-1, "地址有误！");
					} else {
						DatagramSocket socket = new DatagramSocket();
						// A port that is not a number or an unknown host throws and ends in the
						// catch below, after the socket is closed.
						try {
							// getBytes uses the platform default charset, and a non-numeric port
							// makes parseInt throw.
							DatagramPacket packet = new DatagramPacket(message.getBytes(), message.getBytes().length, InetAddress.getByName(address[0]),
									Integer.parseInt(address[1]));
							socket.send(packet);
						} finally {
							socket.close();
						}
						// Reached only when send did not throw, so finishProgress never follows a
						// failed send.
						surfingProgress.finishProgress(null);
					}
				}
			} catch (Exception e) {
				surfingProgress.errorProgress(-1, "请求出错！");
			}
		}
	}
}
