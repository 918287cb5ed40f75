/*
 * Adapter for the detail list: one row per JSON element, showing the reading time and the level
 * followed by its PTN trend mark. The level is coloured against the row's own WRZ and GRZ values,
 * not the activity's levels. getItem returns the row object, and getView also stores it as the
 * view's tag.
 */
package net.synero.jhpda.jhsw;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.synero.jhpda.R;
import net.synero.jhpda.utils.DateUtil;
import net.synero.jhpda.utils.J;

import org.json.JSONArray;
import org.json.JSONObject;

public class JHSWDetailTableRow extends BaseAdapter {

	private Context mContext;
	private JSONArray mData;

	public JHSWDetailTableRow(Context c, JSONArray array) {
		mContext = c;
		mData = array;
	}

	@Override
	public int getCount() {
		// The array must not be null; the activity always passes one, empty when a fetch fails.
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
		if (convertView == null)
			convertView = View.inflate(mContext, R.layout.jhsw_detail_table_tr_layout, null);
		TextView c1 = (TextView) convertView.findViewById(R.id.tv_column1);
		TextView c2 = (TextView) convertView.findViewById(R.id.tv_column2);
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.lllListStation);

		JSONObject son = (JSONObject) getItem(position);

		String ptnString = son.optString("PTN", "");
		// A plain "-" trend mark is shown as the full-width "－".
		if (ptnString.equals("-"))
			ptnString = "－";
		String time = DateUtil.changeDateFormat(J.getJsonString(son, "tm"), "yyyy-MM-dd HH:mm",
				"yyyy-MM-dd HH:mm");
		String sw = J.getJsonDouble(son, "Z", "#0.00");
		c1.setText(time);
		c2.setText(sw + ptnString);
		
		//设置颜色
        double z_num = son.optDouble("Z", Double.MAX_VALUE);
        double wrz_num = son.optDouble("WRZ", Double.MAX_VALUE);
        double grz_num = son.optDouble("GRZ", Double.MAX_VALUE);
        
        // Text colour is set on every call because views are recycled: red at or above GRZ,
        // otherwise black, then orange between WRZ and GRZ. A row without Z stays black.
        if (z_num != Double.MAX_VALUE && z_num >= grz_num) {
          c2.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
          c2.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // This runs after the red or black choice and can turn it orange. With WRZ 10 and GRZ 12,
        // a Z of 11 is orange, 12 is red and 9 stays black. A missing GRZ reads as MAX_VALUE, so
        // any Z at or above WRZ is orange.
        if (z_num >= wrz_num && z_num < grz_num) {
          c2.setTextColor(mContext.getResources().getColor(R.color.orange));
        }
		convertView.setTag(son);
		return convertView;
	}
}
