/* Stand-in for the surfingeyes SOAP SDK (not served by any registry): only the members this app calls. */
package com.surfingeyes.soap.listener;

/**
 * Callbacks of one SOAP call: its start, an error, or its end with the answer object.
 */
public interface SoapListener {
	void startRequest();

	void error(int statuCode, String infoString);

	void endRequest(Object goutputInfo);
}
