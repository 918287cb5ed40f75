/*
 * Binds a JSON array of area rows to a two-column row layout: the first column shows the ADNM
 * name, and the second shows AVGVAL with the pattern "#0.0". New rows store a holder in the
 * default tag; recycled rows reuse it, and every row also carries its JSON object under the
 * R.id.value tag.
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
 * 行政区降雨量均值的适配器
 */
public class YLAvgTableRowAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must be non-null, since getCount reads its length with no check.
     */
    private JSONArray mData;

    private static class ViewHoler {
        TextView tv1;
        TextView tv2;
        LinearLayout lyStation;
    }

    public YLAvgTableRowAdapter(Context c, JSONArray data) {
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
        // Returns null for an index out of range or an entry that is not a JSON object.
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
        // Views are looked up once per inflated row and then reached through the holder on reuse.
        if (convertView == null) {
            holder = new ViewHoler();
            convertView = View.inflate(mContext,
                    R.layout.yq_table_column2_tr_layout, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv_column1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv_column2);
            holder.lyStation = (LinearLayout) convertView.findViewById(R.id.lllListStation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoler) convertView.getTag();
        }
        JSONObject son = (JSONObject) getItem(position);
        String adnm = J.getJsonString(son, "ADNM");
        // When ADNM is exactly "全市", the first column shows two escaped characters separated by
        // four spaces instead; any other name appears unchanged.
        holder.tv1.setText(adnm.equals("全市") ? "\u5168" + "    " + "\u5e02"
                : adnm);
        holder.tv2.setText(J.getJsonDouble(son, "AVGVAL",
                "#0.0"));
        // A keyed tag is used because the default tag already holds the view holder.
        convertView.setTag(R.id.value, son);
        return convertView;
    }

}
