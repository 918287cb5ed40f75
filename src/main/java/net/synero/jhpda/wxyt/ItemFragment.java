/*
 * Lets the user pick one entry from a single-choice list and reports the choice through the event
 * bus. The rows come from the LIST array in mAppExt; each row shows the entry's NAME and carries
 * the entry's JSON object as its view tag. Tapping a row stores that object in mCurData. The
 * search button posts OP_CLOSEBOX with the stored entry's NAME and URL, or with the checked row's
 * if no row was tapped. The cancel button posts OP_HIDEBOX instead.
 */
package net.synero.jhpda.wxyt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.synero.common.androidutils.JsonUtil;
import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseFragment;
import net.synero.jhpda.common.EventData;

import org.json.JSONArray;
import org.json.JSONObject;

@EFragment(R.layout.wxyt_list)
public class ItemFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@ViewById(R.id.listType)
	ListView mListType;

	@ViewById(R.id.tvyear)
	TextView mTvYear;

	@ViewById(R.id.btnSearch)
	Button mBtnSearch;

	@ViewById(R.id.btnCancel)
	Button btnCancel;

	@AfterViews
	public void afterView() {
		mTvYear.setOnClickListener(this);
		// Single choice mode makes getCheckedItemPosition meaningful, which getPic relies on
		// before any row is tapped.
		mListType.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mBtnSearch.setOnClickListener(this);
		mListType.setOnItemClickListener(this);

		JSONArray array = mAppExt.optJSONArray("LIST");
		mListType.setAdapter(new Adatper(array));
		// Checking row 0 in advance gives the search button a default entry when the user taps
		// none.
		mListType.setItemChecked(0, true);

	}

	@Click(R.id.btnCancel)
	public void btnCancelClick(){
		EventData eventData = new EventData("OP_HIDEBOX");
		EventData.post(eventData);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * 获取当前选中的图层
	 */
	private void getPic() {
		if (mCurData == null && mListType.getCount() != 0) {
			// Until a row is tapped, the checked row is the first one.
			mCurData = (JSONObject) mListType.getItemAtPosition(mListType.getCheckedItemPosition());
		}
		if (mCurData == null) {
			// An empty list offers no layer.
			return;
		}

		JSONObject obj = mCurData;
		EventData eventData = new EventData("OP_CLOSEBOX");
		// Missing keys are sent as empty strings rather than left out of the event.
		eventData.put("NAME", obj.optString("NAME", ""));
		eventData.put("URL", obj.optString("URL", ""));
		EventData.post(eventData);
	}

	JSONObject mCurData;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag is the row's JSON object set in getView, so a recycled row view still yields the
		// entry at its current position.
		mCurData = (JSONObject) view.getTag();
	}

	@Override
	public void changeData() {
	}

	private class Adatper extends BaseAdapter {
		JSONArray data;

		public Adatper(JSONArray array) {
			data = array;
		}

		@Override
		public int getCount() {
			return JsonUtil.getLength(data);
		}

		@Override
		public JSONObject getItem(int position) {
			return data.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The inflated layout's root is cast to CheckedTextView below, so that layout must
				// have one as its root.
				convertView = View.inflate(getActivity(),
						R.layout.tflj_list_item, null);
			}
			JSONObject obj = getItem(position);
			String strName = obj.optString("NAME", "");
			CheckedTextView view = (CheckedTextView) convertView;
			view.setText(strName);
			convertView.setTag(obj);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnSearch) {
			getPic();
		}
	}
}
