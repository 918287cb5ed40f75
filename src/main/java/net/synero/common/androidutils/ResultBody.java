/*
 * Holds text built up through addResult, plus a numeric state and an error message.
 */
package net.synero.common.androidutils;

public class ResultBody {
	public StringBuilder result = new StringBuilder();
	public int state;
	public String error;
    public void addResult(String text){
    	result.append(text);
    }
}
