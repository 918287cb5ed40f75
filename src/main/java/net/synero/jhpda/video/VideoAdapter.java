/*
 * Feeds a JSONArray of groups to an ExpandableListView. Each group has an "adnm" name and a "NEXT"
 * array of children with "vname". Each child row and its map icon are tagged with the child
 * JSONObject. A tap on the icon goes through onClick to the ToMapClickListener passed in at
 * construction.
 */
package net.synero.jhpda.video;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.synero.jhpda.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoAdapter extends BaseExpandableListAdapter implements OnClickListener {

	/**
	 * Receives every map-icon tap from any child row.
	 */
	ToMapClickListener listener;
	private Context mContext;
	private JSONArray mArray;

	public VideoAdapter(Context context, JSONArray array, ToMapClickListener lsListener) {
		mContext = context;
		mArray = array;
		listener = lsListener;
	}

	// 获取指定组位置、指定子列表项处的子列表项数据
	public JSONObject getChild(int groupPosition, int childPosition) {
		// Assumes every group has a NEXT array; a group without one throws.
		return getGroup(groupPosition).optJSONArray("NEXT").optJSONObject(childPosition);
	}

	// 获取指定组位置、指定子列表项处的子列表项ID
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	// 获取子列表项View
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled row is reused, so its tags and text are overwritten below for the new
		// position.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.video_item_layout, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_video);
		ImageView img = (ImageView) convertView.findViewById(R.id.imgmap);
		// The adapter itself handles icon clicks, and the icon's tag tells which child was tapped.
		img.setOnClickListener(this);
		JSONObject obj = getChild(groupPosition, childPosition);
		tvName.setText(obj.optString("vname"));
		convertView.setTag(obj);
		img.setTag(obj);
		return convertView;
	}

	// 获取指定组中的子列表项个数
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).optJSONArray("NEXT").length();
	}

	public JSONObject getGroup(int groupPosition) {
		return mArray.optJSONObject(groupPosition);
	}

	public int getGroupCount() {
		// A null array gives zero groups, so the per-group methods are never asked for data.
		return mArray == null ? 0 : mArray.length();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.video_group_item_layout, null);
		}
		// The group layout's root is itself the TextView.
		TextView tvName = (TextView) convertView;
		tvName.setText(getGroup(groupPosition).optString("adnm"));
		Resources res = mContext.getResources();
		Drawable img_off = res.getDrawable(R.drawable.icon_video_down);
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight()); // 设置边界
		Drawable img_on = res.getDrawable(R.drawable.icon_video_up);
		// Both icons take the down icon's size, so the text does not shift when a group opens.
		img_on.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight()); // 设置边界
		if (!isExpanded) {
			tvName.setCompoundDrawables(img_off, null, null, null);
		} else {
			tvName.setCompoundDrawables(img_on, null, null, null);
		}
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public static interface ToMapClickListener {
		public void clickListener(View v);
	}

	private static class ViewHoler {
		TextView tvName;
		ImageView img;
	}

	@Override
	public void onClick(View v) {
		// The icon view is passed on unchanged, with its child JSONObject as its tag.
		listener.clickListener(v);
	}
}
