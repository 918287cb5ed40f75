/*
 * Maps a numeric water-level trend code to the arrow or dash shown for it.
 */
package net.synero.jhpda.jhsw;

public class JHSWConfig {
	/**
	 * 水位趋势指示
	 * 1 降 3 升 其他不变
	 */
	public static String getPtn(int code) {
		String ptn = "－";
		switch (code) {
		case 1:
			ptn = "↓";
			break;
		case 3:
			ptn = "↑";
			break;
		default:
			break;
		}
		return ptn;
	}

}
