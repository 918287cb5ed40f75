/* Stand-in for the surfingeyes SOAP SDK (not served by any registry): only the members this app calls. */
package com.surfingeyes.soap;

import com.surfingeyes.soap.bean.GetMpListReq;
import com.surfingeyes.soap.bean.GetVauUrlReq;
import com.surfingeyes.soap.bean.QureyMpRecordReq;
import com.surfingeyes.soap.listener.SoapListener;

/**
 * The SOAP calls of the video platform. This stand-in holds no service endpoint, so every call
 * starts, then answers through the listener's error that no server is reachable.
 */
public class SoapManager {

	private static final int NO_SERVER = -1;
	private static final String NO_SERVER_INFO = "无法连接视频服务器";

	public void login(SoapListener listener, String account, String imsi, String password,
			String md5password, String clientVersion, int loginMode) {
		answerNoServer(listener);
	}

	public void getMpList(SoapListener listener, GetMpListReq getMpListReq) {
		answerNoServer(listener);
	}

	public void GetVauUrl(SoapListener listener, GetVauUrlReq getVauUrlReq) {
		answerNoServer(listener);
	}

	public void QureyMpRecord(SoapListener listener, QureyMpRecordReq qureyMpRecordReq) {
		answerNoServer(listener);
	}

	private void answerNoServer(SoapListener listener) {
		listener.startRequest();
		listener.error(NO_SERVER, NO_SERVER_INFO);
	}
}
