/*
 * Shows one reservoir's JSON record as a two-column list with one row per field: the left cell
 * holds a display label and the right cell holds the field's value. The constructor picks a label
 * map from GqDetailJsonParser by reservoir type, then flattens its keys into a list whose order
 * sets the row order. getView looks up each row's key in both the map and the JSON object. Tapping
 * a row records its position and redraws the list, so that only that row is highlighted.
 */
package net.synero.jhpda.gqxx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.synero.jhpda.R;

import org.json.JSONObject;

/**
 * 详情列表adapter
 */
public class GqDetailAdapter extends BaseAdapter {

    private Context mContext;
    private JSONObject mObj = null;// 详情数据
    private String mType;// 水库类型
    private HashMap<String, Object> mKeyValueMap;// 详情字段与中文名称键值对
    private ArrayList<String> mKeyList;// json字段名称list，用于index对应json对应数据
    private int mPressPosition = -1; // 按下的位置 用于点击效果显示


    public GqDetailAdapter(Context c, JSONObject obj, String type) {
        this.mContext = c;
        this.mObj = obj;
        mType = type;
        // Both spellings of the 小一型 type get the shorter field set. Any other value, including
        // null, uses the other set.
        if ("小一型".equalsIgnoreCase(mType) || "小一型水库".equalsIgnoreCase(mType)) {
            mKeyValueMap = GqDetailJsonParser.mXiaoYiXingTypeHashMap;
        } else {
            mKeyValueMap = GqDetailJsonParser.mOtherTypeHashMap;
        }
        // The maps are LinkedHashMaps, so the key list follows their insertion order and the rows
        // appear in that order.
        mKeyList = createKeyList(mKeyValueMap);
    }

    @Override
    public int getCount() {
        // With no record the list is empty. Otherwise there is one row per label key, whether or
        // not the JSON contains that key.
        return mObj == null ? 0 : mKeyList.size();
    }

    @Override
    public Object getItem(int position) {
        return mObj;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gqxx_detail_listview_item, null);
            holder = new ViewHolder();
            holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
            holder.tvRight = (TextView) convertView.findViewById(R.id.tv_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String jsonKey = mKeyList.get(position);
        // Labels are either Strings or a SpannableStringBuilder, and both are CharSequences, so
        // the superscript in the area label is kept.
        holder.tvLeft.setText((CharSequence) mKeyValueMap.get(jsonKey));
        // A key that is missing from the record shows as an empty value.
        holder.tvRight.setText(mObj.optString(jsonKey, ""));

        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only one row is marked at a time. notifyDataSetChanged rebinds every visible
                // row, so the previously marked row loses its highlight.
                mPressPosition = position;
                notifyDataSetChanged();
            }
        });
        // 列表点击变色
        if (mPressPosition == position) {
            convertView.setBackgroundResource(R.color.common_list_item_fouce_color);
        } else {
            convertView.setBackgroundResource(R.color.common_list_item_normal_color);
        }
        return convertView;

    }

    private ArrayList<String> createKeyList(HashMap<String, Object> valueMap) {
        ArrayList<String> keyList = new ArrayList<String>();
        Set<String> keySet = valueMap.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            keyList.add(it.next());
        }
        return keyList;
    }

    class ViewHolder {
        TextView tvLeft;
        TextView tvRight;
    }
}
