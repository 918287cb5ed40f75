/*
 * Shows rainfall per station (area, station name, mm) for a time range passed in fragment
 * arguments, and opens a detail screen for a tapped row. After view injection, initData reads the
 * times, sets the header labels and attaches the click listener. The host supplies rows through
 * setListData; changeData re-reads the times and refreshes the current adapter.
 */
package net.synero.jhpda.yqcx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.Date;

import net.synero.common.androidutils.LogUtils;
import net.synero.jhpda.R;
import net.synero.jhpda.utils.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@EFragment(R.layout.yqxx_fregment_layout)
public class YQXXFragment extends YQBaseFragment {

	@ViewById(R.id.fr_table_hd)
	public FrameLayout mFlTablehead;

	@ViewById(R.id.yq_sddetail_list)
	public ListView mLvTable;

	private YLTableRow mTableAdapter;

	private JSONArray mJsonAry;

	private Date startDate, endDate;

	/**
	 * Runs only after the annotated views are bound, so mLvTable and mFlTablehead are usable here.
	 */
	@AfterViews
	public void afterView() {
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// 获取参数
		getIntentArguments();

		changeTableHead("");

		// 列表元素点击事件
		mLvTable.setOnItemClickListener(mListItemClick);

	}

	@Override
	public void changeData() {
		LogUtils.d(TAG, "changeData()");
		// Re-reading the arguments lets later clicks pass the new time range; the rows themselves
		// change only through setListData.
		getIntentArguments();

		// 刷新数据
		if (mTableAdapter != null) {
			mTableAdapter.notifyDataSetChanged();
		}
	}

	public void setListData(JSONArray jsonAry) {
		LogUtils.d(TAG, "setListData()");
		mJsonAry = jsonAry;

		// Each call builds a fresh adapter rather than updating the old one.
		mTableAdapter = new YLTableRow(getActivity(), mJsonAry);

		mLvTable.setAdapter(mTableAdapter);
	}

	/**
	 * 得到传递过来的时间参数
	 */
	private void getIntentArguments() {
		setApp();

		Bundle bundle = getArguments();
		startDate = DateUtil.stringToDate(bundle.getString("startTime"), null);
		endDate = DateUtil.stringToDate(bundle.getString("endTime"), null);

		LogUtils.d(TAG, "获得时间参数 " + "st=" + startDate.toGMTString() + " et="
				+ endDate.toGMTString());
	}

	/**
	 * 设置列表显示的列名
	 * 
	 * @param type
	 */
	@Override
	public void changeTableHead(String type) {
		LogUtils.d(TAG, "changeTableHead()");
		// The type argument is ignored; the three header labels are fixed.
		View tableheadView = mFlTablehead.findViewById(R.id.inc_table_hd_column3);

		((TextView) tableheadView.findViewById(R.id.tv_column1)).setText("区域");

		((TextView) tableheadView.findViewById(R.id.tv_column2)).setText("站名");

		((TextView) tableheadView.findViewById(R.id.tv_column3)).setText("雨量(mm)");
	}

	/**
	 * 列表点击事件
	 */
	private AdapterView.OnItemClickListener mListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 点击列表后进入详细页面，带入数据
			JSONObject obj = (JSONObject) view.getTag(R.id.value);
			Intent it = new Intent(getActivity(), YQCXDetailActivity_.class);
			it.putExtra("app", mApp.toString());
			it.putExtra("stcd", obj.optString("STCD", ""));
			it.putExtra("stnm", obj.optString("STNM", ""));
			// Seconds are forced to zero, so 14:35:27 is sent as 14:35:00.
			it.putExtra("startTime",
					DateUtil.dateToString(startDate, "yyyy-MM-dd HH:mm:00"));
			it.putExtra("endTime",
					DateUtil.dateToString(endDate, "yyyy-MM-dd HH:mm:00"));

			startActivity(it);
		}

	};
}
