/* Stand-in for the ixvelor video player SDK (not served by any registry): only the members this app calls. */
package com.ixvelor.bean;

/**
 * What the native player opens: the stream address and its length, the streaming type (0 live,
 * 1 recording), the play mode and the colour conversion state. The native side reads these
 * fields by name.
 */
public class StVideoInfo {
	public String filename;
	public int filename_length;
	public int mode;
	public int streamingType;
	public int yuv2rgb_status;
}
