/*
 * Binds a root view's list widgets to two tables of records and switches between them. setData
 * takes Table1 and Table2 from a JSON object and builds per-county grouped copies through
 * SKSQDataFilter. It then appends a total row to each table and installs adapters for the selected
 * type. The type radio group picks which table both lists show and reports that choice to the
 * registered DataSetChangeListerner, while the checkbox and grouping radios only swap which list
 * and header are visible. Row clicks in either list pass the row's JSONObject to the same
 * listener, and no callback is made until setListerner supplies one.
 */
package net.synero.jhpda.sksq;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import net.synero.jhpda.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在代码中控制界面的变化，传递变化数据到activity
 */
public class SKSQDataChangeCtrl
{
	ExpandableListView mExListview;
	LinearLayout mLytHd; //未分组情况下的listview表头
	LinearLayout mLytHdFz; //分组情况下的listview表头
	FrameLayout mFrList;

	ListView mListview;
	CheckBox mCbGroupChange;
	RadioGroup mRgDataFilter; //数据过滤类型，（大中型，小型）单选
	RadioGroup mRgGroupChange; // 数据分组（分组，非分组） 单选
	/**
	 * Receives type changes and row clicks; it is null until setListerner, and every callback site
	 * checks it first.
	 */
	DataSetChangeListerner mDataListerner;

	Context mContext;
	View mFrRootView;
	private JSONArray mJsonAryTable1; //总
	private JSONArray mJsonAryTable2; //总
	private JSONArray mJsonTable1Group; //分组
	private JSONArray mJsonTable2Group; //分组

	private final static int TYPE_BIG = 1;
	private final static int TYPE_SMALL = 2;
	/**
	 * Which table setListAdapter feeds to the lists: TYPE_BIG for Table1, TYPE_SMALL for Table2.
	 * Only the type radio group changes it.
	 */
	private int mDataType = TYPE_BIG;

	private SKSQDataFilter mDataFilter;

	public interface DataSetChangeListerner
	{
		void onDataChange(Object... values);
		void onListViewItemClick(JSONObject jsonObj);
	}

	/**
	 * Views are looked up before initData attaches listeners to them; mDataFilter is used only
	 * from setData, so creating it last is enough.
	 */
	public SKSQDataChangeCtrl(Context c, View frRootView)
	{
		mContext = c;
		mFrRootView = frRootView;
		initView();
		initData();

		mDataFilter = new SKSQDataFilter();
	}

	/**
	 * Every view is found under mFrRootView, so the root must contain these ids; a missing radio
	 * group, checkbox or list leaves a null field that initData then dereferences.
	 */
	private void initView()
	{
		mFrList = (FrameLayout) mFrRootView.findViewById(R.id.flList);
		mRgDataFilter = (RadioGroup) mFrRootView.findViewById(R.id.rgDataFilter);
		mRgGroupChange = (RadioGroup) mFrRootView.findViewById(R.id.rgGroupChange);
		mCbGroupChange = (CheckBox) mFrRootView.findViewById(R.id.cbGroupChange);
		mListview = (ListView) mFrRootView.findViewById(R.id.lv_ungroupData);
		mExListview = (ExpandableListView) mFrRootView.findViewById(R.id.lv_areaData);
		mLytHd = (LinearLayout) mFrRootView.findViewById(R.id.inc_table_hd);
		mLytHdFz = (LinearLayout) mFrRootView.findViewById(R.id.inc_table_hd_fenzu);
	}

	private void initData()
	{
		mRgDataFilter.setOnCheckedChangeListener(mRadiaoGroupCheckChangeListerner);
		mRgGroupChange.setOnCheckedChangeListener(mRadiaoGroupCheckChangeListerner);
		/*
		* 勾选控制listview， explistview显隐
		* */
		mCbGroupChange.setOnCheckedChangeListener(mCheckboxCheckedListener);
		/*
		* listview按条目点击相应
		* */
		mListview.setOnItemClickListener(mListItemClick);
		/*
		*exlistview 按条目点击相应
		* */
		mExListview.setOnChildClickListener(mChildItemClick);
	}

	/**
	 * 显示赋值
	 */
	public void setData(JSONObject jsonObj)
	{
		// optJSONArray yields null for an absent key, and the filter methods hand null straight
		// back, so a missing table leaves both its flat and grouped arrays null.
		mJsonAryTable1 = jsonObj.optJSONArray("Table1");
		mJsonAryTable2 = jsonObj.optJSONArray("Table2");
		// Grouping reads the raw rows; doSum then appends the overall total row to the same
		// arrays, and each group gets its own total inside doCreateData2.
		mJsonTable1Group = mDataFilter.doCreateData2(mContext, mJsonAryTable1);
		mJsonTable2Group = mDataFilter.doCreateData2(mContext, mJsonAryTable2);

		mJsonAryTable1 = mDataFilter.doSum(mJsonAryTable1);
		mJsonAryTable2 = mDataFilter.doSum(mJsonAryTable2);
		// This fires the radio listener with the new tables only when the selection actually
		// changes, so mDataType is TYPE_BIG by the time setListAdapter runs below.
		mRgDataFilter.check(R.id.rbBigType); //每次赋值都显示大中型水库

		// Rebuilds the adapters even when the check above fired nothing. When it did fire, the
		// adapters are built twice, and onDataChange is sent only from the listener.
		setListAdapter(mDataType);
	}

	public void setListerner(DataSetChangeListerner listerner)
	{
		mDataListerner = listerner;
	}

	/**
	 * Checked shows the ExpandableListView with the grouped header, unchecked shows the ListView
	 * with the flat header; the adapters are left untouched.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckboxCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			if (isChecked)
			{
				// 显示分组后的界面
				mListview.setVisibility(View.GONE);
				mExListview.setVisibility(View.VISIBLE);
				mLytHd.setVisibility(View.GONE);
				mLytHdFz.setVisibility(View.VISIBLE);
			}
			else
			{
				// 显示未分组的界面
				mListview.setVisibility(View.VISIBLE);
				mExListview.setVisibility(View.GONE);
				mLytHd.setVisibility(View.VISIBLE);
				mLytHdFz.setVisibility(View.GONE);
			}
		}
	};
	/*
	* RadioGroup params
	* radioGroup
	* checkId
	* */
	private RadioGroup.OnCheckedChangeListener mRadiaoGroupCheckChangeListerner = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkId)
		{
			// The type radios set mDataType, rebuild both adapters and report a label, the table
			// with its total row, and true. The grouping radios only toggle the same four views as
			// the checkbox handler.
			switch (checkId)
			{
				case R.id.rbBigType:
					mDataType = TYPE_BIG;
					/*
					* 重新将数据源给adapter
					* */
					setListAdapter(mDataType);
					if (mDataListerner != null)
						mDataListerner.onDataChange("大中型水库", mJsonAryTable1, true);
					break;
				case R.id.rbSmallType:
					mDataType = TYPE_SMALL;
					setListAdapter(mDataType);
					if (mDataListerner != null)
						mDataListerner.onDataChange("小型水库", mJsonAryTable2, true);
					break;
				case R.id.rbGroup:

					mListview.setVisibility(View.VISIBLE);
					mExListview.setVisibility(View.GONE);
					mLytHd.setVisibility(View.VISIBLE);
					mLytHdFz.setVisibility(View.GONE);
					break;
				case R.id.rbUngroup:
					mListview.setVisibility(View.GONE);
					mExListview.setVisibility(View.VISIBLE);
					mLytHd.setVisibility(View.GONE);
					mLytHdFz.setVisibility(View.VISIBLE);
					break;
			}

		}
	};

	/**
	 * Fresh adapters are built on each call from the array pair matching tab, so data from the
	 * latest setData appears; any other tab value leaves the lists as they were.
	 */
	private void setListAdapter(int tab)
	{
		switch (tab)
		{
			case TYPE_BIG:
				SKSQTableRow adapter = new SKSQTableRow(mContext, mJsonAryTable1);
				mListview.setAdapter(adapter);
				SKSQExtListAdapter exAdapter = new SKSQExtListAdapter(mContext, mJsonTable1Group);
				mExListview.setAdapter(exAdapter);
				break;
			case TYPE_SMALL:
				SKSQTableRow adapter1 = new SKSQTableRow(mContext, mJsonAryTable2);
				mListview.setAdapter(adapter1);
				SKSQExtListAdapter exAdapter1 = new SKSQExtListAdapter(mContext, mJsonTable2Group);
				mExListview.setAdapter(exAdapter1);
				break;

		}
	}

	private AdapterView.OnItemClickListener mListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			// The row view must carry its JSONObject under the R.id.value tag; View.getTag returns
			// null when none was set, and that null is passed on.
			JSONObject jsonObj = (JSONObject) view.getTag(R.id.value);
			if (mDataListerner != null)
				mDataListerner.onListViewItemClick(jsonObj);
		}
	};
	/*
	* ExpandableListView 的单项点击事件
	* v 点击的view
	* groupPosition 内层item点击时外层item位置
	* childPosition 内层item点击时内层item位置
	* */
	private ExpandableListView.OnChildClickListener mChildItemClick = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id)
		{
			JSONObject jsonObj = (JSONObject) v.getTag(R.id.value);
			if (mDataListerner != null)
				mDataListerner.onListViewItemClick(jsonObj);
			// Returning false reports the click as not handled, so the ExpandableListView's
			// default click handling still runs.
			return false;
		}
	};
}
