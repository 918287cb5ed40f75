/*
 * Builds the expandable list for the hydrology screen from a JSON array with one object per group.
 * Each group header shows the object's "tablename" and an arrow that changes when the group opens
 * or closes. Each group always has exactly one child, which shows a picture for that group. For
 * group index 2 the picture is a remote image in a WebView; for the others it is a local drawable
 * taken by position from imgs.
 */
package net.synero.jhpda.hydrology;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.synero.jhpda.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class HydrologyExtListAdapter extends BaseExpandableListAdapter {

	private JSONArray mAryData;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Matched to groups by position, so group 0 uses the first entry and group 3 the fourth. Group
	 * 2 loads its image into the WebView, so the third entry is not shown.
	 */
	int[] imgs={R.drawable.sw_jhhlqk,R.drawable.sw_jhqx,R.drawable.sw_jhmy,R.drawable.sw_jh,
			R.drawable.sw_by,R.drawable.sw_hs,R.drawable.sw_jhsw,R.drawable.sw_jhfl,R.drawable.sw_hslx,
			R.drawable.sw_lxsw,R.drawable.sw_lxfl,R.drawable.sw_sk};
	public HydrologyExtListAdapter(Context context, JSONArray ary) {
		mContext = context;
		mAryData = ary;
		// Used for group headers; child rows are inflated with View.inflate instead.
		inflater = (LayoutInflater) mContext
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's whole "GROUP_ITEMS" array whatever childPosition is; getChildView
		// does not call it.
		JSONObject json = mAryData.optJSONObject(groupPosition);
		return json.optJSONArray("GROUP_ITEMS");
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHoler holer;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.hydrology_son_list, null);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}
		// Both views are looked up again on every bind, because child rows store no tag.
		ImageView mView=(ImageView) convertView.findViewById(R.id.img_hy);
		WebView mWebView =(WebView) convertView.findViewById(R.id.web);
		// Each branch sets the visibility of both views, because a recycled row may have been
		// bound to another group. Wide viewport with overview mode zooms the page out so the image
		// fits the view width.
		if (groupPosition==2) {
			mWebView.setVisibility(View.VISIBLE);
			mView.setVisibility(View.GONE);
			mWebView.loadUrl("http://images.example/APPIcon/android/sw_jhmy.png");
			WebSettings settings = mWebView.getSettings();
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
		}else {

			mWebView.setVisibility(View.GONE);
			mView.setVisibility(View.VISIBLE);
			mView.setImageResource(imgs[groupPosition]);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per group, whatever GROUP_ITEMS holds; that child is the picture row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		JSONObject groupItem = (JSONObject) mAryData.opt(groupPosition);
		// A group with no "tablename" gets an empty header.
		return groupItem.optString("tablename", "");
	}

	@Override
	public int getGroupCount() {
		// A null array gives an empty list instead of a crash.
		return mAryData == null ? 0 : mAryData.length();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The fresh holder is used only when inflating; recycled views reuse the holder stored in
		// their tag.
		Group mGroup = new Group();
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.hydrology_group_item_layout,
					null);
			mGroup.name = (TextView) view.findViewById(R.id.tv_name);
			mGroup.mLayout = (RelativeLayout) view.findViewById(R.id.ly_group);
			mGroup.mImg=(ImageView) view.findViewById(R.id.img_right);
			view.setTag(mGroup);
		} else {
			mGroup = (Group) view.getTag();
		}
		// Set on every bind, because a recycled header may still show another group's arrow.
		if (isExpanded) {
			mGroup.mImg.setBackgroundResource(R.drawable.hydrology_list_jts);
		} else {
			mGroup.mImg.setBackgroundResource(R.drawable.hydrology_list_jsx);
		}

		String name = (String) getGroup(groupPosition);
		mGroup.name.setText(name);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// IDs are just positions, so they do not stay stable when the data changes.
		return false;
	}
	
	class Group {
		TextView name;
		RelativeLayout mLayout;
		ImageView mImg;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Picture rows are not selectable, so the list reports no child selection.
		return false;
	}
	private static class ViewHoler {
		ImageView img;
	}

}
