/*
 * Shows one typhoon track point, passed as a JSON string in the "VALUE" intent extra, as a fixed
 * nine-row label and value list. After views are bound, afterView runs base setup, component setup
 * and then initData, which parses the JSON, gives it to DataAdapter for the list and sets the
 * header title from the record's "type" code. DataAdapter formats every value once in its
 * constructor, so getView only reads two index-aligned arrays.
 */
package net.synero.jhpda.tflj;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseActivity;
import net.synero.jhpda.utils.DateUtil;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
@EActivity(R.layout.tflj_detail)
public class TFDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewById(R.id.listDetail)
	ListView mList;

	/**
	 * Runs after view injection, so mList is already bound when initData sets its adapter.
	 */
	@AfterViews
	public void afterView() {
		baseInit();
		initComponent();
		initData();
	}

	@Override
	protected void initData() {
		super.initData();
		showBackButton();
		String jsonStr = getIntent().getStringExtra("VALUE");
		JSONObject jsonObj;
		try {
			// A malformed string throws JSONException before the adapter is set, which leaves the
			// list empty and the title unchanged.
			jsonObj = new JSONObject(jsonStr);
			mList.setAdapter(new DataAdapter(jsonObj));
			String dataType = jsonObj.optString("type", "");
			String tfname = jsonObj.optString("TFM", "");
			String tfbh = jsonObj.optString("TYPHOONNO", "");
			// Only "TH", "TN" and "TF" set a title; any other type keeps the default header. For
			// example, TFM "A", TYPHOONNO "7" and type "TN" give "A7当前位置信息".
			if (dataType.equals("TH"))
				this.setHeadTitle(String.format("%s%s历史路径信息", tfname, tfbh));
			else if (dataType.equals("TN"))
				this.setHeadTitle(String.format("%s%s当前位置信息", tfname, tfbh));
			else if (dataType.equals("TF"))
				this.setHeadTitle(String.format("%s%s预报路径信息", tfname, tfbh));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	private class DataAdapter extends BaseAdapter {

		/**
		 * The label order fixes which values slot each row shows, and the label count sets
		 * getCount.
		 */
		private String[] lbls = new String[] { "时间", "位置", "中心风力", "中心风速",
				"中心气压", "移动方向", "移动速度", "7级风圈", "10级风圈", };

		/**
		 * Sized from lbls so both arrays stay index-aligned.
		 */
		private String[] values = new String[lbls.length];

		private DataAdapter(JSONObject obj) {
			String nodata = "无数据";
			// JD 经度坐标
			// WD 纬度坐标
			// ZXQY 中心气压
			// ZXFS 中心风速
			// YDSD 移动速度
			// YDFX 移动角度（方向）
			// ZXFL 中心风力
			// RADIUS7 7级风圈
			// RADIUS10 10级风圈
			// RQSJ 日期时间
			String jd = obj.optString("JD", "");
			String wd = obj.optString("WD", "");

			String time = obj.optString("RQSJ", "");
			// Converts the timestamp pattern so that the displayed time drops the seconds field.
			time = DateUtil.changeDateFormat(time, "yyyy-MM-dd HH:mm:ss",
					"yyyy-MM-dd HH:mm");

			String pa_center = obj.optString("ZXQY", "");

			String mph_center = obj.optString("ZXFS", "");
			String move_speed = obj.optString("YDSD", "");
			String wind_direct = obj.optString("YDFX", "");
			String wind_force = obj.optString("ZXFL", "");

			String mph_7 = obj.optString("RADIUS7", "");
			String mph_10 = obj.optString("RADIUS10", "");
			String report_date = obj.optString("YBSJ", "");

			report_date = DateUtil.changeDateFormat(report_date,
					"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");

			StringBuffer sb = new StringBuffer();

			values[0] = time;
			// The position row always shows both coordinates, even when they are blank, unlike the
			// rows below.
			values[1] = String.format("经度:%s\n纬度:%s", jd, wd);
			// A blank or missing field shows "无数据"; otherwise the unit is appended, so ZXFL "12"
			// becomes "12级".
			values[2] = StringUtils.isNotBlank(wind_force) ? wind_force + "级"
					: nodata;
			values[3] = StringUtils.isNotBlank(mph_center) ? mph_center + "米/秒"
					: nodata;
			values[4] = StringUtils.isNotBlank(pa_center) ? pa_center + "百帕"
					: nodata;
			values[5] = StringUtils.isNotBlank(wind_direct) ? wind_direct
					: nodata;
			values[6] = StringUtils.isNotBlank(move_speed) ? move_speed + "公里/小时"
					: nodata;
			values[7] = StringUtils.isNotBlank(mph_7) ? mph_7 + "公里" : nodata;
			values[8] = StringUtils.isNotBlank(mph_10) ? mph_10 + "公里" : nodata;

		}

		@Override
		public int getCount() {
			return lbls.length;
		}

		@Override
		public Object getItem(int position) {
			return lbls[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is passed in. Both TextViews are rewritten
			// on every call, so a reused row never keeps stale text.
			if (convertView == null) {
				convertView = View.inflate(TFDetailActivity.this,
						R.layout.tflj_detail_item, null);
			}
			TextView lbl = (TextView) convertView.findViewById(R.id.tvlbl);
			TextView value = (TextView) convertView.findViewById(R.id.tvValue);
			lbl.setText(lbls[position] + ":");
			value.setText(values[position]);
			return convertView;
		}

	}

}
