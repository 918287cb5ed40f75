/*
 * Lets the user pick a year and up to three typhoons from that year's list, and returns the choice
 * to the calling screen as an activity result. After the views are bound, initData reads the
 * starting year and the "@"-joined typhoon numbers from the launching intent. bindYear then sets
 * the year wheel and starts CurYearTF, which fetches the year's list in the background and
 * rebuilds the list with the passed-in numbers checked. OK on the wheel panel reloads the list for
 * the chosen year. Search returns the checked numbers, while the current-typhoon button returns
 * the year with an empty selection.
 */
package net.synero.jhpda.tflj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseActivity;
import net.synero.jhpda.config.Common;
import net.synero.jhpda.utils.WebUtil;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.tfljsetting)
public class TFLJSettingActivity extends BaseActivity implements OnItemClickListener {
    /**
     * Default list address from the app config; it is used only when no working address is cached
     * under KEY_TFLJ_LS.
     */
    private String mUrl;
    /**
     * Fallback address templates, tried in order when the current address yields no JSON; null
     * when the config has none.
     */
    private JSONArray mOtherUrl;
    @ViewById(R.id.wvyear)
    WheelView mWvYear;
    @ViewById(R.id.tvyear)
    TextView mTvYear;
    @ViewById(R.id.btnOK)
    Button mBtnOK;
    @ViewById(R.id.btnSearch)
    Button mBtnSearch;
    @ViewById(R.id.btnCancel)
    Button mBtnCancel;
    @ViewById(R.id.btnTfcur)
    Button mBtnTfcur;
    @ViewById(R.id.lvTF)
    protected ListView mTFList;
    @ViewById(R.id.llWheelView)
    View mVWheelView;

    /**
     * Typhoons of the year now shown. List positions index straight into this array, and it is
     * null while nothing usable has loaded.
     */
    private JSONArray mTFArray;
    /**
     * Typhoon numbers joined with "@", e.g. "201301@201305". It is seeded from the intent and used
     * to pre-check rows after each load.
     */
    private String mTfbh;
    /**
     * -1 means no year yet; initData replaces it with a real year before it is used.
     */
    private int mYear = -1;
    /**
     * Most typhoons that may be checked at once; onItemClick enforces the limit.
     */
    private int mTfmax = 3;
    @AfterViews
    public void afterViews() {
        baseInit();
        initComponent();
        initData();
    }

    @Override
    public void initComponent() {
        // Multiple choice makes the list keep a checked state per position, which selectedItem
        // reads and onPostExecute sets.
        mTFList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }
    
    @Override
    public void initData() {
        setHeadTitle(mApp.optString("APPNAME", ""));
        showBackButton();
        showSettingButton();
        mUrl = mApp.optString("APPURL");
        mOtherUrl = getOtherUrl();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        if (getIntent() != null) {
        	// A caller that passes no year gets the current year; mTfbh stays null when no
        	// selection was passed.
        	mYear = getIntent().getIntExtra("choiceyear", year);
        	mTfbh = getIntent().getStringExtra("select_tf");
        }
        // Covers a null intent or a passed -1: in both cases mYear -1 becomes the current year.
        year = mYear == -1 ? year : mYear;
        mYear = year;
        // bindYear below replaces this plain number with the formatted year label.
        mTvYear.setText(String.valueOf(mYear));
        mTFList.setOnItemClickListener(this);
        
        bindYear();
    }
    
    private JSONArray getOtherUrl() {
    	JSONArray url = null;
    	JSONObject obj = mApp.optJSONObject("APPEXT");
    	if (obj != null) {
    		url = obj.optJSONArray("OURL");
    	}
    	return url;
    }
    
    private void bindYear() {
        // The wheel covers 1900 to 2100, so the item index is the year minus 1900, e.g. 2013 is
        // index 113; searchTFlistByYear adds the 1900 back.
        mWvYear.setViewAdapter(new NumericWheelAdapter(this, 1900, 2100,
                        getString(R.string.tflj_year)));
        mWvYear.setCurrentItem(mYear - 1900);
        mTvYear.setText(getString(R.string.tflj_year, mYear));
        // 加载当前年的台风选择列表
        getTFlist(mYear);
    }
    
    private void showWheelViewYear() {
        // Toggles the wheel panel, sliding it in when hidden and out when shown, so every caller
        // flips the current state rather than setting one.
        int showFlag = mVWheelView.getVisibility();
        Animation in;
        if (showFlag != View.VISIBLE) {
            in = AnimationUtils.loadAnimation(this, R.anim.datechoice_in);
            mVWheelView.setAnimation(in);
            in.start();
            mVWheelView.setVisibility(View.VISIBLE);
        } else {
            in = AnimationUtils.loadAnimation(this, R.anim.datechoice_out);
            mVWheelView.setAnimation(in);
            in.start();
            mVWheelView.setVisibility(View.GONE);
        }
    }
    
    private ArrayList<String> selectedItem() {
    	// Checked positions can also hold false entries for rows that were unchecked, so each one
    	// is tested before use. With no list loaded the result is empty.
    	SparseBooleanArray items = mTFList.getCheckedItemPositions();
        JSONObject tf;
        ArrayList<String> list = new ArrayList<String>();
        if (mTFArray != null) {
	        for (int i = 0; i < items.size(); i++) {
	        	if (items.get(items.keyAt(i))) {
	        		tf = mTFArray.optJSONObject(items.keyAt(i));
	        		String tfbh = tf.optString("TYPHOONNO");
	        		list.add(tfbh);
	        	}
	        }
        }
        return list;
    }
    
    private void getTFlist(int year) {
        // Each call starts a new background load; the waiting dialog stays up until that load's
        // onPostExecute.
        CurYearTF ct = new CurYearTF();
        ct.execute(year + "");
    }

    @Click({ R.id.btnOK, R.id.tvyear, R.id.btnSearch, R.id.btnCancel, R.id.btnTfcur })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnOK:
            searchTFlistByYear();
            // Loads the list for the year on the wheel, then hides the wheel panel.
            showWheelViewYear();
            break;

        case R.id.tvyear:
            showWheelViewYear();
            break;

        case R.id.btnSearch:
        	// Joins the checked numbers with "@", e.g. [201301, 201305] gives "201301@201305", the
        	// same form this screen reads from "select_tf"; an empty selection gives an empty
        	// string.
        	mTfbh = StringUtils.join(selectedItem(), "@");
			Intent it = new Intent();
			it.putExtra("choiceyear", mYear);
			it.putExtra("select_tf", mTfbh);
			// The result carries the year last loaded with OK, not a year that was only turned to
			// on the wheel.
			setResult(Activity.RESULT_OK, it);
            finish();
            break;

        case R.id.btnCancel:
            showWheelViewYear();
            break;

        case R.id.btnTfcur:
			Intent it0 = new Intent();
			it0.putExtra("choiceyear", mYear);
			// An empty selection returns the year with no typhoons picked.
			it0.putExtra("select_tf", "");
			setResult(Activity.RESULT_OK, it0);
			finish();
            break;
        }
    }
    
    private String getHttpUrl() {
    	// Prefers the address cached under KEY_TFLJ_LS by an earlier successful fallback, and uses
    	// mUrl when that value is empty.
    	String temp = Common.getValue(this, "KEY_TFLJ_LS");
    	
    	return temp.length() == 0 ? mUrl : temp;
    }
    
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Id 1 is the waiting dialog that CurYearTF shows and removes.
        if (id == 1) {
            return createWaitingDialog();
        } else {
            return super.onCreateDialog(id, args);
        }
    }
    
    /**
     * Loads one year's typhoon list off the main thread; its single parameter is the year as text.
     */
    class CurYearTF extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            showDialog(1);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
        	String tempurl = getHttpUrl();
        	// Address templates carry the placeholder "@year@", which is replaced by the year,
        	// e.g. "…@year@…" with 2013 gives "…2013…".
        	String url = tempurl.replace("@year@", params[0]);
        	String results = WebUtil.ReadUrlCon(url);
        	JSONObject obj;
        	boolean ok = false;
			try {
				obj = new JSONObject(results);
				ok = true;
			} catch (Exception e) {
				// Any read or parse failure clears the cached address, so the next load starts
				// from mUrl again.
				Common.setValue(TFLJSettingActivity.this, "KEY_TFLJ_LS", "");
				e.printStackTrace();
				obj = null;
			}
        	if (!ok) {
            	// 加载其他url的地址重试看看
        		int count = mOtherUrl == null ? 0 : mOtherUrl.length();
        		// Tries each fallback in order. The first one that parses is cached as the address
        		// for later loads and ends the loop; each one that fails clears the cache.
        		for (int i = 0; i < count ; i ++) {
        			tempurl = mOtherUrl.optString(i);
    	        	url = tempurl.replace("@year@", params[0]);
    	        	results = WebUtil.ReadUrlCon(url);
					try {
						obj = new JSONObject(results);
						Common.setValue(TFLJSettingActivity.this, "KEY_TFLJ_LS", tempurl);
						break;
					} catch (JSONException e) {
						Common.setValue(TFLJSettingActivity.this, "KEY_TFLJ_LS", "");
						e.printStackTrace();
					}
        		}
            }
			// Null when every address failed; onPostExecute turns that into an empty list and an
			// error toast.
			return obj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            removeDialog(1);
            ArrayList<String> list = new ArrayList<String>();
            // On failure or a non-success status the list is emptied and the error shown, so no
            // typhoons of an earlier year are offered for this one.
            mTFArray = null;
            if (result != null) {
            	// STATU is compared case-insensitively, so "SUCCESS" also counts; any other status
            	// leaves the list empty.
            	String status = result.optString("STATU", "");
            	// 判断里面的状态是否为success
            	if (status.toLowerCase().equals("success")) {
            		mTFArray = result.optJSONArray("RESULT");
            	}
            }
            if (mTFArray == null) {
            	Toast.makeText(TFLJSettingActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
            }
            // The adapter accepts a null array and then shows no rows.
            TFListAdapter adapter = new TFListAdapter(TFLJSettingActivity.this, mTFArray);
            mTFList.setAdapter(adapter);
            // 勾选传入的已选台风
            String[] checked = StringUtils.split(StringUtils.defaultString(mTfbh), "@");
            for (int i = 0; i < adapter.getCount(); i++) {
            	mTFList.setItemChecked(i, ArrayUtils.contains(checked, adapter.getItem(i).optString("TYPHOONNO")));
            }
        }
    }
    
    private void searchTFlistByYear() {
        // Reverses the mapping in bindYear: index plus 1900.
        int year = mWvYear.getCurrentItem() + 1900;
        mYear = year;
        mTvYear.setText(getString(R.string.tflj_year, year));
        getTFlist(year);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has already flipped the clicked row's checked state when this runs, so the
		// count includes it. E.g. with 3 rows checked, checking a fourth gives 4, which exceeds
		// mTfmax, so that row is unchecked again.
		ArrayList<String> select = selectedItem();
		if (select.size() > mTfmax) {
			mTFList.setItemChecked(position, false);
			Toast
				.makeText(TFLJSettingActivity.this, 
						getString(R.string.tflj_limittf, 
								mTfmax), 
						Toast.LENGTH_SHORT)
				.show();
		}
	}
}
