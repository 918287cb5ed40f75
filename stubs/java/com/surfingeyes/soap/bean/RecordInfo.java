/* Stand-in for the surfingeyes SOAP SDK (not served by any registry): only the members this app calls. */
package com.surfingeyes.soap.bean;

/**
 * One recording of a monitoring point.
 */
public class RecordInfo {
}
