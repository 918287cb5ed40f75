/*
 * List adapter for the detail screen's readings: each JSONArray element becomes one row showing
 * its TM time in the long Chinese date form and its Z level with two decimals.
 */
package net.synero.jhpda.sqcx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.synero.jhpda.R;
import net.synero.jhpda.utils.DateUtil;
import net.synero.jhpda.utils.J;

import org.json.JSONArray;
import org.json.JSONObject;

public class SWDetailTableRow extends BaseAdapter{

	private JSONArray mData;
	private Context mContext;
	private AbsListView.LayoutParams listLayout;
	
	/**
	 * Keeps the given array itself, so getCount reports its length at the time of each call.
	 */
	public SWDetailTableRow(Context c,JSONArray array){
		mContext = c;
		mData = array;
		listLayout = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
	}
	
	@Override
	public int getCount() {
		return mData.length();
	}

	@Override
	public Object getItem(int position) {
		return mData.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Only a missing view is inflated; a recycled one keeps its layout and has its two texts
		// and its tag, the row's JSON object, rewritten.
		if (convertView == null) {
			
			convertView = View.inflate(mContext, R.layout.sq_detail_item, null);
			convertView.setLayoutParams(listLayout);
		}
		TextView tm = (TextView) convertView.findViewById(R.id.tvTm);
		TextView z = (TextView) convertView.findViewById(R.id.tvZ);
		
		JSONObject son = (JSONObject) getItem(position);
		String time = DateUtil.changeDateFormat(
				J.getJsonString(son, "TM"),
				"yyyy-MM-dd HH:mm", "yyyy年MM月dd日HH时mm分");
		tm.setText(time);
		z.setText(J.getJsonDouble(son, "Z", "#0.00"));
		
		convertView.setTag(son);
		return convertView;
	}
}
