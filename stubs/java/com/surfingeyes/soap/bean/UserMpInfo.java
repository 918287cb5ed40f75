/* Stand-in for the surfingeyes SOAP SDK (not served by any registry): only the members this app calls. */
package com.surfingeyes.soap.bean;

import java.io.Serializable;

/**
 * A monitoring point of the user. It is passed between screens as an intent extra.
 */
public class UserMpInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mpId;
}
