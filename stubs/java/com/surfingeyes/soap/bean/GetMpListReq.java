/* Stand-in for the surfingeyes SOAP SDK (not served by any registry): only the members this app calls. */
package com.surfingeyes.soap.bean;

/**
 * Request for the list of monitoring points.
 */
public class GetMpListReq {
}
