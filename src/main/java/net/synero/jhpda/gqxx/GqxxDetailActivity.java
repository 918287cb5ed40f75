/*
 * Shows one detail record chosen by the JSON passed in the launching Intent under "json". initData
 * reads SKID and SSTYPE from it, then getNetData puts SKID into the configured URL template and
 * fetches the data off the main thread. A waiting dialog covers the request. On success the JSON
 * object and SSTYPE go to a GqDetailAdapter on the list; otherwise a toast or a message dialog is
 * shown.
 */
package net.synero.jhpda.gqxx;

import android.widget.ListView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import net.synero.common.androidutils.LogUtils;
import net.synero.exview.widget.CustomProgressDialog;
import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseActivity;
import net.synero.jhpda.common.NetWork;
import net.synero.jhpda.config.AppSharedPreferences_;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情界面
 * 
 */
@EActivity(R.layout.gqxx_detail)
public class GqxxDetailActivity extends BaseActivity {
    @ViewById(R.id.lv_gq)
    protected ListView    mListView;
    protected GqAdapter   mAdatpter;
    protected String      mSkId      = "";
    /**
     * Passed unchanged to GqDetailAdapter with the response data.
     */
    protected String      mSkType    = "";
    /**
     * Set only when a response parses as a JSON object and the adapter is built.
     */
    protected JSONObject mJsonGqData;
    @Pref
    AppSharedPreferences_ appPrefData;

    @AfterViews
    public void afterViews() {
        baseInit();
        initData();
    }
    
    @Override
    protected void initData() {
    	super.initData();
    	setHeadTitle(mApp.optString("APPNAME"));
        if (getIntent() != null) {
            String jsonStr = getIntent().getStringExtra("json");
            LogUtils.d(TAG, "收到json数据：" + jsonStr);
            try {
                // 解析JSON串
                JSONObject jsonObj = new JSONObject(jsonStr);
                // optString with "" means a missing key gives an empty string, e.g. {"SKID":"12"}
                // yields mSkId "12" and mSkType "".
                mSkId = jsonObj.optString("SKID", "");
                mSkType = jsonObj.optString("SSTYPE", "");
                // The request starts only after parsing succeeds; a JSONException skips it and
                // only prints the stack trace.
                getNetData();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 联网获取获取数据
     */
    private void getNetData() {
        String url = mApp.optString("APPURL", "");
        // Example: template "detail?id=@skid@" with mSkId "12" becomes "detail?id=12"; with no
        // placeholder the URL is used as is.
        url = url.replace("@skid@", mSkId);
        LogUtils.d(TAG, "url=" + url);
        new NetWork<String, Void, String[]>().setNetWorkListen(new NetWork.NetWorkListen<String, Void, String[]>()
        {
            CustomProgressDialog dialog;
            @Override
            public void onPreExecute() {
            	 // Created here and dismissed first in onPostExecute, so it stays up for the whole
            	 // request.
            	 dialog = createWaitingDialog();
            	 dialog.show();
            }
            @Override
            public String[] doInBackground(String... params) {
                return NetWork.getData(GqxxDetailActivity.this, params[0]);
            }
            @Override
            public void onPostExecute(String[] results) {
            	dialog.dismiss();
                // results[0] is a status tag: "success" means results[1] is JSON object text,
                // "nodata" shows a toast, and any other value shows results[1] as the message.
                String result = results[0];

                JSONObject resultJson = new JSONObject();
                if (result.equals("success")) {
                    try {
                        resultJson = new JSONObject(results[1]);
                        mJsonGqData = resultJson;
                        GqDetailAdapter gqAdapter = new GqDetailAdapter(GqxxDetailActivity.this, mJsonGqData,
                                mSkType);
                        mListView.setAdapter(gqAdapter);
                    } catch (Exception e) {
                        resultJson = new JSONObject();
                        showMsgDialog(getString(R.string.dataparseerror));
                    }
                } else if (result.equals("nodata")) {

                    Toast.makeText(GqxxDetailActivity.this, R.string.nodata, Toast.LENGTH_SHORT).show();
                } else {
                    showMsgDialog(results[1]);
                }
            }
            @Override
            public void onProgressUpdate(Void... values) {
            }
        }).execute(url);
    }

}
