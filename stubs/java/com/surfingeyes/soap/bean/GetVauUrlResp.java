/* Stand-in for the surfingeyes SOAP SDK (not served by any registry): only the members this app calls. */
package com.surfingeyes.soap.bean;

/**
 * Answer of GetVauUrl: the stream address to play and the host:port that takes PTZ commands.
 */
public class GetVauUrlResp {
	public String videoPlayUrl;
	public String ptzUrl;
}
