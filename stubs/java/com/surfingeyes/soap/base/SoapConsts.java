/* Stand-in for the surfingeyes SOAP SDK (not served by any registry): only the members this app calls. */
package com.surfingeyes.soap.base;

/**
 * Values of the logged-in session: the account name and the hashed password.
 */
public class SoapConsts {
	public static String account;
	public static String md5password;
}
