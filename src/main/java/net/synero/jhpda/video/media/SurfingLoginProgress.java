/*
 * Receives a login failure's status code and message, or the login result object.
 */
package net.synero.jhpda.video.media;

public interface SurfingLoginProgress {
	void errorLoginProgress(int statuCode, String infoString);
	void finishLoginProgress(Object goutputInfo);
}
