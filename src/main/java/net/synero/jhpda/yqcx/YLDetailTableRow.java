/*
 * Binds a JSON array of time-value rows to a two-column row layout: the first column shows the TM
 * time and the second shows YL with the pattern "#0.0". Unlike the holder-based tables, it looks
 * up its text views on every call and stores the row's JSON object in the default tag.
 */
package net.synero.jhpda.yqcx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.synero.jhpda.R;
import net.synero.jhpda.config.DateConfig;
import net.synero.jhpda.utils.DateUtil;
import net.synero.jhpda.utils.J;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 降雨量明细-数据适配器
 *
 *
 */
public class YLDetailTableRow extends BaseAdapter {

    private Context mContext;
    /**
     * Must be non-null, because getCount reads its length without a check.
     */
    private JSONArray mData;

    public YLDetailTableRow(Context c , JSONArray data){
        this.mContext = c;
        this.mData = data;
    }

    /**
     * 适配器的总数
     * @return
     */
    @Override
    public int getCount() {
        return mData.length() ;
    }

    @Override
    public Object getItem(int position) {
        // Null for an out-of-range index or a non-object entry.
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

        TextView tm;
        TextView drp;
        // Only new rows are inflated; a recycled row is reused as is, but its views are still
        // found again below each time.
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.yq_detail_table_tr_layout, null);
        }
        tm = (TextView) convertView.findViewById(R.id.tv_column1);
        drp =  (TextView) convertView.findViewById(R.id.tv_column2);
        LinearLayout lyStation = (LinearLayout) convertView.findViewById(R.id.lllListStation);

        JSONObject son = (JSONObject) getItem(position);
        // The raw TM string first goes through DateConfig.repalceTime, then through
        // DateUtil.changeDateFormat, with "yyyy-MM-dd HH:mm" given as both the source and target
        // pattern.
        String time = DateUtil.changeDateFormat(DateConfig.repalceTime(J.getJsonString(son,
                "TM")), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
        tm.setText(time);
        drp.setText(J.getJsonDouble(son,"YL","#0.0"));

        // Code that reads the row object back must use the plain getTag(), not the R.id.value key
        // used by the other tables.
        convertView.setTag(son);

        return convertView;
    }
}
