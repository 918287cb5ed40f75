/*
 * Lists reservoirs fetched from a configurable URL, filtered by type, area and name, and opens a
 * detail screen when a row is tapped. After the views are injected, initData sets the title,
 * installs the row click handler, fills the type dropdown from the app extension and runs the
 * first fetch with the default filters. The search button copies the current dropdown and text
 * values into the filter fields and fetches again. Each fetch substitutes the filters into the
 * APPURL template and downloads in the background. It then fills the area dropdown from DISTRICTS
 * and replaces the list adapter with one built from STATIONS.
 */
package net.synero.jhpda.gqxx;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;

import net.synero.common.androidutils.LogUtils;
import net.synero.exview.widget.CustomProgressDialog;
import net.synero.exview.widget.DropDownListView;
import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseActivity;
import net.synero.jhpda.common.NetWork;
import net.synero.jhpda.config.AppSharedPreferences_;

import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.gqxx)
public class GqxxActivity extends BaseActivity {
    @Pref
    AppSharedPreferences_ appPrefData;

    /**
     * These filter values are substituted into the URL. The defaults are what the first fetch
     * sends, before any search.
     */
    protected String mSkType = "全部";
    protected String mSkArea = "全市";
    protected String mSkName = "";
    
    @ViewById(R.id.drpL_type)
    DropDownListView mDrpType;
    @ViewById(R.id.edt_sk)
    EditText mEdtSk;
    @ViewById(R.id.btn_search)
    Button mBtnSearch;
    @ViewById(R.id.drpL_area)
    DropDownListView mDrpArea;
    @ViewById(R.id.lv_gq)
    protected ListView mListView;
    
    protected JSONArray mJsonAryGqData;// 列表数据
    /**
     * Replaced by a new instance after each successful fetch. The row click handler reaches the
     * adapter through this field.
     */
    protected GqAdapter mAdatpter;

    @AfterViews
    public void afterViews() {
        baseInit();
        initData();
    }

    /**
     * The filters are read only at this moment, so changing a dropdown without pressing search
     * does not trigger a new fetch.
     */
    @Click(R.id.btn_search)
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // 设置查询条件
                mSkType = mDrpType.getSelectString();
                mSkArea = mDrpArea.getSelectString();
                mSkName = mEdtSk.getText().toString().trim();
                getNetData();
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        setHeadTitle(mApp.optString("APPNAME"));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's JSON string is read from the view tag stored under R.id.value and
                // passed on unchanged as the json extra.
                String jsonStr = (String) view.getTag(R.id.value);
                System.out.println(jsonStr);
                JSONArray appNode = getAppnode();
                Intent it = new Intent(GqxxActivity.this, GqxxDetailActivity_.class);
                it.putExtra("json", jsonStr);
                // The detail screen receives the first element of the app node when one exists,
                // and otherwise the whole current app object.
                it.putExtra("app", appNode != null ? appNode.optJSONObject(0).toString() : mApp
                        .toString());
                mAdatpter.setPressPosition(position);
                startActivity(it);
            }
        });
        setSktype();
        getNetData();
    }

    /**
     * Types come from the app extension's SKTYPE_LIST VALUE fields; with no extension the dropdown
     * is left unset, and an extension without the list gives only the current type.
     */
    private void setSktype() {
        ArrayList<String> typeList = new ArrayList<>();
        JSONObject appext = getAppExt();
        // This runs only once, from initData, so later fetches do not refresh the type list.
        if (appext != null) {
            JSONArray jsonAry = appext.optJSONArray("SKTYPE_LIST");
            int length = jsonAry == null ? 0 : jsonAry.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    typeList.add(jsonAry.optJSONObject(i).optString("VALUE", ""));
                }
            }
            mDrpType.setItemsData(typeList, mSkType);
        }
    }

    /**
     * 设置区域的数据
     * 
     * @param jsonAry
     */
    private void setSkAreaData(JSONArray jsonAry) {
        ArrayList<String> typeList = new ArrayList<>();
        // A null array leaves the dropdown as it was, and an empty array gives it an empty list.
        // This is called on every successful fetch, so the areas follow the server's latest
        // DISTRICTS.
        if (jsonAry != null) {
            int length = jsonAry.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    typeList.add(jsonAry.optJSONObject(i).optString("DISNAME", ""));
                }
            }
            mDrpArea.setItemsData(typeList, mSkArea);
        }
    }

    /**
     * 获取数据
     */
    private void getNetData() {
        String url = mApp.optString("APPURL", "");

         // String.replace substitutes every occurrence of each placeholder with the current filter
         // value, encoded for the URL (Chinese text, spaces, &).
         url = url.replace("@stype@", Uri.encode(mSkType)).replace("@skname@", Uri.encode(mSkName)).replace("@skarea@", Uri.encode(mSkArea));
        NetWork<String, Void, String[]> getDataNetWork = new NetWork<String, Void, String[]>();
        getDataNetWork.setNetWorkListen(new NetWork.NetWorkListen<String, Void, String[]>() {
            // The dialog is created in onPreExecute and dismissed in onPostExecute, so both
            // callbacks share this listener field.
            CustomProgressDialog dialog;

            @Override
            public void onPreExecute() {
                dialog = createWaitingDialog();
                dialog.show();
            }

            @Override
            public void onProgressUpdate(Void... values) {

            }

            @Override
            public String[] doInBackground(String... params) {
                // params[0] is the URL passed to execute. The result is a status string followed
                // by a payload.
                return NetWork.getData(GqxxActivity.this, params[0]);
            }

            @Override
            public void onPostExecute(String[] results) {
                dialog.dismiss();
                // results[0] is the status. "success" means results[1] holds the JSON body,
                // "nodata" shows a toast, and any other status puts results[1] in a message
                // dialog.
                String result = results[0];
                JSONObject resultJson = new JSONObject();
                if (result.equals("success")) {
                    try {
                        resultJson = new JSONObject(results[1]);
                        // 设置区域信息
                        JSONArray skArea = resultJson.optJSONArray("DISTRICTS");
                        // The area dropdown is updated before the station list, so it still
                        // changes if the station part then fails.
                        setSkAreaData(skArea);

                        mJsonAryGqData = resultJson.optJSONArray("STATIONS");
                        // optJSONArray returns null when STATIONS is absent, so length() throws
                        // and the catch below shows the parse-error dialog instead of a list.
                        LogUtils.d(TAG, "获取到数据：" + mJsonAryGqData.length());
                        mAdatpter = new GqAdapter(GqxxActivity.this, mJsonAryGqData);
                        mListView.setAdapter(mAdatpter);
                    } catch (Exception e) {
                        resultJson = new JSONObject();
                        showMsgDialog(getString(R.string.dataparseerror));
                    }
                } else if (result.equals("nodata")) {
                    Toast.makeText(GqxxActivity.this, R.string.nodata, Toast.LENGTH_SHORT).show();
                } else {
                    showMsgDialog(results[1]);
                }
            }
        });
        // This URL becomes params[0] in doInBackground.
        getDataNetWork.execute(url);
    }
}
