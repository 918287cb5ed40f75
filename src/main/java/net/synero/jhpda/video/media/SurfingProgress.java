/*
 * Callbacks a request calls when it starts, when it fails with a code and message, or when it
 * finishes with a result.
 */
package net.synero.jhpda.video.media;

public interface SurfingProgress {
	void createProgress();
	void errorProgress(int statuCode, String infoString);
	void finishProgress(Object goutputInfo);
	void finishProgress(Object goutputInfo, int status);
}
