/*
 * Adapter for a station table: one row per JSON object, showing the station name, the level SW
 * with a trend mark from JHSWConfig.getPtn, and the WRZ and GRZ levels, each number at two
 * decimals. All four columns take one shared colour, based on where SW stands against that row's
 * WRZ and GRZ. getItem returns the row object, which getView also stores as the view's tag.
 */
package net.synero.jhpda.jhsw;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.synero.jhpda.R;
import net.synero.jhpda.utils.J;

import org.json.JSONArray;
import org.json.JSONObject;

public class JHSWTableRow extends BaseAdapter {

	private Context mContext;
	private JSONArray mData;

	public JHSWTableRow(Context c , JSONArray array) {
		mContext = c;
		mData = array;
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
		// A view is inflated only when none is recycled, so all colours below are set again on
		// every call.
		if (convertView == null) convertView = View.inflate(mContext, R.layout.jhsw_table_column4_tr_layout_, null);
		TextView c1 = (TextView) convertView.findViewById(R.id.tv_column1);
		TextView c2 = (TextView) convertView.findViewById(R.id.tv_column2);
		TextView c3 = (TextView) convertView.findViewById(R.id.tv_column3);
		TextView c4 = (TextView) convertView.findViewById(R.id.tv_column4);
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.lllListStation);
		
		JSONObject son = (JSONObject) getItem(position);
		String changeMark = "";
		// A missing CHANGE reads as 0 before it is mapped to a mark.
		int change = son.optInt("CHANGE");
		
        changeMark = JHSWConfig.getPtn(change);
        c1.setText(J.getJsonString(son, "STNM"));
        c2.setText(J.getJsonDouble(son, "SW","#0.00") + changeMark );
        c3.setText(J.getJsonDouble(son, "WRZ","#0.00"));
        c4.setText(J.getJsonDouble(son, "GRZ","#0.00"));
        double z_num = son.optDouble("SW", Double.MAX_VALUE);
        double wrz_num = son.optDouble("WRZ", Double.MAX_VALUE);
        double grz_num = son.optDouble("GRZ", Double.MAX_VALUE);
        
        // Warning colours apply only when both the level and WRZ are present. A missing value
        // becomes MAX_VALUE and takes the plain colours.
        if (z_num != Double.MAX_VALUE && wrz_num != Double.MAX_VALUE){
            convertView.setBackgroundResource(R.drawable.table_row_change);
            c1.setTextColor(z_num >= wrz_num ? 
                mContext.getResources().getColor(R.color.orange) : mContext.getResources().getColor(R.color.yqcx_stnm_color));
            c2.setTextColor(z_num >= wrz_num ? 
                mContext.getResources().getColor(R.color.orange) : mContext.getResources().getColor(R.color.black));
            c3.setTextColor(z_num >= wrz_num ? 
                mContext.getResources().getColor(R.color.orange) : mContext.getResources().getColor(R.color.black));
            c4.setTextColor(z_num >= wrz_num ? 
                mContext.getResources().getColor(R.color.orange) : mContext.getResources().getColor(R.color.black));
            // Red replaces orange once SW reaches GRZ. With WRZ 10 and GRZ 12, an SW of 9.5 keeps
            // the plain colours, 11 is all orange and 12.3 is all red. A missing GRZ reads as
            // MAX_VALUE, so that row never turns red.
            if (z_num >= grz_num) {
              c1.setTextColor(mContext.getResources().getColor(R.color.red));
              c2.setTextColor(mContext.getResources().getColor(R.color.red));
              c3.setTextColor(mContext.getResources().getColor(R.color.red));
              c4.setTextColor(mContext.getResources().getColor(R.color.red));
            }
        } else {
            // Same background as the other branch; only the text colours fall back to the plain
            // ones.
            convertView.setBackgroundResource(R.drawable.table_row_change);
            c1.setTextColor(mContext.getResources().getColor(R.color.yqcx_stnm_color));
            c2.setTextColor(mContext.getResources().getColor(R.color.black));
            c3.setTextColor(mContext.getResources().getColor(R.color.black));
            c4.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        
		convertView.setTag(son);
		return convertView;
	}
}
