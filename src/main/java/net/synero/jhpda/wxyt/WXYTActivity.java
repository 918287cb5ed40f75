/*
 * Hosts a screen whose body region flPicBody holds either a play fragment or a list fragment,
 * chosen by the header radio group, plus a list panel in flList that slides in and out. Setup runs
 * once views are bound: it takes a starting URL from the first LIST entry of the app extension
 * data, registers for EventData events and shows the play fragment. The current URL lives in mUrl
 * and is shared through events: panel events either replace it or reuse it, then post OP_GETPIC
 * carrying it. The event registration made at setup is released in onDestroy.
 */
package net.synero.jhpda.wxyt;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import net.synero.common.androidutils.JsonUtil;
import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseActivity;
import net.synero.jhpda.common.BaseFragment;
import net.synero.jhpda.common.EventData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

@EActivity(R.layout.wxyt)
public class WXYTActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    @ViewById(R.id.rgHeader)
    public RadioGroup mRadioGroup;
    @ViewById(R.id.flList)
    public FrameLayout mFlList;
    /**
     * URL sent with each OP_GETPIC post; stays null when LIST is missing or empty, until an
     * OP_CLOSEBOX event supplies one.
     */
    private String mUrl;

    @AfterViews
    public void afterView() {
        baseInit();
        // Only the first LIST entry is read, and its URL falls back to an empty string when that
        // key is absent.
        JSONArray larray = getAppExt().optJSONArray("LIST");
        if (JsonUtil.getLength(larray) != 0) {
            mUrl = larray.optJSONObject(0).optString("URL", "");
        }
        // Paired with the unregister in onDestroy; events arrive on the main thread through
        // onEventMainThread.
        EventData.register(this);
        setHeadTitle(mApp.optString("APPNAME"));
        showBackButton();
        showSettingButton();
        // The setting button becomes a text-free icon button, and its clicks go to onClick, where
        // the ibSetting case toggles the list panel.
        mBtnSetting.setText("");
        mBtnSetting.setBackgroundResource(R.drawable.tlist);
        mBtnSetting.setOnClickListener(this);

        mRadioGroup.setOnCheckedChangeListener(this);
        // The list fragment is added to flList once; a recreated activity gets it back from its
        // saved state. Afterwards it is only shown or hidden, never replaced.
        if (getSupportFragmentManager().findFragmentById(R.id.flList) == null) {
            setupFragment();
        }
        // Called directly so flPicBody holds the play fragment on first display; the group
        // argument can be null because the method never reads it.
        onCheckedChanged(null, R.id.btnPlay);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData data) {
        // OP_CLOSEBOX expects a URL entry, makes it the current URL, closes the panel and requests
        // that URL; OP_WXYT_GETPIC re-requests the current URL and leaves the panel alone;
        // OP_HIDEBOX only closes the panel; any other op is ignored.
        if (data.getOp().equals("OP_CLOSEBOX")) {
            mUrl = data.get("URL").toString();
            hideBox();
            changePic();
        } else if (data.getOp().equals("OP_WXYT_GETPIC")) {
            changePic();
        } else if (data.getOp().equals("OP_HIDEBOX")) {
            hideBox();
        }

    }

    private void changePic() {
        // Any subscriber to OP_GETPIC receives mUrl, which may be null or empty as noted at the
        // field.
        EventData data = new EventData("OP_GETPIC");
        data.put("URL", mUrl);
        EventData.post(data);
    }

    private void setupFragment() {
        //创建一个Bundle  
        Bundle dataBundle = new Bundle();
        //添加一个String  
        dataBundle.putString("app", mApp.toString());
        // Every fragment created here gets the app record as JSON text under the key "app".
        BaseFragment itemFragment = ItemFragment_.builder().build();
        //设置Bundle给Fragment  
        itemFragment.setArguments(dataBundle);
        //开始一个交易  
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        //把ItemFragment添加到列表容器
        transaction.add(R.id.flList, itemFragment);
        //提交  
        transaction.commit();
    }


    @Override
    public void onClick(View v) {

        // Back finishes the activity, setting toggles the list panel, and clicks from any other
        // view do nothing.
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.ibSetting:
                showHideBox();
                break;
            default:
                break;
        }
    }

    private void showBox() {
        // The animation is attached and started before the visibility change, so the panel
        // animates as it appears.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_in);
        mFlList.setAnimation(animation);
        animation.start();
        mFlList.setVisibility(View.VISIBLE);
    }

    private void hideBox() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_out);
        mFlList.setAnimation(animation);
        animation.start();
        // INVISIBLE keeps the panel's layout space, and showHideBox counts this state as closed.
        mFlList.setVisibility(View.INVISIBLE);
    }

    private void showHideBox() {
        // Any state other than VISIBLE, including INVISIBLE or GONE, counts as closed, so the next
        // click opens the panel.
        int vis = mFlList.getVisibility();
        if (vis == View.VISIBLE) {
            hideBox();
        } else {
            showBox();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each selection builds a new fragment and replace removes whatever flPicBody held, so
        // only one of the two lives there at a time; ids other than btnPlay and btnList change
        // nothing.
        if (checkedId == R.id.btnPlay) {
            Bundle dataBundle = new Bundle();
            //添加一个String  
            dataBundle.putString("app", mApp.toString());
            BaseFragment fragment = PicPlayFragment_.builder().build();
            //设置Bundle给Fragment  
            fragment.setArguments(dataBundle);
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.flPicBody, fragment);
            transaction.commit();

        } else if (checkedId == R.id.btnList) {
            Bundle dataBundle = new Bundle();
            //添加一个String  
            dataBundle.putString("app", mApp.toString());
            BaseFragment fragment = PicListFragment_.builder().build();
            //设置Bundle给Fragment  
            fragment.setArguments(dataBundle);
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.flPicBody, fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps the bus from delivering events to an activity
        // that is being torn down.
        EventData.unregister(this);
        super.onDestroy();
    }


}
