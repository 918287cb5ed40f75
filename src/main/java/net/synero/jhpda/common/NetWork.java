/*
 * AsyncTask that hands each stage to the NetWorkListen set through setNetWorkListen, which must be
 * called before execute. doInBackground runs on a worker thread and the other stages run on the UI
 * thread. Setting stop suppresses delivery of the result but not the background work. getData is a
 * separate synchronous helper that reads a URL and reduces the reply to a two-element [code, text]
 * array.
 */
package net.synero.jhpda.common;

import android.content.Context;
import android.os.AsyncTask;

import net.synero.jhpda.R;
import net.synero.jhpda.utils.PhoneHardUtil;
import net.synero.jhpda.utils.WebUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * used to deal with network in an asynchronous mode
 * 
 * @param <P>
 * @param <G>
 * @param <RR>
 */
public class NetWork<P, G, RR> extends AsyncTask<P, G, RR> {

	private NetWorkListen<P, G, RR> listen;
	public static final int OK = 200;
	public static final int FAIL = 999;

	public boolean stop = false;

	/**
	 * initial listen
	 * 
	 * @param value
	 * @return
	 */
	public NetWork<P, G, RR> setNetWorkListen(NetWorkListen<P, G, RR> value) {
		listen = value;
		return this;
	}

	@Override
	protected RR doInBackground(P... params) {

		return listen.doInBackground(params);
	}

	@Override
	protected void onPostExecute(RR result) {
		if (!stop)
			listen.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		listen.onPreExecute();
	}

	public void progressUpdate(G... g) {
		// Public so that listener code, which cannot call the protected publishProgress, can
		// report progress from doInBackground.
		super.publishProgress(g);
	}

	public interface NetWorkListen<P, G, RR> {
		public void onProgressUpdate(G... values);

		public void onPreExecute();

		public RR doInBackground(P... params);

		public void onPostExecute(RR result);
	}

	@Override
	protected void onProgressUpdate(G... values) {
		listen.onProgressUpdate(values);
	}

	public static String[] getData(Context context, String path) {
		String[] result = new String[2];
		if (!PhoneHardUtil.isNetworkConnected(context)) {
			result[0] = "nonetdata";
			result[1] = context.getString(R.string.nonetwork);
		} else {
			String results = WebUtil.ReadUrlCon(path);
			// The reply's STATU picks the code. "success" in any letter case gives "success" with
			// RESULT as the text, or "nodata" if RESULT is empty or absent. An unknown STATU also
			// gives "nodata", and a reply without STATU or not valid JSON gives "dataparseerror".
			// For example, {"STATU":"SUCCESS","RESULT":"[1]"} gives ["success","[1]"].
			if (!results.equals("")) {
				try {
					JSONObject statuAndResult = new JSONObject(results);
					String statu = statuAndResult.getString("STATU");
					if (statu.equalsIgnoreCase("success")) {
						String listData = statuAndResult.optString("RESULT", "");
						if (listData.equals("")) {
							result[0] = "nodata";
							result[1] = context.getString(R.string.nodata);
						} else {
							result[0] = "success";
							result[1] = listData;
						}
					} else if (statu.equals("error")) {
						result[0] = "error";
						result[1] = context.getString(R.string.error);
					} else if (statu.equals("LOGIN_ERROR")) {
						result[0] = "loginerror";
						result[1] = context.getString(R.string.loginerror);
					} else if (statu.equals("machineerror")) {
						result[0] = "machineerror";
						result[1] = statuAndResult.optString("RESULT", context.getString(R.string.error));
					} else if (statu.equals("tokenerror")) {
						result[0] = "tokenerror";
						result[1] = statuAndResult.optString("RESULT", context.getString(R.string.error));
					} else {
						result[0] = "nodata";
						result[1] = context.getString(R.string.nodata);
					}
				} catch (JSONException e) {
					result[0] = "dataparseerror";
					result[1] = context.getString(R.string.dataparseerror);
				}
			} else {
				result[0] = "nodata";
				result[1] = context.getString(R.string.nodata);
			}
		}

		return result;
	}
}
