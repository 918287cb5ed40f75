/*
 * Adapter that turns each JSON row of a water-level array into one table line: time, level with a
 * trend suffix, and flow. The level text is coloured from that row's own WRZ and GRZ. It keeps the
 * array it was given, and getCount reads the array's length on every call.
 */
package net.synero.jhpda.jhsq;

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

public class JHSQDetailTableRow extends BaseAdapter {
    private Context mContext;
    private JSONArray mData;
    public JHSQDetailTableRow(Context c, JSONArray array) {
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, but the column views are looked up again on each call.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.jhsq_detail_table_tr_layout, null);
        }

        TextView column1 = (TextView)convertView.findViewById(R.id.tv_column1);
        TextView column2 = (TextView)convertView.findViewById(R.id.tv_column2);
        TextView column3 = (TextView)convertView.findViewById(R.id.tv_column3);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.lllListStation);

        JSONObject son =  (JSONObject) getItem(position);

        // The PTN suffix is added after the level; "-" is shown as the full-width "－".
        String ptnString = son.optString("PTN", "");
        String time = DateUtil.changeDateFormat(J.getJsonString(son, "tm"),"yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
        String sw = J.getJsonDouble(son , "Z", "#0.00");
        if(ptnString.equals("-")){
            ptnString = "－";
        }
        column1.setText(time);
        column2.setText(sw + ptnString);
        column3.setText(J.getJsonDouble(son , "Q", "#"));

        double z_num = son.optDouble("Z", Double.MAX_VALUE);
        // Thresholds come from each row's own WRZ and GRZ, not from the activity's values; a row
        // without Z is over neither.
        double wrz_num = son.optDouble("WRZ", Double.MAX_VALUE);
        double grz_num = son.optDouble("GRZ", Double.MAX_VALUE);
        // Red when Z ≥ GRZ, black otherwise; orange then replaces either colour when WRZ ≤ Z <
        // GRZ. With WRZ 10 and GRZ 12, Z 11 gives orange and Z 12 gives red. A row without WRZ is
        // never orange.
        if(z_num != Double.MAX_VALUE && z_num >= grz_num){
            column2.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            column2.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        if(z_num >= wrz_num && z_num < grz_num){
            column2.setTextColor(mContext.getResources().getColor(R.color.orange));
        }
        // The tag holds the row's JSONObject, so click handlers can read the row from the view.
        convertView.setTag(son);

        return convertView;
    }
}
