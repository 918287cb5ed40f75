/*
 * Binds a JSON array of station rows to a three-column row layout: the first column shows ADNM,
 * the second shows STNM in the yqcx_stnm_color colour, and the third shows YL with the pattern
 * "#0.0". New rows keep a view holder in the default tag for reuse, and every row carries its JSON
 * object under the R.id.value tag.
 */
package net.synero.jhpda.yqcx;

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

public class YLTableRow extends BaseAdapter {

    private Context mContext;
    /**
     * Must be non-null, because getCount reads its length with no check.
     */
    private JSONArray mData;

    private static class ViewHoler {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        LinearLayout lyStation;
    }

    public YLTableRow(Context c, JSONArray data) {
        this.mContext = c;
        this.mData = data;
    }

    /**
     * 适配器的总数
     *
     * @return
     */
    @Override
    public int getCount() {
        return mData.length();
    }

    @Override
    public Object getItem(int position) {
        // Null for an index out of range or an entry that is not a JSON object.
        return mData.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * 实例化界面
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoler holder;
        if (convertView == null) {
            holder = new ViewHoler();
            convertView = View.inflate(mContext,
                    R.layout.yq_table_column3_tr_layout, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv_column1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv_column2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv_column3);
            // Every row uses the same colour, so setting it once at inflation is enough, and
            // recycled rows keep it.
            holder.tv2.setTextColor(mContext.getResources().getColor(R.color.yqcx_stnm_color));
            holder.lyStation = (LinearLayout) convertView.findViewById(R.id.lllListStation);
            convertView.setTag(holder);
        } else {
            // A recycled row already has its views and colour, so only the text is refreshed
            // below.
            holder = (ViewHoler) convertView.getTag();
        }
        JSONObject son = (JSONObject) getItem(position);
        holder.tv1.setText(J.getJsonString(son, "ADNM"));
        holder.tv2.setText(J.getJsonString(son, "STNM"));
        holder.tv3.setText(J.getJsonDouble(son, "YL",
                "#0.0"));
        // A keyed tag is used so the row object does not replace the holder in the default tag.
        convertView.setTag(R.id.value, son);
        return convertView;
    }
}
