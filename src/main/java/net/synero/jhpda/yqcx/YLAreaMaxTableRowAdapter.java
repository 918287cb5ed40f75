/*
 * Binds a JSON array of area rows to a three-column row layout: the first column comes from ADNM,
 * the second from MAXSTNM, and the third from MAXYL with the pattern "#0.0". Rows are recycled
 * through a holder kept in the view's default tag, while the row's JSON object goes under the
 * R.id.value tag so it can be read back from the view.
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

/**
 * 行政区降雨量最大值的适配器
 */
public class YLAreaMaxTableRowAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * Held by reference and never null-checked, so it must be non-null because getCount reads its
     * length directly.
     */
    private JSONArray mData;

    private static class ViewHoler {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        LinearLayout lyStation;
    }

    public YLAreaMaxTableRowAdapter(Context c, JSONArray data) {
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
        // optJSONObject returns null for an index out of range or for an entry that is not a JSON
        // object.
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
        // Inflation and view lookups happen only for a new row, and a recycled row brings its
        // holder back from the default tag.
        if (convertView == null) {
            holder = new ViewHoler();
            convertView = View.inflate(mContext,
                    R.layout.yq_table_column3_tr_layout, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv_column1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv_column2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv_column3);
            holder.lyStation = (LinearLayout) convertView.findViewById(R.id.lllListStation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoler) convertView.getTag();
        }
        JSONObject son = (JSONObject) getItem(position);
        holder.tv1.setText(J.getJsonString(son, "ADNM"));
        holder.tv2.setText(J.getJsonString(son, "MAXSTNM"));
        holder.tv3.setText(J.getJsonDouble(son, "MAXYL",
                "#0.0"));
        // The keyed tag keeps the row object apart from the holder in the default tag, so both
        // survive reuse.
        convertView.setTag(R.id.value, son);
        return convertView;
    }
}
