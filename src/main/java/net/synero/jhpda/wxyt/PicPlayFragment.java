/*
 * Shows one picture at a time from a fetched list, with previous and next buttons, swipes and a
 * timed slideshow. An OP_GETPIC event with a URL resets the position, stops playback and fetches
 * the list through UrlCache in a background task; on success the RESULT array is stored in
 * mPicList and one entry is shown. getPic moves mCurIndex with wrap-around, animates the time
 * label and asks the ImageLoader to show the image, which reports back through this fragment's
 * loading callbacks. Playback is a chain of handler messages: each completed load while isPlay is
 * set schedules the next advance two seconds later.
 */
package net.synero.jhpda.wxyt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.polites.android.FlingListener;
import com.polites.android.GestureImageView;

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

@EFragment(R.layout.wxyt_pic_play)
public class PicPlayFragment extends BaseFragment implements
		ImageLoadingListener, View.OnClickListener {

	@ViewById(R.id.ibPicLeft)
	ImageButton mIbPicLeft;

	@ViewById(R.id.ibPicMiddle)
	ImageButton mIbPicMiddle;

	@ViewById(R.id.ibPicRight)
	ImageButton mIbPicRight;

	@ViewById(R.id.tvTime)
	TextView mTvTime;

	@ViewById(R.id.tvTime2)
	TextView mTvTime2;

	@ViewById(R.id.pvPhoto)
	GestureImageView mPvPhoto;
	// 当前的索引位置,默认为0
	private int mCurIndex = 0;

	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	private LoadingUI mLoadingUI;
	private JSONArray mPicList;

	/**
	 * Read by the middle button to toggle playback and by onLoadingComplete to decide whether to
	 * schedule the next advance.
	 */
	private boolean isPlay = false;
	/**
	 * Direction codes passed to getPic: FLINGLEFT selects the setTextUp label animation and
	 * FLINGRIGHT the setTextDown one.
	 */
	public static final int FLINGLEFT = 1;
	public static final int FLINGRIGHT = 2;

	@AfterViews
	public void afterView() {
		initImageOptions();
		mLoadingUI = new LoadingUI(getActivity());
		mPvPhoto.setFlingListener(mFlingListener);
		mLoadingUI.setOnRefreshListener(this);
		mIbPicLeft.setOnClickListener(this);
		mIbPicRight.setOnClickListener(this);
		mIbPicMiddle.setOnClickListener(this);

		EventData.register(this);
		EventData.post(new EventData("OP_WXYT_GETPIC"));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void initImageOptions() {
		// Images are cached in memory as well as on disc.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		mImageLoader = ImageLoader.getInstance();

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventData event) {
		if (event.getOp().equals("OP_GETPIC")) {
			try {
				String url = ObjectUtils.toString(event.get("URL"));
				getNetData(url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void getNetData(String url) throws JSONException {
		// Resetting before the fetch means a pending slideshow tick cannot advance through the old
		// list while the new one loads.
		mCurIndex = 0;
		mPicList = null;
		stopPic();
		new NetData().execute(url);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ibPicLeft) {
			stopPic();
			getPic(-1, FLINGLEFT);
		} else if (id == R.id.ibPicRight) {
			stopPic();
			getPic(1, FLINGRIGHT);
		} else if (id == R.id.ibPicMiddle) {
			if (!isPlay) {
				mIbPicMiddle.setImageResource(R.drawable.btn_pic_stop);
				isPlay = true;
				// Playback starts with an immediate message, so the first advance takes the same
				// handler path as the later timed ones.
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.sendToTarget();
			} else {
				stopPic();
			}
		} else if (id == mLoadingUI.getRefreshId()) {
			EventData.post(new EventData("OP_WXYT_GETPIC"));
		}

	}

	/**
	 * 停止播放
	 */
	private void stopPic() {
		mIbPicMiddle.setImageResource(R.drawable.btn_pic_play);
		isPlay = false;
		// Removing the pending what-1 messages cancels the next scheduled advance; a load already
		// in progress still completes, but it schedules nothing because isPlay is now false.
		mHandler.removeMessages(1);
	}

	/**
	 * Wraps an index into the list: with 5 pictures, -1 becomes 4 and 5 becomes 0. With an empty
	 * list, negative input gives -1 and anything else gives 0.
	 */
	private int validatePage(int page) {
		int total = JsonUtil.getLength(mPicList);
		if (page < 0) {
			page = total - 1;
		} else if (page >= total) {
			page = 0;
		}
		return page;
	}

	/**
	 * 获取当前页的图片
	 * 
	 * @param offset
	 */
	private void getPic(int offset, int direction) {
		mCurIndex = validatePage(mCurIndex + offset);
		// The index is updated before this check, so an empty list shows nothing and only the
		// index changes.
		if (JsonUtil.getLength(mPicList) == 0) {
			return;
		}
		JSONObject obj = mPicList.optJSONObject(mCurIndex);
		String strUrl = obj.optString("URL");
		String strTime = obj.optString("TIME", "");
		// For TIME "08", index 2 and 10 pictures, the label reads "08:00(3/10)".
		strTime = strTime + ":00" + "(" + (mCurIndex + 1) + "/"
				+ mPicList.length() + ")";
		if (direction == FLINGLEFT) {
			setTextUp(strTime);
		} else if (direction == FLINGRIGHT) {
			setTextDown(strTime);
		}
		// Passing this routes loading start, failure and completion to the fragment's callbacks
		// below.
		mImageLoader.displayImage(strUrl, mPvPhoto, mOptions, this);
	}

	/**
	 * Every message advances one picture forward whatever its what value; only what-1 messages are
	 * sent, and those are what stopPic removes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			getPic(1, FLINGLEFT);
		}
	};

	FlingListener mFlingListener = new FlingListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			super.onFling(e1, e2, velocityX, velocityY);
			if (e1 != null && e2 != null) {
				// A swipe to the right shows the previous picture, and any other swipe shows the
				// next. Flinging does not stop the slideshow: the pending tick is dropped and the
				// load of the flung picture queues the next.
				mHandler.removeMessages(1);
				if ((e2.getX() - e1.getX()) > 0) {
					getPic(-1, FLINGRIGHT);
				} else {
					getPic(1, FLINGLEFT);
				}
			}
			return true;
		}
	};

	private void setTextUp(String text) {
		// The new text goes to the second label while the first label animates out; when the
		// incoming animation ends, mAnimationListener copies the text back to the first label.
		mTvTime2.setText(text);
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.tv_text_out_up);
		// Fill-after keeps each label in its end position once its animation finishes.
		anim.setFillAfter(true);
		mTvTime.startAnimation(anim);
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.tv_text_in_up);
		anim.setAnimationListener(mAnimationListener);
		anim.setFillAfter(true);
		mTvTime2.startAnimation(anim);
	}

	private void setTextDown(String text) {
		mTvTime2.setText(text);
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.tv_text_out_down);
		anim.setFillAfter(true);
		mTvTime.startAnimation(anim);
		anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.tv_text_in_down);
		anim.setAnimationListener(mAnimationListener);
		anim.setFillAfter(true);
		mTvTime2.startAnimation(anim);
	}

	Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Copying the shown text into mTvTime makes it the outgoing label for the next change.
			mTvTime.setText(mTvTime2.getText());
		}
	};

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
			// A fragment replaced or closed while loading has no activity to show pictures in.
			if (!isAdded()) {
				return;
			}
			mLoadingUI.hide();
			if (result.state == NetWork.OK) {
				JSONObject obj = JsonUtil
						.toJSONObject(result.result.toString());

				try {
					mPicList = obj.getJSONArray("RESULT");
					if (JsonUtil.getLength(mPicList) != 0) {
						// Starting from index 0, the offset -1 wraps to the last entry, so a fresh
						// list opens on its final picture.
						getPic(-1, FLINGLEFT);
						return;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mLoadingUI.showError();
		}

	}

	@Override
	public void changeData() {
	}

	/** 加载失败 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// A failed load sends no next message, so a running slideshow halts here while isPlay
		// stays set.
		mLoadingUI.hide();
		mLoadingUI.showError();
	}

	/** 加载开始 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		mLoadingUI.showLoading();
	}

	// 加载完成
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		mLoadingUI.hide();
		// The two-second delay is counted from when the image finishes loading, not from when it
		// was requested.
		if (isPlay) {
			Message message = mHandler.obtainMessage();
			message.what = 1;
			mHandler.sendMessageDelayed(message, 2000);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onPause() {
		// Stopping on pause clears pending ticks, so the slideshow does not advance while the
		// fragment is paused.
		stopPic();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		EventData.unregister(this);
		super.onDestroy();
	}


}
