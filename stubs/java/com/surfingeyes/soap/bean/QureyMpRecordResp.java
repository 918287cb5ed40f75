/* Stand-in for the surfingeyes SOAP SDK (not served by any registry): only the members this app calls. */
package com.surfingeyes.soap.bean;

import java.util.ArrayList;

/**
 * Answer of QureyMpRecord: the replay address, the recordings, and a status (0 for success)
 * with its message.
 */
public class QureyMpRecordResp {
	public String recordUrl;
	public ArrayList<RecordInfo> recordList;
	public int status;
	public String retMsg;
}
