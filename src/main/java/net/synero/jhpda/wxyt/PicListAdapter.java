/*
 * Feeds a list view with one row per picture entry of a JSON array, each row showing the entry's
 * TIME text and the image at its URL. Rows are inflated once and reused. On each bind the image is
 * requested from the shared ImageLoader singleton with options built at construction, and a
 * listener tied to that row's progress bar hides the bar once the image arrives.
 */
package net.synero.jhpda.wxyt;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import net.synero.common.androidutils.JsonUtil;
import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class PicListAdapter extends BaseAdapter {

	private JSONArray mData;
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;

	public PicListAdapter(JSONArray array) {
		mData = array;
		// The application context is used for inflation, so the adapter holds no activity.
		mLayoutInflater = LayoutInflater.from(BaseApplication.getApplication());
		initImageOptions();
	}

	private void initImageOptions() {
		// Images are cached on disc only; no in-memory caching is requested here, and EXIF
		// orientation data is honoured.
		mOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.considerExifParams(true).build();
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return JsonUtil.getLength(mData);
	}

	@Override
	public JSONObject getItem(int position) {
		return mData.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attach set to false gives the row its layout params without
			// adding it to the list.
			convertView = mLayoutInflater.inflate(R.layout.wxyt_pic_list_item,
					parent, false);
		}

		final JSONObject obj = getItem(position);
		final ProgressBar bar = (ProgressBar) convertView
				.findViewById(R.id.pbLoading);
		final ImageView imageView = (ImageView) convertView
				.findViewById(R.id.ivPic);
		TextView tvText = (TextView) convertView.findViewById(R.id.tvTime);

		// optString without a default yields an empty string when URL is missing.
		String strUrl = obj.optString("URL");
		String strTime = obj.optString("TIME", "");
		tvText.setText(strTime);
		// A recycled row shows its progress bar again. Only a completed load hides it; failure
		// or cancel leave it shown.
		bar.setVisibility(View.VISIBLE);
		mImageLoader.displayImage(strUrl, imageView, mOptions,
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
						bar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		return convertView;
	}
}
