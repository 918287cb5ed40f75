/*
 * Adapter for the station list: each JSONArray element becomes a row showing region name, station
 * name, type label, current level and warning level. The row background marks stations whose level
 * has reached the warning level.
 */
package net.synero.jhpda.sqcx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.synero.jhpda.R;
import net.synero.jhpda.utils.J;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 水位信息显示的自定义适配器
 */
public class SWTableRow extends BaseAdapter {

	private JSONArray mData;
	private Context mContext;
	private AbsListView.LayoutParams listLayout;

	public SWTableRow(Context c, JSONArray array) {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are inflated only when no recycled view is supplied; every field is rewritten
		// below, so reuse leaves no text from another row.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.sq_item, null);
			convertView.setLayoutParams(listLayout);
		}
		TextView addvcd = (TextView) convertView.findViewById(R.id.tvAddvcd);
		TextView z = (TextView) convertView.findViewById(R.id.tvZ);
		TextView stnm = (TextView) convertView.findViewById(R.id.tvStnm);
		TextView wrz = (TextView) convertView.findViewById(R.id.tvWrz);
		TextView type = (TextView) convertView.findViewById(R.id.tvType);
		JSONObject son = (JSONObject) getItem(position);
		addvcd.setText(J.getJsonString(son, "ADDVNM"));
		z.setText(J.getJsonDouble(son, "Z", "#0.00"));
		stnm.setText(J.getJsonString(son, "STNM"));
		wrz.setText(J.getJsonDouble(son, "WRZ", "#0.00"));
		type.setText(getType(J.getJsonString(son, "TYPE")));
		
		// Missing or non-numeric Z or WRZ read as Double.MAX_VALUE and get the normal background;
		// otherwise Z at or above WRZ selects the highlight, so Z 12.50 with WRZ 12.00 is
		// highlighted and Z 11.90 is not. The background is set on both paths because a recycled
		// view may still carry the highlight from another row.
		double z_num = son.optDouble("Z", Double.MAX_VALUE);
		double wrz_num = son.optDouble("WRZ", Double.MAX_VALUE);
		if (z_num == Double.MAX_VALUE || wrz_num == Double.MAX_VALUE) {
			convertView.setBackgroundResource(R.drawable.table_row_change);
		} else {
			convertView.setBackgroundResource(z_num >= wrz_num ? R.drawable.table_row_wrz_change : R.drawable.table_row_change);
		}
		convertView.setTag(son);
		return convertView;
	}
	
	/**
	 * Maps the type codes sk, hd, zb and cw to the reservoir, river, sluice-dam and tide labels;
	 * any other code gives an empty string.
	 */
	private String getType(String t) {
		return t.equals("sk") ? "水库" : t.equals("hd") ? "河道" : t.equals("zb") ? "闸坝" : t
				.equals("cw") ? "潮位" : "";
	}
}
