/*
 * Shows the current weather and a forecast list for a city chosen on a chain of wheels filled from
 * a server. initData reads the config and starts getCity, whose result builds one wheel per level
 * of the city tree and then calls getData for the default city. getData's result fills the
 * current-weather views and the forecast list. Both requests show a waiting dialog and, on
 * failure, a message dialog whose button retries the request. OK on the wheel panel loads the city
 * on the last wheel, stores it in preferences and closes the panel.
 */
package net.synero.jhpda.tqyb;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelStopListener;
import kankan.wheel.widget.WheelView;

import net.synero.exview.widget.CustomProgressDialog;
import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseActivity;
import net.synero.jhpda.common.NetWork;
import net.synero.jhpda.common.NetWork.NetWorkListen;
import net.synero.jhpda.config.Common;
import net.synero.jhpda.utils.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.tqyb)
public class TQYBActivity extends BaseActivity implements OnClickListener {
	private String mUrl;
	@ViewById(R.id.rltq)
	RelativeLayout mRltq;
	@ViewById(R.id.llCities)
	LinearLayout mTqCity;
	@ViewById(R.id.rlCity)
	LinearLayout mCitySearch;
	@ViewById(R.id.lvYbList)
	ListView mYBList;
	@ViewById(R.id.btnCancel)
	Button mHide;
	@ViewById(R.id.btnOK)
	Button mSearch;
	@ViewById(R.id.tvCity)
	TextView mTvCity;
	@ViewById(R.id.tvFl)
	TextView mTvFl;
	@ViewById(R.id.tvSd)
	TextView mTvSd;
	@ViewById(R.id.tvFbTime)
	TextView mTvFbDate;
	@ViewById(R.id.tvTemp)
	TextView mTvTemp;
	@ViewById(R.id.tvDate)
	TextView mTvDate;
	@ViewById(R.id.ivWeather1)
	ImageView mIvWeather1;
	@ViewById(R.id.ivWeather2)
	ImageView mIvWeather2;
	@ViewById(R.id.tvWeather)
	TextView mTvWeather;
	@ViewById(R.id.tvNoData)
	TextView mTvNotq;
	
	/**
	 * One wheel per level of the city tree, the first holding the top-level entries. It is null
	 * until buildWheel runs, so search needs the city list loaded first.
	 */
	private WheelView[] mWheels;
	/**
	 * City whose forecast is shown; retries of the forecast reuse it.
	 */
	private String mDefaultCity;
	/**
	 * When false, getDefaultCity ignores any saved city and uses the server's default.
	 */
	private boolean mSaveCitySel = false;
	
	@AfterViews
	public void afterView() {
		baseInit();
		initData();
	}
	
	@Override
	public void onBeforeInit() {
	}

	@Override
	public void initData() {
		setHeadTitle(mApp.optString("APPNAME"));
		showBackButton();
		showSettingButton();
		// The setting button becomes the city picker: its text is cleared, a city image is set as
		// background, and its clicks go to onClick.
		mBtnSetting.setText("");
		mBtnSetting.setBackgroundResource(R.drawable.city);
		mUrl = mApp.optString("APPURL");
		JSONObject jsonAppExt = mApp.optJSONObject("APPEXT");
		if (jsonAppExt != null) {
			mSaveCitySel = jsonAppExt.optBoolean("SAVE_CITY_SELECT", false);
		}
		
		mBtnSetting.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mHide.setOnClickListener(this);
		// 获取城市列表
		getCity();
	}
	
	private void getCity() {
        String url = mUrl.replace("@type@", "city");
        NetWork<String, Void, String[]> gc = new NetWork<String, Void, String[]>()
        	.setNetWorkListen(new NetWorkListen<String, Void, String[]>() {
        		CustomProgressDialog dialog;
	            @Override
	            public void onPreExecute() {
	            	dialog = createWaitingDialog();
	        		dialog.setMessage(getString(R.string.loadcitydata));
	        		dialog.show();
	            }

	            @Override
	            public String[] doInBackground(String... params) {
	                return NetWork.getData(TQYBActivity.this, params[0]);
	            }

	            @Override
	            public void onPostExecute(String[] results) {
	            	dialog.dismiss();
	            	// results[0] is the status, and results[1] is either the payload or the
	            	// message to show.
	            	if (results[0].equals("success")) {
	            		buildWheel(results[1]);
	            	} else {
	            		showMessageDialog(results[1]);
	            	}
	            }

				@Override
				public void onProgressUpdate(Void... values) {
					
				}
	        });
        gc.execute(url);
    }
	
	private void showMessageDialog(String msg) {
        // The dialog's button reloads the city list, so a failed load can be retried as often as
        // needed.
        createMessageDialog(msg, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getCity();
                    }
                }).show();
    }
	
	private void showCityMessageDialog(String msg) {
        createMessageDialog(msg, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retries the forecast for mDefaultCity, which search sets to the city
                        // last picked on the wheels.
                        getData(mDefaultCity);
                    }
                }).show();
    }
	
	private void buildWheel(String cities) {
		try {
			LinearLayout.LayoutParams llCity = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			JSONObject result = new JSONObject(cities);
			// LVL gives the number of wheels, one per level of nesting, with 1 when absent.
			int jishu = result.optInt("LVL", 1);
			String def = result.optString("TQDEFAULT", "");
			JSONArray cityArray = result.optJSONArray("CITIES");
			mWheels = new WheelView[jishu];
			for (int i = 1; i <= jishu; i ++) {
				mWheels[i - 1] = new WheelView(TQYBActivity.this);
				// Weight 1 on each wheel splits the row's width equally among them.
				mWheels[i - 1].setLayoutParams(llCity);
				mTqCity.addView(mWheels[i - 1]);
			}
			// Stop listeners are only needed when there is a deeper wheel to refill.
			if (mWheels.length > 1) {
				for (int i = 0; i < mWheels.length; i ++) {
					mWheels[i].addStopListener(new WheelStop(i, mWheels.length));
					if (i > 0) {
						// Each deeper wheel starts with the NODES of the first entry one level up,
						// e.g. with 3 levels the wheels show CITIES, CITIES[0].NODES and
						// CITIES[0].NODES[0].NODES. A missing NODES throws, and the catch below
						// then skips the forecast load.
						cityArray = cityArray.optJSONObject(0).getJSONArray("NODES");
					}
					mWheels[i].setViewAdapter(new TQYBCityAdapter(this, cityArray));
				}
			} else {
				mWheels[0].setViewAdapter(new TQYBCityAdapter(this, cityArray));
			}
			mDefaultCity = getDefaultCity(def, mSaveCitySel);
			getData(mDefaultCity);
		} catch (Exception e) {
			// Any parse or structure error is only logged, and no forecast is requested then.
			e.printStackTrace();
		}
	}
	
	/**
	 * Refills every wheel below the one at position jishu when that wheel stops, so the deeper
	 * levels match the entry chosen on it.
	 */
	class WheelStop implements OnWheelStopListener {
		int jishu;
		int count;
		public WheelStop(int position, int count) {
			jishu = position;
			this.count = count;
		}
		@Override
		public void onStoped(WheelView self, int index, View child) {
			// The stopped item's view carries its city entry as its tag; without a tag the deeper
			// wheels keep their contents.
			JSONObject son = (JSONObject) child.getTag();
			JSONArray cityArray = null;
			int cur = 0;
			if (son != null) {
				// The first deeper wheel takes the stopped entry's NODES; each later one takes the
				// NODES of the item now current on the wheel just refilled. E.g. stopping wheel 0
				// of 3 refills wheel 1 from the entry's NODES, and wheel 2 from the NODES of wheel
				// 1's current item.
				for (int i = jishu + 1; i < count; i++) {
					if (i == jishu + 1) {
						cityArray = son.optJSONArray("NODES");
					} else {
						cityArray = cityArray.optJSONObject(cur).optJSONArray
								("NODES");
						
					}
					mWheels[i].setViewAdapter(new TQYBCityAdapter
							(TQYBActivity.this, cityArray));
					cur = mWheels[i].getCurrentItem();
				}
			}
		}
	}
	
	/**
	 * 取默认天气预报城市
	 */
	private String getDefaultCity(String cityFromNetwork, boolean readPref) {
		String curUser = Common.getApplicationTag(this);
		SharedPreferences pref = getPreferences(Activity.MODE_PRIVATE);
		String user = pref.getString("skxcsoft", "");
		String city = pref.getString("TQDEFAULT", "");
		// A saved city is used only when saving is enabled and the city was saved under the
		// current application tag. Otherwise the server default wins, so a change of tag drops the
		// old choice.
		if (!user.equals(curUser) || !readPref) {
			city = cityFromNetwork;
		}
		return city;
	}
	
	/**
	 * 保存当前选择的城市
	 */
	private void saveDefaultCity(String cityWid) {
		// Stores the tag next to the city so getDefaultCity can tell whose choice it is. Saving
		// happens whatever mSaveCitySel says; only the reading is gated by it.
		String user = Common.getApplicationTag(this);
		SharedPreferences pref = getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editPre = pref.edit();
		editPre.putString("skxcsoft", user);
		editPre.putString("TQDEFAULT", cityWid);
		// commit writes synchronously, so the choice is stored before the forecast request starts.
		editPre.commit();
	}
	
	private void getData(String weatherid) {
		String url = mUrl.replace("@type@", "tq")
				.replace("@w@", weatherid);
		NetWork<String, Void, String[]> gc = new NetWork<String, Void, String[]>()
	        	.setNetWorkListen(new NetWorkListen<String, Void, String[]>() {
	        		CustomProgressDialog dialog;
		            @Override
		            public void onPreExecute() {
		            	dialog = createWaitingDialog();
		            	dialog.show();
		            }

		            @Override
		            public String[] doInBackground(String... params) {
		                return NetWork.getData(TQYBActivity.this, params[0]);
		            }

		            @Override
		            public void onPostExecute(String[] results) {
		            	dialog.dismiss();
		            	if (results[0].equals("success")) {
		            		try {
		            			JSONObject obj = new JSONObject(results[1]);
		            			setNowWeather(obj);
		            			TQYBAdapter tableRow = new TQYBAdapter(TQYBActivity.this, obj);
		            			mYBList.setAdapter(tableRow);
		            		} catch (Exception e) {
		            			showCityMessageDialog(getString(R.string.dataparseerror));
		            		}
		            	} else {
		            		showCityMessageDialog(results[1]);
		            	}
		            }

					@Override
					public void onProgressUpdate(Void... values) {
						
					}
		        });
	        gc.execute(url);
	}
	
	/**
	 * 设置当前天气值
	 */
	private void setNowWeather(JSONObject obj) {
		JSONObject now = obj.optJSONObject("NOW");
		JSONObject yb = obj.optJSONObject("YB");
		mTvCity.setText(now.optString("CITY", ""));
		// Wind is WS followed directly by WD, with nothing between them.
		mTvFl.setText(String.format("%s%s", now.optString("WS", ""), now.optString("WD", "")));
		mTvSd.setText(getString(R.string.sd, now.optString("SD")));
		mTvFbDate.setText(getString(R.string.fbtime, now.optString("TIME")));
		mTvTemp.setText(now.optString("TEMP", "") + "℃");
		Calendar c = Calendar.getInstance();
		// The date is the device's today, not the forecast time. DAY_OF_WEEK runs from Sunday 1 to
		// Saturday 7, so subtracting 1 indexes WEEKS from 0.
		mTvDate.setText(String.format("%s %s", DateUtil.dateToString(c.getTime(), "yyyy-MM-dd"), 
				Common.WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1]));
		String icon1 = now.optString("ICON1", "");
		String icon2 = now.optString("ICON2", "");
		mTvWeather.setText(yb.optString("WEATHER1", ""));
		// Icons are found by drawable name, e.g. ICON1 "01" looks up "tq_01".
		mIvWeather1.setImageResource(Common.getRFromDrawable("tq_" + icon1));
		// The second icon is shown only when it differs from the first.
		if (icon1.equals(icon2)) {
			mIvWeather2.setVisibility(View.GONE);
		} else {
			mIvWeather2.setVisibility(View.VISIBLE);
			mIvWeather2.setImageResource(Common.getRFromDrawable("tq_" + icon2));
		}
	}
	
	private void search() {
		// Only the last wheel's current item names the city to load.
		TQYBCityAdapter adapter = (TQYBCityAdapter) mWheels[mWheels.length - 1].getViewAdapter();
		int curItem = mWheels[mWheels.length - 1].getCurrentItem();
		String wid = adapter.getItemValue(curItem);
		saveDefaultCity(wid);
		mDefaultCity = wid;
		getData(wid);
		// Called while the panel is open, so this toggle closes it.
		showCitySearch();
	}
	
	private void showCitySearch() {
        int showFlag = mCitySearch.getVisibility();
        Animation in;
        if (showFlag != View.VISIBLE) {
            in = AnimationUtils.loadAnimation(this, R.anim.datechoice_in);
            mCitySearch.setAnimation(in);
            in.start();
            mCitySearch.setVisibility(View.VISIBLE);
        } else {
            in = AnimationUtils.loadAnimation(this, R.anim.datechoice_out);
            mCitySearch.setAnimation(in);
            in.start();
            mCitySearch.setVisibility(View.GONE);
        }
    }
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// OK loads the chosen city; the other two buttons only flip the panel.
		if (id == R.id.btnOK) {
			search();
		} else if (id == R.id.ibSetting) {
			showCitySearch();
		} else if (id == R.id.btnCancel) {
			showCitySearch();
		}
		
	}

}
