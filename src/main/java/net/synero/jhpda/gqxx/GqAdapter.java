/*
 * Adapts a JSONArray of reservoir objects to list rows. getView reuses row views through a
 * ViewHolder, shows two text fields from each object, and stores the object's JSON text on the
 * row. It gives the pressed row its own colour. setPressPosition changes which row is pressed and
 * redraws the list.
 */
package net.synero.jhpda.gqxx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.synero.jhpda.R;
import net.synero.jhpda.config.JsonKey;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 水库列表adapter
 */
public class GqAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray mData = null;// 水库列表数据
    /**
     * -1 matches no row, so nothing is highlighted until setPressPosition is called.
     */
    private int mPressPosition = -1; // 按下的位置 用于点击效果显示

    public GqAdapter(Context c, JSONArray ary) {
        this.mContext = c;
        this.mData = ary;
    }

    /**
     * 设置按下的位置，刷新列表显示点击效果
     */
    public void setPressPosition(int position) {
        mPressPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject yields null for an index out of range or for an element that is not an
        // object.
        return mData.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row keeps its holder in the plain tag, so the view lookups run only when a
        // row is first inflated. The keyed tag set below sits beside that holder and does not
        // replace it.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gqxx_detail_listview_item, null);
            holder = new ViewHolder();
            holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
            holder.tvRight = (TextView) convertView.findViewById(R.id.tv_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject son = (JSONObject) getItem(position);
        // 左边水库名称，右边水库类型
        holder.tvLeft.setText(son.optString(JsonKey.JSON_SKNAME, ""));
        holder.tvRight.setText(son.optString(JsonKey.JSON_SKTYPE, ""));
        // The list's item click reads the row's JSON text back from this tag and hands it to the
        // detail screen.
        convertView.setTag(R.id.value, son.toString());
        // 列表点击变色
        if (mPressPosition == position) {
            // The background is set on every bind, not only for the pressed row, because a
            // recycled view may still carry the highlight from another position.
            convertView.setBackgroundResource(R.color.common_list_item_fouce_color);
        } else {
            convertView.setBackgroundResource(R.color.common_list_item_normal_color);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvLeft;
        TextView tvRight;
    }
}
