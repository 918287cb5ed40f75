/*
 * Supplies a flat list with one five-column table row per JSON object, using the same formatting
 * and coloring rules as the expandable adapter's child rows. When SW and WRZ are both numbers and
 * SW is at least WRZ, every column turns red. The background is table_row_change in either case,
 * and the row object stays on the view under R.id.value unless the row is DATA_IS_Heji.
 */
package net.synero.jhpda.sksq;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.synero.jhpda.R;
import net.synero.jhpda.utils.J;

import org.json.JSONArray;
import org.json.JSONObject;

public class SKSQTableRow extends BaseAdapter {

	private Context mContext;
	private JSONArray mData;

	public SKSQTableRow(Context c, JSONArray array) {
		mContext = c;
		mData = array;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list.
		return mData == null ? 0 : mData.length();
	}

	@Override
	public Object getItem(int position) {
		return mData.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing view is inflated; with no holder cached, the five columns are looked up
		// again on every call.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.sksq_table_column5_tr_layout_, null);
		}
		TextView c1 = (TextView) convertView.findViewById(R.id.tv_column1);
		TextView c2 = (TextView) convertView.findViewById(R.id.tv_column2);
		TextView c3 = (TextView) convertView.findViewById(R.id.tv_column3);
		TextView c4 = (TextView) convertView.findViewById(R.id.tv_column4);
		TextView c5 = (TextView) convertView.findViewById(R.id.tv_column5);
		JSONObject son = (JSONObject) getItem(position);
		String dataType = son.optString("DATA_TYPE", "");
		int change = son.optInt("CHANGE");
		String changeMark = SKSQConfig.getPtn(change);
		String sw = J.getJsonDouble(son, "SW", "#0.00");
		String kr = J.getJsonDouble(son, "KR", "#.#");
		String wrz = J.getJsonDouble(son, "WRZ", "#0.00");
		// An empty formatted SW shows a padded dash; otherwise the change mark for CHANGE is
		// appended.
		if (sw.equals("")) {
			sw = "-　　";
		} else {
			sw = sw + changeMark;
		}
		if (kr.equals("")) {
			kr = "-";
		}
		if (wrz.equals("")) {
			wrz = "-";
		}
		c1.setText(J.getJsonString(son, "STNM"));
		c2.setText(sw);
		c3.setText(kr);
		c4.setText(wrz);
		c5.setText(J.getJsonString(son, "XSL"));
		// Double.MAX_VALUE marks a missing value
		double z_num = son.optDouble("SW",Double.MAX_VALUE);
		double wrz_num = son.optDouble("WRZ",Double.MAX_VALUE);
		// Example: SW 8.00 and WRZ 8.00 count as reaching WRZ, so all five columns turn red; a row
		// with no numeric WRZ falls to the default colors. Both branches set every color because
		// views are recycled.
		if(z_num!=Double.MAX_VALUE&&wrz_num!=Double.MAX_VALUE){
			convertView
			.setBackgroundResource( R.drawable.table_row_change);
			c1.setTextColor(z_num >= (wrz_num)? mContext.getResources().getColor(R.color.red): 
				mContext.getResources().getColor(R.color.yqcx_stnm_color));
			c2.setTextColor(z_num >= (wrz_num)? mContext.getResources().getColor(R.color.red): 
				mContext.getResources().getColor(R.color.black));
			c3.setTextColor(z_num >= (wrz_num)? mContext.getResources().getColor(R.color.red): 
				mContext.getResources().getColor(R.color.black));
			c4.setTextColor(z_num >= (wrz_num)? mContext.getResources().getColor(R.color.red): 
				mContext.getResources().getColor(R.color.black));
			c5.setTextColor(z_num >= (wrz_num)? mContext.getResources().getColor(R.color.red): 
				mContext.getResources().getColor(R.color.black));
		}else{
			convertView
			.setBackgroundResource( R.drawable.table_row_change);
			c1.setTextColor(mContext.getResources().getColor(R.color.yqcx_stnm_color));
			c2.setTextColor(mContext.getResources().getColor(R.color.black));
			c3.setTextColor(mContext.getResources().getColor(R.color.black));
			c4.setTextColor(mContext.getResources().getColor(R.color.black));
			c5.setTextColor(mContext.getResources().getColor(R.color.black));
		}

		// DATA_IS_Heji rows, matched ignoring case, override all colors with the station-name
		// color and clear the R.id.value tag, so a reused view never keeps an earlier row's
		// object.
		if (dataType.equalsIgnoreCase("DATA_IS_Heji")) {
			c1.setTextColor(mContext.getResources().getColor(R.color.yqcx_stnm_color));
			c2.setTextColor(mContext.getResources().getColor(R.color.yqcx_stnm_color));
			c3.setTextColor(mContext.getResources().getColor(R.color.yqcx_stnm_color));
			c4.setTextColor(mContext.getResources().getColor(R.color.yqcx_stnm_color));
			c5.setTextColor(mContext.getResources().getColor(R.color.yqcx_stnm_color));
			convertView.setTag(R.id.value, null);
		}else {
			convertView.setTag(R.id.value, son);
		}
		return convertView;
	}

}
