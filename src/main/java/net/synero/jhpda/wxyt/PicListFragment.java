/*
 * Shows a scrollable list of pictures fetched from a URL that arrives over the event bus. Once its
 * views are ready it registers for events and posts OP_WXYT_GETPIC, and an OP_GETPIC reply
 * carrying URL starts a background fetch through UrlCache. The RESULT array of a successful
 * response becomes a PicListAdapter. A failed request, bad JSON or an empty array shows the
 * LoadingUI error view, whose refresh button posts OP_WXYT_GETPIC again.
 */
package net.synero.jhpda.wxyt;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.synero.common.androidutils.JsonUtil;
import net.synero.common.androidutils.ResultBody;
import net.synero.exview.widget.LoadingUI;
import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseFragment;
import net.synero.jhpda.common.EventData;
import net.synero.jhpda.common.NetWork;
import net.synero.jhpda.common.UrlCache;

import org.apache.commons.lang.ObjectUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.wxyt_pic_list)
public class PicListFragment extends BaseFragment implements View.OnClickListener {

	@ViewById(R.id.lvPicList)
	ListView mLvPicList;

	private LoadingUI mLoadingUI;

	@AfterViews
	public void afterView() {
		mLoadingUI = new LoadingUI(getActivity());
		mLoadingUI.setOnRefreshListener(this);
		// Registering before posting means the fragment is already subscribed if the reply is
		// posted straight away.
		EventData.register(this);
		EventData.post(new EventData("OP_WXYT_GETPIC"));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Delivery on the main thread means the AsyncTask below is started from the UI thread, as
	 * AsyncTask requires.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventData event) {
		System.out.println("picListFragment receive:" + event.getOp());
		if (event.getOp().equals("OP_GETPIC")) {
			try {
				// ObjectUtils.toString turns a missing URL into an empty string, which is still
				// fetched.
				String url = ObjectUtils.toString(event.get("URL"));
				getNetData(url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void getNetData(String url) throws JSONException {
		System.out.println("url is :" + url);
		new NetData().execute(url);
	}

	@Override
	public void changeData() {

	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in afterView, so the bus stops delivering events to a
		// destroyed fragment.
		EventData.unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == mLoadingUI.getRefreshId()) {
			EventData.post(new EventData("OP_WXYT_GETPIC"));
		}
	}

	private class NetData extends AsyncTask<String, Void, ResultBody> {
		@Override
		protected void onPreExecute() {
			mLoadingUI.showLoading();
		}

		@Override
		protected ResultBody doInBackground(String... params) {
			return UrlCache.getNetData(params[0], 60);
		}

		@Override
		protected void onPostExecute(ResultBody result) {
			mLoadingUI.hide();
			if (result.state == NetWork.OK) {
				JSONObject obj = JsonUtil
						.toJSONObject(result.result.toString());

				try {
					JSONArray array = obj.getJSONArray("RESULT");
					// An empty array is treated like a failed request and falls through to the
					// error view.
					if (JsonUtil.getLength(array) != 0) {
						PicListAdapter itemAdapter = new PicListAdapter(array);
						mLvPicList.setAdapter(itemAdapter);
						return;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mLoadingUI.showError();
		}

	}
}
