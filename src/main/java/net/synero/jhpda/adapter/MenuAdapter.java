/*
 * Backs an app-icon grid with a JSONArray of app entries, keeping only those whose APPSHOW flag is
 * true. The constructor and addItem both run filter, which replaces the held array. getView then
 * reads the entry at a position and resolves its icon from the first ICONBYANDROID URL under the
 * local icon directory. It also stores the entry on the cell's holder, so a click handler can
 * reach it through the view's tag.
 */
package net.synero.jhpda.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;

import net.synero.exview.gridview.MenuImage;
import net.synero.jhpda.R;
import net.synero.jhpda.common.Icon;
import net.synero.jhpda.config.Common;
import net.synero.jhpda.utils.FileUtil;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc: 自定义的GridView需要适配器等数据
 */

public class MenuAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray mObj = null;
    private String mDir;

    public MenuAdapter(Context c, JSONArray obj) {
        mContext = c;
        // Computed once; each icon path below is this directory plus the file name taken from a
        // URL.
        mDir = Common.getIconPath(c) + File.separator;
        filter(obj);
    }

    /**
     * 过滤数据源 APPSHOW=true 的应用，
     *
     * @param app 数据源
     */
    private void filter(JSONArray app) {
        // A fresh array is made on every call, so earlier entries are dropped rather than merged,
        // even through addItem; a null source leaves the grid empty.
        mObj = new JSONArray();
        if (app != null) {
            int len = app.length();
            for (int i = 0; i < len; i++) {
                JSONObject son = app.optJSONObject(i);
                // Entries lacking APPSHOW count as hidden, since the default passed here is false.
                if (son.optBoolean("APPSHOW", false)) {
                    mObj.put(son);
                }
            }
        }
    }

    /**
     * 添加数据源
     *
     * @param app 数据源
     */
    public void addItem(JSONArray app) {
        filter(app);
        notifyDataSetChanged();
    }

    /**
     * 清空数据源
     */
    public void clear() {
        mObj = new JSONArray();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObj == null ? 0 : mObj.length();
    }

    @Override
    public Object getItem(int position) {
        return mObj != null ? mObj.optJSONObject(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoler holer = new ViewHoler();
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.menu_gridview_item, null);
            holer.img = (MenuImage) convertView.findViewById(R.id.menu_gridview_item_img);
            holer.tv = (TextView) convertView.findViewById(R.id.menu_gridview_item_title);
            convertView.setTag(holer);

        } else {
            holer = (ViewHoler) convertView.getTag();
        }
        JSONObject son = mObj.optJSONObject(position);
        String file = null;
        String key = son.optString("APPCODE");
        // Only the part after the first underscore is kept as the icon key, e.g. "OA_MAIL" gives
        // "MAIL"; with two underscores, "A_B_C" gives "B".
        if (key.contains("_")) {
            String[] arr = key.split("_");
            key = arr[1];
        }
        // Adjacent semicolons are collapsed by the split, and only the first URL is used; with no
        // URLs the icon is looked up by key alone with an empty path.
        String[] url = StringUtils.split(son.optString("ICONBYANDROID"), ';');
        if (url.length > 0) {
            file = FileUtil.getFileNameByUrl(url[0]);
            file = mDir + file;
            holer.img.setImageDrawable(Icon.getIcon(file, key, mContext));
        } else {
            holer.img.setImageDrawable(Icon.getIcon("", key, mContext));
        }
        holer.tv.setText(son.optString("APPNAME"));
        holer.obj = son;
        return convertView;
    }

    public static class ViewHoler {
        public JSONObject obj;
        MenuImage img;
        TextView tv;
    }
}
