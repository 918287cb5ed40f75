/*
 * Feeds an expandable list from a JSON array of group objects, each holding a GROUP_NAME and a
 * GROUP_ITEMS array of row objects. Group views show the name with a down or up arrow depending on
 * expansion, while child views fill the five text columns of a table row layout from a row
 * object's fields. A row whose SW and WRZ are both numbers, with SW at least WRZ, is drawn in red
 * on its own background. Both view methods reuse convertView and keep the looked-up views in a
 * holder on the view's tag.
 */
package net.synero.jhpda.sksq;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.synero.jhpda.R;
import net.synero.jhpda.utils.J;

import org.json.JSONArray;
import org.json.JSONObject;

public class SKSQExtListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private JSONArray mJsonData;
	private LayoutInflater inflater;

	public SKSQExtListAdapter(Context context, JSONArray ary) {
		mContext = context;
		mJsonData = ary;
		// The inflater is fetched once here for getGroupView; child rows are inflated through
		// View.inflate instead.
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Reads the same GROUP_ITEMS array that getChildrenCount measures, so positions the list
		// passes in stay below that array's length.
		JSONArray childAry = ((JSONObject) getGroup(groupPosition))
				.optJSONArray("GROUP_ITEMS");
		return childAry.optJSONObject(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, matching hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHoler holder = null;
		// Only a new view is inflated and searched; the holder is stored as the view's tag so a
		// recycled view skips findViewById.
		if (convertView == null) {
			holder = new ViewHoler();
			convertView = View.inflate(mContext,
					R.layout.sksq_table_column5_tr_layout_, null);
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.tv_column1);
			holder.tv2 = (TextView) convertView
					.findViewById(R.id.tv_column2);
			holder.tv3 = (TextView) convertView
					.findViewById(R.id.tv_column3);
			holder.tv4 = (TextView) convertView
					.findViewById(R.id.tv_column4);
			holder.tv5 = (TextView) convertView
					.findViewById(R.id.tv_column5);
			// The spare bottom view is hidden once, when the row is inflated.
			convertView.findViewById(R.id.v_spare_bottom)
					.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		JSONObject son = (JSONObject) getChild(groupPosition, childPosition);
		String dataType = son.optString("DATA_TYPE", "");
		int change = son.optInt("CHANGE");
		String changeMark = SKSQConfig.getPtn(change);
		String sw = J.getJsonDouble(son, "SW", "#0.00");
		String kr = J.getJsonDouble(son, "KR", "#.#");
		String wrz = J.getJsonDouble(son, "WRZ", "#0.00");
		// An empty formatted SW shows a padded dash with no change mark; otherwise the mark chosen
		// by SKSQConfig.getPtn from CHANGE follows the number.
		if (sw.equals("")) {
			sw = "-　　";
		} else {
			sw = sw + changeMark;
		}
		if (kr.equals("")) {
			kr = "-";
		}

		if (wrz.equals("")) {
			wrz = "-";
		}
		holder.tv1.setText(J.getJsonString(son, "STNM"));
		holder.tv2.setText(sw);
		holder.tv3.setText(kr);
		holder.tv4.setText(wrz);
		holder.tv5.setText(J.getJsonString(son, "XSL"));
		// Double.MAX_VALUE marks a missing value
		double z_num = son.optDouble("SW",Double.MAX_VALUE);
		double wrz_num = son.optDouble("WRZ",Double.MAX_VALUE);
		// Example: SW 12.5 and WRZ 12.0 gives red text on table_row_wrz_change, while SW 11.9
		// gives the station color in the first column and black elsewhere. Each branch sets every
		// color and the background, because a recycled view would otherwise keep the previous
		// row's styling.
		if(z_num!=Double.MAX_VALUE&&wrz_num!=Double.MAX_VALUE){
			convertView
			.setBackgroundResource(z_num >= (wrz_num) ? R.drawable.table_row_wrz_change
					: R.drawable.table_row_change);
			holder.tv1.setTextColor(z_num >= (wrz_num) ? mContext.getResources().getColor(R.color.red): 
				mContext.getResources().getColor(R.color.yqcx_stnm_color));
			holder.tv2.setTextColor(z_num >= (wrz_num) ? mContext.getResources().getColor(R.color.red): 
				mContext.getResources().getColor(R.color.black));
			holder.tv3.setTextColor(z_num >= (wrz_num) ? mContext.getResources().getColor(R.color.red): 
				mContext.getResources().getColor(R.color.black));
			holder.tv4.setTextColor(z_num >= (wrz_num) ? mContext.getResources().getColor(R.color.red): 
				mContext.getResources().getColor(R.color.black));
			holder.tv5.setTextColor(z_num >= (wrz_num) ? mContext.getResources().getColor(R.color.red): 
				mContext.getResources().getColor(R.color.black));
		}else{
			convertView
			.setBackgroundResource( R.drawable.table_row_change);
			holder.tv1.setTextColor(mContext.getResources().getColor(R.color.yqcx_stnm_color));
			holder.tv2.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tv3.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tv4.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tv5.setTextColor(mContext.getResources().getColor(R.color.black));
		}

		// DATA_IS_Heji rows, matched ignoring case, override all columns with the station-name
		// color even after red styling, and clear the R.id.value tag. Other rows store their JSON
		// object there, so a reused view never keeps the previous row's object.
		if (dataType.equalsIgnoreCase("DATA_IS_Heji")) {
			holder.tv1.setTextColor(mContext.getResources().getColor(R.color.yqcx_stnm_color));
			holder.tv2.setTextColor(mContext.getResources().getColor(R.color.yqcx_stnm_color));
			holder.tv3.setTextColor(mContext.getResources().getColor(R.color.yqcx_stnm_color));
			holder.tv4.setTextColor(mContext.getResources().getColor(R.color.yqcx_stnm_color));
			holder.tv5.setTextColor(mContext.getResources().getColor(R.color.yqcx_stnm_color));
			convertView.setTag(R.id.value, null);
		}else {
			convertView.setTag(R.id.value, son);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		JSONArray childAry = ((JSONObject) getGroup(groupPosition))
				.optJSONArray("GROUP_ITEMS");
		// A group without a GROUP_ITEMS array counts as having no children.
		return childAry != null ? childAry.length() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mJsonData.optJSONObject(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null array yields no groups.
		return mJsonData == null ? 0 : mJsonData.length();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The new holder is kept only when the view is inflated; for a recycled view it is
		// replaced by the tagged one.
		Group mGroup = new Group();
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.sksq_group_item_layout, null);
			mGroup.name = (TextView) convertView.findViewById(R.id.tv_name);
			mGroup.mLayout = (LinearLayout) convertView
					.findViewById(R.id.ly_group);
			convertView.setTag(mGroup);
		} else {
			mGroup = (Group) convertView.getTag();
		}
		Resources res = mContext.getResources();
		Drawable img_off = res.getDrawable(R.drawable.icon_video_down);
		img_off.setBounds(0, 0, img_off.getMinimumWidth(),
				img_off.getMinimumHeight());

		Drawable img_on = res.getDrawable(R.drawable.icon_video_up);
		// Both arrows get the down icon's minimum size, so they draw at the same size;
		// setCompoundDrawables needs these bounds set beforehand.
		img_on.setBounds(0, 0, img_off.getMinimumWidth(),
				img_off.getMinimumHeight());

		// Collapsed groups show the down arrow, expanded groups the up arrow.
		if (!isExpanded) {
			mGroup.name.setCompoundDrawables(img_off, null, null, null);
		} else {
			mGroup.name.setCompoundDrawables(img_on, null, null, null);
		}

		String name = ((JSONObject) getGroup(groupPosition))
				.optString("GROUP_NAME");
		getChildrenCount(groupPosition);
		mGroup.name.setText(name);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected.
		return true;
	}

	/**
	 * Holds the five column TextViews of one child row.
	 */
	private static class ViewHoler {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
	}

	/**
	 * Holds a group view's name TextView and its ly_group layout.
	 */
	class Group {
		TextView name;
		LinearLayout mLayout;
	}
}
