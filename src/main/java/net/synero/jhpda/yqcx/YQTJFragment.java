/*
 * Shows rainfall statistics as one of three tables, chosen by a radio group: level statistics,
 * area maximum and average rainfall. The handler stores the choice in the inherited mTableType and
 * calls notifyTableDataChange. That call sets the header first, through changeTableHead, then the
 * rows, through changeTableData. The header switches between a three-column and a two-column
 * include. Rows come from the JSON passed to setListData: LEVELTABLE for level statistics and
 * TOTLETABLE for the other two types. Until that JSON arrives, only the header changes. changeData
 * re-reads the startTime and endTime arguments and refreshes the current adapter in place.
 */
package net.synero.jhpda.yqcx;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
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

/**
 * description: 雨情 统计 Fragment
 */
@EFragment(R.layout.yqtj_fregment_layout)
public class YQTJFragment extends YQBaseFragment {

	@ViewById(R.id.rgType)
	public RadioGroup mRadioGroup;
	@ViewById(R.id.yq_sddetail_list)
	public ListView mLvTable;
	@ViewById(R.id.fr_table_hd)
	public FrameLayout mFlTablehead;

	/**
	 * Null until setListData is called; changeTableData does nothing while it is null.
	 */
	private JSONObject mJsonResult;
	private Date startDate;
	private Date endDate;

	/**
	 * The adapter last set on mLvTable; changeData notifies it instead of building a new one.
	 */
	private BaseAdapter mCurAdapter;



	@AfterViews
	public void afterView(){
		initData();
	}

	private void initData(){
		mRadioGroup.setOnCheckedChangeListener(mRadiaoGroupCheckChangeListerner);
		getIntentArguments();
		// Calls the handler directly, with a null group the handler never reads, to start on level
		// statistics.
		mRadiaoGroupCheckChangeListerner.onCheckedChanged(null, R.id.rb_Tj);

	}


	@Override
	public void changeData() {
		LogUtils.d(TAG, "changeData()");
		// Re-parses the dates, but the rows change only through the existing adapter's refresh.
		getIntentArguments();
		if(mCurAdapter!=null){
			mCurAdapter.notifyDataSetChanged();
		}
	}



	public void setListData(JSONObject jsonResult){
		LogUtils.d(TAG, "setListData()");
		mJsonResult = jsonResult;
		notifyTableDataChange();
	}

	private void getIntentArguments(){
		setApp();
		// getArguments() must return a bundle here; with no arguments, the next line throws
		// NullPointerException.
		Bundle bundle = getArguments();
		String st = bundle.getString("startTime");
		startDate = DateUtil.stringToDate(st, null);
		String et = bundle.getString("endTime");
		endDate = DateUtil.stringToDate(et, null);
	}


	@Override
	public void changeTableHead(String type) {
		LogUtils.d(TAG, "changeTableHead()");
		// Area maximum uses the three-column header; the other two known types use the two-column
		// one. An unknown type leaves the header as it is.
		if(type.equalsIgnoreCase("区域最大")){
			mFlTablehead.findViewById(R.id.inc_table_hd_column3).setVisibility(View.VISIBLE);
			mFlTablehead.findViewById(R.id.inc_table_hd_column2).setVisibility(View.GONE);
			View tableheadView = mFlTablehead.findViewById(R.id.inc_table_hd_column3);
			((TextView) tableheadView.findViewById(R.id.tv_column1)).setText("区域");
			((TextView) tableheadView.findViewById(R.id.tv_column2)).setText("站名");
			((TextView) tableheadView.findViewById(R.id.tv_column3)).setText("雨量(mm)");
		} else if(type.equalsIgnoreCase("量级统计")){
			mFlTablehead.findViewById(R.id.inc_table_hd_column3).setVisibility(View.GONE);
			mFlTablehead.findViewById(R.id.inc_table_hd_column2).setVisibility(View.VISIBLE);
			View tableheadView = mFlTablehead.findViewById(R.id.inc_table_hd_column2);
			((TextView) tableheadView.findViewById(R.id.tv_column1)).setText("量级(mm)");
			((TextView) tableheadView.findViewById(R.id.tv_column2)).setText("站点数");
		}

		if(type.equalsIgnoreCase("平均雨量")){
			mFlTablehead.findViewById(R.id.inc_table_hd_column3).setVisibility(View.GONE);
			mFlTablehead.findViewById(R.id.inc_table_hd_column2).setVisibility(View.VISIBLE);
			View tableheadView = mFlTablehead.findViewById(R.id.inc_table_hd_column2);
			((TextView) tableheadView.findViewById(R.id.tv_column1)).setText("区域");
			((TextView) tableheadView.findViewById(R.id.tv_column2)).setText("雨量");
		}
	}

	private void changeTableData(String type){
		if(mJsonResult!=null){
			// Area maximum passes TOTLETABLE through doMaxDataFilter, average rainfall uses
			// TOTLETABLE directly, and level statistics uses LEVELTABLE. Each call builds a new
			// adapter and replaces mCurAdapter.
			if(type.equalsIgnoreCase("区域最大")){
				JSONArray tjJsonary = mJsonResult.optJSONArray("TOTLETABLE");
				JSONArray resultAry = YQDataFilter.doMaxDataFilter(tjJsonary);
				YLAreaMaxTableRowAdapter tjAdapter = new YLAreaMaxTableRowAdapter(
						getActivity(), resultAry);
				mLvTable.setAdapter(tjAdapter);
				LogUtils.d(TAG, "changeTableData 区域最大");
				mCurAdapter = tjAdapter;
			}else if(type.equalsIgnoreCase("量级统计")){
				LogUtils.d(TAG, "changeTableData 量级统计");
				JSONArray tjJsonary = mJsonResult.optJSONArray("LEVELTABLE");
				YLTJTableRowAdapter tjAdapter = new YLTJTableRowAdapter(
						getActivity(), tjJsonary);
				mLvTable.setAdapter(tjAdapter);
				mCurAdapter = tjAdapter;
			}
			if(type.equalsIgnoreCase("平均雨量")){
				LogUtils.d(TAG, "changeTableData 平均雨量");
				JSONArray tjJsonary = mJsonResult.optJSONArray("TOTLETABLE");
				YLAvgTableRowAdapter tjAdapter = new YLAvgTableRowAdapter(
						getActivity(), tjJsonary);
				mLvTable.setAdapter(tjAdapter);
				mCurAdapter = tjAdapter;
			}
		}
	}

	private RadioGroup.OnCheckedChangeListener mRadiaoGroupCheckChangeListerner = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An unknown id keeps the previous mTableType, but the table is still refreshed.
			switch (checkedId) {
				case R.id.rb_Tj:
					mTableType = "量级统计";
					break;
				case R.id.rb_AreaMax:
					mTableType = "区域最大";
					break;
				case R.id.rb_AvgDrp:
					mTableType = "平均雨量";
					break;
			}

			notifyTableDataChange();
		}
	};

	private void notifyTableDataChange() {
		// The header is set before the rows, so it changes even while no data has arrived.
		changeTableHead(mTableType);
		changeTableData(mTableType);
	}

}
