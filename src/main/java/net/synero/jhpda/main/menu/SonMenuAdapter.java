/*
 * Turns the APPNODE array of an app JSON object into list rows for a ListView, one per child entry
 * whose APPSHOW is true. The constructor filters the array once into mObj, and the count, item and
 * view methods all index that filtered copy. Each row shows the entry's icon, found under the
 * network image path's icons folder, with APPNAME as text. The entry object is set as the row's
 * tag for the click handler.
 */
package net.synero.jhpda.main.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.synero.jhpda.R;
import net.synero.jhpda.common.Icon;
import net.synero.jhpda.config.Common;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SonMenuAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray mObj;    
    private String mDir;
    
    public SonMenuAdapter(Context c, JSONObject app) {
        this.mContext = c;
        // Icon directory, computed once here and prefixed to every icon file name.
        mDir = Common.getNetImagePath(c) + "/icons/";
        filter(app.optJSONArray("APPNODE")); 
    }
    
    // keeps only the child entries marked as visible
    private void filter(JSONArray app) {
        // Example: APPNODE holding three entries with only the second hidden gives a count of 2,
        // and position 1 is the third entry.
        this.mObj = new JSONArray();
        int len = app.length();
        for (int i=0; i<len; i++) {
            JSONObject son = app.optJSONObject(i);
            // An entry with no APPSHOW key counts as hidden.
            boolean isShow = son.optBoolean("APPSHOW", false);
            if (isShow) {
                this.mObj.put(son);
            }
        }
    }

    @Override
    public int getCount() {
        return mObj.length();
    }

    @Override
    public Object getItem(int position) {
        return mObj.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every field is set again below.
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.menu_son_item, null);
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        TextView tv = (TextView) convertView.findViewById(R.id.text);
        JSONObject obj = (JSONObject) getItem(position);
        String key = obj.optString("APPCODE", "");
        String txt = obj.optString("APPNAME", "");
        // Only the first ';'-separated path is used. A missing ICONBYANDROID gives an empty
        // string, which splits into no parts and takes the else branch.
        String[] url = StringUtils.split(obj.optString("ICONBYANDROID"), ';');
        if (url.length > 0) {
            String file = Common.getFileName(url[0]);
            file = mDir + file;
            img.setImageDrawable(Icon.getIcon(file, key, mContext));
        }
        else {
            img.setImageDrawable(Icon.getIcon("", key, mContext));
        }       
        tv.setText(txt);
        
        // Must be set on every call, since a recycled view still holds its previous entry.
        convertView.setTag(obj);
        return convertView;
    }

}
