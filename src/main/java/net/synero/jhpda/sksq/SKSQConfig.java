/*
 * Turns a trend code of 1, 2 or 3 into a symbol, and any other code into "".
 */
package net.synero.jhpda.sksq;

public class SKSQConfig {
	
	public static String getPtn(int code){
		/*
			平
			落
			涨			
		 */
		switch(code){
		case 1:
			return "－";
		case 2:
			return "↓";
		case 3:
			return "↑";
		default:
			return "";
		}
	}

}
