/*
 * Adapts the reading array from a load to list rows, each showing the time, the level with its PTN
 * mark, and the capacity. The level is shown in red when it reaches that row's own WRZ. The
 * activity builds a new adapter for every load and always passes a non-null array.
 */
package net.synero.jhpda.sksq;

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

public class SKSQDetailTableRow extends BaseAdapter {
	/**
	 * One JSON object per row; getCount and getItem read it directly.
	 */
	private JSONArray mData;
	private Context mContext;

	public SKSQDetailTableRow(Context context, JSONArray datas) {
		mContext = context;
		mData = datas;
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
		if (convertView == null) {
			// Rows are recycled, so every field and color below is set on each call.
			convertView = View.inflate(mContext,
					R.layout.sksq_detail_table_tr_layout, null);
		}
		TextView column1View = (TextView) convertView.findViewById(R.id.tv_column1);
		TextView column2View = (TextView) convertView.findViewById(R.id.tv_column2);
		TextView column3View = (TextView) convertView.findViewById(R.id.tv_column3);
		LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.lllListStation);
		JSONObject son = (JSONObject) getItem(position);
		String ptnString = son.optString("PTN","");
		// A PTN of "-" is swapped for the full-width dash before being appended to the level.
		if(ptnString.equals("-")) {
			ptnString = "－";
		}
		String time = DateUtil.changeDateFormat(J.getJsonString(son, "tm"),"yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm");
		column1View.setText(time);
		column2View.setText(J.getJsonDouble(son, "RZ", "#0.00")+ptnString);
		column3View.setText(J.getJsonDouble(son, "KR", "#"));
		double z_num = son.optDouble("RZ", Double.MAX_VALUE);
		double wrz_num = son.optDouble("WRZ", Double.MAX_VALUE);
		// Each row is compared against its own WRZ rather than the activity's value; a row without
		// RZ is never over it.
		if (z_num != Double.MAX_VALUE && z_num >= (wrz_num)) {
			column2View.setTextColor(mContext.getResources().getColor(R.color.red));
		}else {
			// Resetting to black keeps a recycled row from keeping the red of an earlier position.
			column2View.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		// The row's JSON object is stored on the view as its tag.
		convertView.setTag(son);
		return convertView;

	}

}
