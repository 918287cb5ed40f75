/*
 * Home menu screen showing a banner image, weather cards and a grid of app shortcuts grouped by
 * type. After the views exist, the config loader runs. On success, bindMenu builds headers and
 * shortcut cells from the stored config, AsyncData fetches home data that setHomeData turns into
 * the banner and cards, and CommitData fetches the modules the account may open into moduleData.
 * clickListener checks a tapped shortcut against moduleData and a fixed list before opening it.
 * Both tasks run again on resume, and an icon-download event redraws the grid.
 */
package net.synero.jhpda.activity.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.synero.common.androidutils.LogUtils;
import net.synero.jhpda.R;
import net.synero.jhpda.activity.LoginPhoneActivity_;
import net.synero.jhpda.adapter.MenuExtListAdapter;
import net.synero.jhpda.adapter.MenuRecyclerAdapter;
import net.synero.jhpda.common.BaseFragment;
import net.synero.jhpda.common.EventData;
import net.synero.jhpda.common.NetWorkDataParser;
import net.synero.jhpda.config.AppConfigInit;
import net.synero.jhpda.config.AppSharedPreferences_;
import net.synero.jhpda.config.Common;
import net.synero.jhpda.config.URLStringsUtils;
import net.synero.jhpda.utils.FXTCommon;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.menu_sy_layout)
public class SyMenuFragment extends BaseFragment implements MenuExtListAdapter.MenuClickListener {


    @ViewById(R.id.recyclerview)
    public RecyclerView mRecyclerView;

    @ViewById(R.id.img_main)
    public ImageView mImgae;
    private JSONObject mApp;

    @Pref
    AppSharedPreferences_ appPrefData;
    /**
     * Created in initView; its callback drives the first build of the screen.
     */
    AppConfigInit config;
    /**
     * The APPS array of the stored config, set by bindMenu and searched by setHomeData for the
     * card targets.
     */
    private JSONArray meunsAry = null;
    List<String> groupList = new ArrayList<>();
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private MenuRecyclerAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    /**
     * Flat list of rows read by the span lookup; bindMenu replaces it with a new list of headers
     * and items.
     */
    private ArrayList<MenuRecycleBean> mDataList = new ArrayList<>();

    @AfterViews
    public void afterView() {
        // Registered here and unregistered in onDestroy, so OP_ICON_DOWNLOAD events reach
        // onEventMainThread.
        EventData.register(this);
        initView();
    }

    private void initView() {
        config = new AppConfigInit(getActivity());
        // Banner images are not cached on disc, and a failed load shows the top logo.
        mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(false)
                .showImageOnFail(R.drawable.top_logo)
                .considerExifParams(true)
                .build();
        mImageLoader = ImageLoader.getInstance();
        //配置application 列表
        mLayoutManager = new GridLayoutManager(getActivity(), 4);
        //通过重写这个方法来确定position位置的item占据几个空间


        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            //其中  返回值为 （1-4）  表示一行的位置占据1-4 格中的哪几格
            @Override

            public int getSpanSize(int position) {
                MenuRecycleBean applicationBean = null;
                if (mDataList != null && mDataList.size() >= 0)
                    applicationBean = mDataList.get(position);
                // With four columns, headers, the typhoon card and both weather cards take a whole
                // row, while each shortcut takes one cell. A group of six shortcuts therefore
                // fills one row and two cells of the next.
                if (applicationBean.getType() == MenuRecycleBean.Type.TypeOne || applicationBean.getType() == MenuRecycleBean.Type.TypeTwo) {
                    return 4;
                } else if (applicationBean.getType() == MenuRecycleBean.Type.TypeThree) {
                    return 1;
                } else if (applicationBean.getType() == MenuRecycleBean.Type.TypeFour || applicationBean.getType() == MenuRecycleBean.Type.TypeFive) {
                    return 4;
                } else {
                    return 0;
                }

            }
        });

        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts empty and shares mDataList with the span lookup: the config load fills
        // it with the groups, the home data (which may come first) with the cards.
        mAdapter = new MenuRecyclerAdapter(mDataList, getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);

        // Runs after loadingModels. On success, the menu is built first, so meunsAry is set before
        // the home data is fetched. The module list is requested only with a stored account and no
        // logout flag (zuxiao).
        AppConfigInit.InitCallback initcallback = new AppConfigInit.InitCallback() {

            @Override
            public void onSuccess() {
                bindMenu();
                new AsyncData().execute();
                if (!appPrefData.account().getOr("").equals("")&&!appPrefData.zuxiao().getOr(false)) {
                    new CommitData().execute(appPrefData.account().getOr(""), FXTCommon.GetIMEI(getActivity()));
                }
            }

            @Override
            public void onFail() {
                Toast.makeText(getActivity(),
                        getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            }
        };
        config.setInitCallback(initcallback);
        config.loadingModels();
    }


    /**
     * Parses the stored config, has icons downloaded, and rebuilds the rows. Each group adds one
     * TypeOne header with its name, then one TypeThree cell per item holding that item's object.
     * Groups "A" with two items and "B" with one give five rows: header A, two cells, header B,
     * one cell.
     */
    private void bindMenu() {
        try {
            mApp = new JSONObject(
                    appPrefData.appConfigData().getOr(""));
            // Icons are fetched with the true flag on first use or after a logout, and with false
            // otherwise. The first-use flag is then cleared, so later loads take the false path.
            if (appPrefData.fristUse().getOr(true) || appPrefData.zuxiao().getOr(false)) {
                config.downloadIcon(mApp, true);
            } else {
                config.downloadIcon(mApp, false);// 下载模块图标
            }
            appPrefData.fristUse().put(false);
            if (appPrefData.appConfigData().getOr("").equals("")) {
                config.loadingModels();
            }
            meunsAry = mApp.optJSONArray("APPS");
            groupList = SyMenuConfig.getGroup(meunsAry);
            JSONArray array = SyMenuConfig.doCreateData(getActivity(), meunsAry, groupList);

            mDataList = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                JSONObject groupObj = array.optJSONObject(i);
                MenuRecycleBean application = new MenuRecycleBean();
                application.setType(MenuRecycleBean.Type.TypeOne);
                application.setTitle(groupObj.optString("GROUP_NAME"));
                mDataList.add(application);
                JSONArray childAry = groupObj.optJSONArray("GROUP_ITEMS");
                for (int j = 0; j < childAry.length(); j++) {
                    JSONObject childObj = childAry.optJSONObject(j);
                    MenuRecycleBean childBean = new MenuRecycleBean();
                    childBean.setType(MenuRecycleBean.Type.TypeThree);
                    childBean.setNodeObj(childObj);
                    mDataList.add(childBean);
                }
            }
            mAdapter.setDataList(mDataList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the banner and rebuilds the cards from the home data. An img value containing "http"
     * is used as is; otherwise it is appended to the home image base URL. After celarData on the
     * adapter, a TypeTwo typhoon card is added only when "typhon" is non-empty. TypeFour and
     * TypeFive cards always follow. Each card carries the whole home object, plus the app found in
     * meunsAry under its code as its tap target.
     */
    private void setHomeData(JSONObject obj) {
        String url;
        if (obj.optString("img", "").contains("http")) {
            url = obj.optString("img", "");
        } else {
            url = URLStringsUtils.JinHua_HOME_IMG_URL + obj.optString("img", "");
        }
        mImageLoader.displayImage(url, mImgae, mOptions,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
        mAdapter.celarData();

        if (!obj.optString("typhon", "").equals("")) {
            MenuRecycleBean application = new MenuRecycleBean();
            application.setType(MenuRecycleBean.Type.TypeTwo);
            application.setDataobj(obj);
            application.setNodeObj(Common.findAppObj(meunsAry, "web_tflj"));
            mAdapter.addDataList(application);
        }

        MenuRecycleBean applicationFour = new MenuRecycleBean();
        applicationFour.setType(MenuRecycleBean.Type.TypeFour);
        applicationFour.setDataobj(obj);
        applicationFour.setNodeObj(Common.findAppObj(meunsAry, "web_tqyb"));
        mAdapter.addDataList(applicationFour);

        MenuRecycleBean applicationFive = new MenuRecycleBean();
        applicationFive.setType(MenuRecycleBean.Type.TypeFive);
        applicationFive.setDataobj(obj);
        applicationFive.setNodeObj(Common.findAppObj(meunsAry, "web_jhtqyb"));
        mAdapter.addDataList(applicationFive);

    }

    @Override
    public void changeData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Shows the home data error with two buttons. The first only closes the dialog; the second
     * also rebuilds the menu and fetches the home data again, so another failure shows this dialog
     * again.
     */
    private void showMessageDialog(String msg) {
        createMessageDialog(msg, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        bindMenu();
                        new AsyncData().execute();
                    }
                })
                .show();
    }

    /**
     * The tag is the shortcut's app object. Without it or its APPURL, a testing notice shows. A
     * code listed in moduleData or gzappcode opens the module. If moduleData is non-empty but
     * lacks the code, an unauthorized notice shows; if it is empty, login starts with the tag text
     * as MODUEL. Both lists are wrapped in commas so only whole entries match: moduleData
     * "sksq,jhsw," becomes ",sksq,jhsw,", which contains ",jhsw," but not ",jhs,".
     */
    @Override
    public void clickListener(View v) {
        // Codes in this list open without a permission check. A code must equal a whole entry of
        // this list or of moduleData.
        String gzappcode = "web_xqzy,ssyq,web_precipitation,jhsw,sksq,web_tflj,web_tqyb,web_wxyt,web_ldt,web_Navigation,web_FloodPrevention,web_Disaster,web_jhtqyb";
        final JSONObject son = (JSONObject) v.getTag();
        String moduleData = appPrefData.moduleData().getOr("");
        if (son == null || son.optString("APPURL", "").equals("")) {
            showMsgDialog("系统正在测试中!");
        } else if (("," + moduleData).contains("," + son.optString("APPCODE", "") + ",")
                ||("," + gzappcode + ",").contains("," + son.optString("APPCODE", "") + ",")) {
            Common.gotoMenuItem(son, getActivity());
        } else if (!moduleData.equals("")) {
            showMsgDialog("对不起，该模块未经授权。");
        } else {
            Intent intent = new Intent(getActivity(),
                    LoginPhoneActivity_.class);
            intent.putExtra("MODUEL", v.getTag() + "");
            startActivity(intent);
        }
    }

    /**
     * When the fragment is shown again, the module list is refreshed under the same account and
     * logout rules as at startup.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden && !appPrefData.account().getOr("").equals("") && !appPrefData.zuxiao().getOr(false)) {
            new CommitData().execute(appPrefData.account().getOr(""), FXTCommon.GetIMEI(getActivity()));
        }
    }

    /**
     * Each resume fetches the home data again, which rebuilds the cards, and refreshes the module
     * list for a logged-in account.
     */
    @Override
    public void onResume() {
        new AsyncData().execute();
        if (!appPrefData.account().getOr("").equals("") && !appPrefData.zuxiao().getOr(false)) {
            new CommitData().execute(appPrefData.account().getOr(""), FXTCommon.GetIMEI(getActivity()));
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventData.unregister(this);
    }

    /**
     * A finished icon download redraws the grid so the new icons show; the null check skips this
     * while no adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData event) {
        if (event.getOp().equals("OP_ICON_DOWNLOAD")) {


            LogUtils.d(TAG, "收到主界面图片下载事件...");
            if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

        }
    }

    //提交数据
    class CommitData extends AsyncTask<String, Void, String[]> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public String[] doInBackground(String... params) {
            String url = "";
            url = appPrefData.getmodule_url().getOr("");
            url = url.replace("@phone@", params[0]).replace("@eno@", params[1]);
            return NetWorkDataParser.getPhoneLoginData(getActivity(), url);
        }

        @Override
        public void onPostExecute(String[] results) {
            // On success, moduleData becomes the REMARK values of the first entry's NEXTLVMENU,
            // each followed by a comma. For example, "sksq" and "jhsw" give "sksq,jhsw,". An empty
            // array leaves moduleData unchanged.
            if (results[0].equals("success")) {

                try {
                    String model = "";
                    JSONArray menuArray = new JSONArray(results[1]);
                    if (menuArray != null && menuArray.length() > 0) {
                        JSONArray nextlvArray = ((JSONObject) menuArray.opt(0)).optJSONArray("NEXTLVMENU");
                        for (int i = 0; nextlvArray != null && i < nextlvArray.length(); i++) {
                            JSONObject object = nextlvArray.optJSONObject(i);
                            model += object.optString("REMARK", "") + ",";
                        }
                        appPrefData.moduleData().put(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A failed fetch empties moduleData, which sends taps on unlisted modules to the
                // login screen.
                appPrefData.moduleData().put("");
            }
        }
    }

    //首页数据监测
    class AsyncData extends AsyncTask<String, Void, String[]> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public String[] doInBackground(String... params) {
            String url = "";
            // Uses the stored home page URL, or the built-in default when none is stored.
            url = appPrefData.homepage_url().getOr(URLStringsUtils.JinHua_HOME_URL);
            return NetWorkDataParser.getHomeData(getActivity(), url);
        }

        @Override
        public void onPostExecute(String[] results) {
            // A JSON error is only printed and leaves the screen as it was; a failed fetch shows
            // results[1] in the retry dialog.
            if (results[0].equals("success")) {
                try {
                    JSONObject jsonRes = new JSONObject(results[1]);
                    setHomeData(jsonRes);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showMessageDialog(results[1]);
            }
        }
    }
}
