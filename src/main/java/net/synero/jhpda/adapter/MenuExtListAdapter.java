/*
 * Drives an expandable list whose groups are the JSON objects of the held array, each shown as a
 * header with its GROUP_NAME and a single child row holding a grid. Every child bind builds a
 * fresh MenuAdapter over that group's GROUP_ITEMS, so only apps with APPSHOW true appear. The
 * adapter registers itself as each grid's item listener and hands the tapped cell view straight to
 * the supplied MenuClickListener.
 */
package net.synero.jhpda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.synero.exview.gridview.GridViewCustom;
import net.synero.jhpda.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc：推荐应用列表数据适配器
 */

public class MenuExtListAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener {

    private Context mContext;
    private JSONArray mJsonData;
    private String mModuleData;
    private MenuClickListener mListener;
    private LayoutInflater inflater;

    /**
     * Called with the clicked view. Its tag carries the app entry: the JSONObject itself from
     * MenuRecyclerAdapter, or the MenuAdapter holder from this adapter's grid cells.
     */
    public interface MenuClickListener {
        void clickListener(View convertView);
    }

    public MenuExtListAdapter(Context context, JSONArray ary, MenuClickListener listener) {
        this.mContext = context;
        this.inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        this.mListener = listener;
        filter(ary);
    }

    /**
     * 设置数据源，为空时保留原数据
     *
     * @param app 数据源
     */
    public void filter(JSONArray app) {
        // Only swaps the reference and does not notify, so an attached list redraws only when
        // something else triggers it; a null argument leaves mJsonData unchanged, which stays null
        // if the constructor also got null.
        if (app != null) {
            this.mJsonData = app;
        }
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored: the one child of a group stands for the group's whole
        // GROUP_ITEMS array, which optJSONArray returns as null when the key is absent.
        return ((JSONObject) getGroup(groupPosition)).optJSONArray("GROUP_ITEMS");
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHoler holder = new ViewHoler();
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.menu_syson_list, null);
            holder.gridViewCustom = (GridViewCustom) convertView.findViewById(R.id.menu_gridview);
            // Set only when the row is first inflated; a recycled row keeps its grid and listener
            // and just gets a new adapter below.
            holder.gridViewCustom.setOnItemClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoler) convertView.getTag();
        }
        JSONArray son = (JSONArray) getChild(groupPosition, childPosition);
        // The adapter is rebuilt on every bind, so each rebind filters the group's items again.
        MenuAdapter menuAdapter = new MenuAdapter(mContext, son);
        holder.gridViewCustom.setAdapter(menuAdapter);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        JSONArray childAry = ((JSONObject) getGroup(groupPosition)).optJSONArray("GROUP_ITEMS");
        // 每个分组只有一个子项，即整个应用九宫格
        size = 1;
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mJsonData.optJSONObject(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null array reports zero groups instead of failing on length().
        return mJsonData == null ? 0 : mJsonData.length();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        Group mGroup = new Group();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.menu_group_item_layout, null);
            mGroup.name = (TextView) convertView.findViewById(R.id.tv_name);
            mGroup.mLayout = (LinearLayout) convertView.findViewById(R.id.ly_group);
            convertView.setTag(mGroup);
        } else {
            mGroup = (Group) convertView.getTag();
        }
        String name = ((JSONObject) getGroup(groupPosition)).optString("GROUP_NAME");
        int childrenSize = getChildrenCount(groupPosition);

        mGroup.name.setText(name);
        return convertView;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable themselves; taps are handled per cell by the grid's
        // listener set in getChildView.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the cell view is forwarded; position and id are dropped, so the listener has to
        // read the entry from the view's tag.
        mListener.clickListener(view);
    }

    class Group {
        LinearLayout mLayout;
        TextView name;
    }

    private static class ViewHoler {
        GridViewCustom gridViewCustom;
    }
}
