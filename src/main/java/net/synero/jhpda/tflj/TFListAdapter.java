/*
 * Turns a JSON array of typhoons into list rows, each a checkable text showing the formatted
 * typhoon number followed by the name.
 */
package net.synero.jhpda.tflj;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

import net.synero.jhpda.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TFListAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports no rows.
     */
    private JSONArray mTflist;
    private ArrayList<String> mTfbhList = new ArrayList<String>();
    private Context mContext;
    
    public TFListAdapter(Context context, JSONArray tflist) {
        mTflist = tflist;
        mContext = context;
    }

    public int getCount() {
        return mTflist == null ? 0 : mTflist.length();
    }

    public JSONObject getItem(int position) {
        return mTflist.optJSONObject(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout's root must be a CheckedTextView, because the view is cast to one
            // below.
            convertView = View.inflate(mContext, R.layout.tflj_list_item, null);
        }
        JSONObject obj = getItem(position);
        String name = obj.optString("TYPHOONNAME", "");
        String tfbh = obj.optString("TYPHOONNO", "");
        String nameformat = mContext.getString(R.string.tflj_name);
        // The first four characters of TYPHOONNO and the rest fill the two slots of tflj_name,
        // e.g. "201312" gives "2013" and "12". A number shorter than four characters makes
        // substring throw.
        String no = String.format(nameformat, tfbh.substring(0, 4), tfbh.substring(4));
        CheckedTextView v = (CheckedTextView) convertView;
        v.setText(no + name);
        convertView.setTag(tfbh);
        // Rows are checked from mTfbhList, which stays empty unless setCheckTfbh supplies numbers.
        if (mTfbhList.contains(tfbh)) {
        	v.setChecked(true);
        } else {
        	v.setChecked(false);
        }
        return v;
    }
    
    public void setCheckTfbh(ArrayList<String> tfbh) {
    	// Keeps the given list object itself, so later changes to it show on the next redraw.
    	mTfbhList = tfbh;
    }
}
