/*
 * Drives a native video player and renders its frames into a PlayerView that it adds to a
 * caller-supplied RelativeLayout. Callers load the library, register a MediaStateListener, then
 * start, stop, record or snapshot playback through the inherited native calls. Native callbacks
 * come back through display, notify_status and notify_close. These share mBitmap, loadingFlag and
 * the size fields, and report state to the one listener. mBitmap is reused across frames; cutView
 * and stopMedia read it.
 */
package com.ixvelor.vsplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixvelor.bean.StVideoInfo;
import com.ixvelor.mediaview.PlayerView;
import com.ixvelor.util.CommonUtil;

import java.io.File;

/**视频播放的类*/
public class BaseMediaPlayer extends BasePlay {

	private final String TAG = "BaseMediaPlayer_test";

	/** 视频正在播放*/
	public static final int MEDIA_PLAY_NORMAL = 200;
	/** 视频停止*/
	public static final int MEDIA_PLAY_STOP = 201;
	/** 视频录像更改*/
	public static final int MEDIA_RECORD_NORMAL = 202;
	/** 视频播放时间*/
	public static final int MEDIA_PLAY_TIME = 203;
	/** 视频播放失败*/
	public static final int MEDIA_ERROR_MSG = 204;

	/** 是否更新解码出来的数据的标志*/
	private boolean displayFlag = true;

	/** 是否在加载中,防止快速点击时反复点击播放*/
	private boolean loadingFlag = false;

	private RelativeLayout playerLayout;

	private PlayerView playerView;
	private Bitmap mBitmap;
	private Activity activity;

	/**
	 * -1 never matches a real frame size, so the first display call always allocates mBitmap.
	 */
	private int bitmapwidth = -1;
	private int bitmapheight = -1;
	/**
	 * -1 means no zoom has been applied yet, and display then falls back to the layout's current
	 * size.
	 */
	private int playWidth = -1;
	private int playHeight = -1;
	/**
	 * Last bit_count seen by display, kept so notify_close can report it with MEDIA_PLAY_STOP; 0
	 * if no frame was shown.
	 */
	private int bitCount = 0;
	
	
	public BaseMediaPlayer(RelativeLayout playerLayout, Activity activity) {
		this.playerLayout = playerLayout;
		this.activity = activity;
		initView();
	}

	/**加载动态库*/
	public boolean loadLibary() {
		return LoadLib();
	}

	public void setDisplayFlag(boolean displayFlag) {
		this.displayFlag = displayFlag;
	}

	/**
	 * The view fills playerLayout, is centred in it, and keeps the screen awake while shown.
	 */
	private void initView() {
		playerView = new PlayerView(activity);
		playerView.setKeepScreenOn(true);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		playerLayout.addView(playerView,lp);
	}

	/**视频全屏*/
	public void big(int height,int width) {
		ViewGroup.LayoutParams lp = playerView.getLayoutParams();
		lp.height = height;
		lp.width = width;
		playerView.setLayoutParams(lp);
		playerView.bringToFront();
	}

	/**视频缩小屏幕*/
	public void small(int height,int width) {
		ViewGroup.LayoutParams lp = playerView.getLayoutParams();
		lp.height = height;
		lp.width = width;
		playerView.setLayoutParams(lp);
	}

	/**设置播放器视图是否置于媒体层之上*/
	public void setZOrderMedia(boolean value) {
		playerView.setZOrderMediaOverlay(value);
	}

	/** 设置播放器视图隐藏，貌似不影响解码用。*/
	public void setVisible(boolean flag){
		if (flag) {
			playerView.setVisibility(View.VISIBLE);
		} else {
			playerView.setVisibility(View.GONE);
		}
	}

	/** 视频是否在显示*/
	public boolean getVisible(){
		if (playerView.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	/** 切换视频声音*/
	public int videoAudioSwitch(boolean value) {
		return audioSwitch(value);
	}

	/** 视频开始播放*/
	public int startMedia(StVideoInfo stVideoInfo) {
		// Set before the native call and cleared only in notify_status or notify_close, so
		// isLoadingFlag stays true until the player answers.
		loadingFlag = true;
		return VideoStart(stVideoInfo);
	}

	/** 视频是否正在播放*/
	public boolean isPlay(){
		if (GetVideoStatus() == 1) {
			return true;
		}
		return false;
	}

	/** 是否在加载中状态*/
	public boolean isLoadingFlag() {
		return loadingFlag;
	}



	/** 停止播放 */
	public int stopMedia(String mpId, String fileName) {
		// The last frame is saved only if one has been decoded and fileName is non-empty; the
		// native player is stopped either way.
		if (mBitmap!=null&&!"".equals(fileName)) {			
			saveLastBitmap(mBitmap, mpId, fileName);
		}
		return VideoStop();
	}

	/** 视频截图 */
	public void cutView(final String fileName) {
		if(mBitmap != null) {
			synchronized (this.mBitmap) {
				// A copy is saved, since the decoder keeps drawing into mBitmap.
				final Bitmap shot = mBitmap.copy(Bitmap.Config.ARGB_8888, false);
				new Thread(new Runnable(){
					public void run(){
						// fileName must contain File.separator, otherwise substring(0, -1) throws
						// inside this thread; for "x/y/z.png" dir is "x/y" and picName is "z.png".
						String dir = fileName.substring(0,fileName.lastIndexOf(File.separator));
						String picName = fileName.substring(fileName.lastIndexOf(File.separator)+1);
						CommonUtil.mkdir(dir);
						CommonUtil.saveBitmap(shot, dir,picName);
					}
				}).start();
				// The write runs on the thread above, so this toast appears once the thread
				// starts, not after the file is on disk.
				CommonUtil.showToast(activity, "截图成功！");
			}
		}
	}

	/** 视频录像存储 */
	public void saveVideo(String path) {
		String dir = path.substring(0, path.lastIndexOf(File.separator));
		CommonUtil.mkdir(dir);
		// The result is only logged; the listener learns that recording began when notify_status
		// receives PLAYER_ERR_SAVE_NOERROR.
		int status = VideoSaveStart(path);
		Log.d(TAG, "status--->" + status);

	}

	/** 视频录像结束存储*/
	public void stopSave() {
		VideoSaveStop();
		refreshCameraNowTimeChange(false);
	}

	/**播放器放大*/
	public void bitmapMax(float i) {
		// Scales the layout size, e.g. factor 2 on a 1080x600 layout gives 2160x1200; the view is
		// resized only when its size differs.
		playWidth = (int) (playerLayout.getWidth() * i);
		playHeight = (int) (playerLayout.getHeight() * i);

		if(playerView.getWidth() != playWidth || playerView.getHeight() != playHeight) {
			ViewGroup.LayoutParams lp = playerView.getLayoutParams();
			lp.width = playWidth;
			lp.height = playHeight;
			playerView.setLayoutParams(lp);
		}

	}

	/**播放器缩小、还原*/
	public void bitmapMin(float i) {
		playWidth = (int) (playerLayout.getWidth() * i);
		playHeight = (int) (playerLayout.getHeight() * i);

		// playWidth and playHeight still change for any factor, but the surface buffer is reset to
		// the layout size only on an exact 1, i.e. on restore.
		if(i == 1f) {
			playerView.getHolder().setFixedSize(playerLayout.getWidth(), playerLayout.getHeight());
		}
	}
	
	/** 调用底层方法回调，刷新界面，显示画面*/
	public void display(int width, int height, float position, float duration, int bit_count) {
		// Frames past duration, and all frames while displayFlag is false, are dropped without
		// drawing or notifying.
		if (position <= duration && displayFlag) {
			// A new buffer is made only when the native size changes; going from 1280x720 to
			// 640x480 allocates once, then reuses it.
			if (bitmapwidth != width || bitmapheight != height) {
				mBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				bitmapwidth = width;
				bitmapheight = height;
			}
			if (playWidth<0) {
				playWidth = playerLayout.getWidth();
			}
			if (playHeight<0) {
				playHeight = playerLayout.getHeight();
			}
			// cutView takes the same lock, so its copy is never taken while drawFrame is writing.
			synchronized (mBitmap) {
				drawFrame(mBitmap);
			}
			if (mBitmap!=null) {
			}
			bitCount = bit_count;
			mListener.updateState(MEDIA_PLAY_TIME, false, position, duration, bit_count,null);
			playerView.setBitmap(mBitmap, playerLayout.getWidth(), playerLayout.getHeight());				
		}
	}

	/** 调用底层方法回调，刷新界面，显示播放器的状态*/
	@Override
	protected void notify_status(int status, int width, int height) {
		super.notify_status(status, width, height);
		Log.d(TAG, "notify_status开始" + status);
		// Any native status ends the loading state, success or failure.
		loadingFlag = false;
		playerBack(status);
		if(status == PLAYER_ERR_NONE) {
			mListener.updateState(MEDIA_PLAY_NORMAL, false, 0f,0f,0,null);
		}else if(status == PLAYER_ERR_SAVE_NOERROR){
			refreshCameraNowTimeChange(true);
		}
	}

	/** 调用底层方法回调，关闭当前播放*/
	@Override
	protected void notify_close() {
		super.notify_close();
		Log.d(TAG, "notify_close开始");
		loadingFlag = false;
		mNativePlayer = 0;
		// The last picture is replaced by a black frame of layout size, skipped while the layout
		// is unmeasured (zero size).
		if (playerLayout.getWidth()>0&&playerLayout.getHeight()>0) {
			Bitmap bit = Bitmap.createBitmap(playerLayout.getWidth(), playerLayout.getHeight(), Bitmap.Config.ARGB_8888);
			bit.eraseColor(Color.parseColor("#000000"));
			playerView.setBitmap(bit, playerLayout.getWidth(), playerLayout.getHeight());
		}
		mListener.updateState(MEDIA_PLAY_STOP, false, 0f,0f,bitCount,null);
	}

	/**注册后台数据回调接口*/
	public void setMediaStateListener(MediaStateListener l) {
		this.mListener = l;
	}

	/**
	 * Called directly, with no null check, by display, notify_status, notify_close, playerBack and
	 * the recording helpers, so it must be set before playback starts.
	 */
	private MediaStateListener mListener;

	/**播放状态回调接口*/
	public interface MediaStateListener {
		/** 刷新各种状态*/
		public void updateState(int state, boolean bit, float f1, float f2,int bit_count,String str);
	}


	/** 存储暂停时的画面*/
	private void saveLastBitmap(Bitmap bitmap,String mpId,String fileName){

		// fileName serves as the directory here and mpId as the image name.
		String dir = fileName;
		CommonUtil.mkdir(dir);
		CommonUtil.saveBitmap(bitmap, dir,mpId);
	}


	private void refreshCameraNowTimeChange(boolean isSend) {
		Message message=Message.obtain();
		message.what=134343;
		message.obj = isSend;
		mListener.updateState(MEDIA_RECORD_NORMAL, isSend, 0f,0f,0,null);
	}

	/**
	 * Codes 12 to 14 get a message but no error report; PLAYER_ERR_NONE and unlisted codes get
	 * neither, and notify_status ignores the return value.
	 */
	private String playerBack(int status) {
		String errInfo = "";
		boolean isShowError = false;

		switch (status) {
		case PLAYER_ERR_NONE:
			break;
		case PLAYER_ERR_INIT:
			isShowError = true;
			errInfo = "播放器初始化失败，请稍后重试";
			break;
		case PLAYER_ERR_FILE_OPEN:
			isShowError = true;
			errInfo = "视频打开失败,请稍后重试";
			break;
		case PLAYER_ALREADY_EXIST:
			isShowError = true;
			errInfo = "播放器处于开启状态，请稍后重试";
			break;
		case PLAYER_ERR_BUF_EMPTY:
			isShowError = true;
			errInfo = "播放器缓存为空";
			break;
		case PLAYER_ERR_CODECS:
			isShowError = true;
			errInfo = "找不到解码器";
			break;
		case PLAYER_ERR_NOT_MATCH:
			isShowError = true;
			errInfo = "播放器不匹配";
			break;
		case PLAYER_ERR_SET_SCREEN:
			isShowError = true;
			errInfo = "设置播放器画布失败";
			break;
		case PLAYER_ERR_PIC_DISPLAY:
			isShowError = true;
			errInfo = "图像播放失败";
			break;
		case PLAYER_ERR_PLAY:
			isShowError = true;
			errInfo = "视频播放失败";
			break;
		case PLAYER_ERR_PAUSE:
			isShowError = true;
			errInfo = "视频暂停失败";
			break;
		case PLAYER_ERR_SAVE:
			isShowError = true;
			errInfo = "视频存储失败";
			break;
		case PLAYER_ERR_SAVING:
			isShowError = false;
			errInfo = "视频处于录像中状态";
			break;
		case PLAYER_ERR_STOPSAVE_NOERROR:
			isShowError = false;
			errInfo = "停止保存录像无错误";
			break;
		case PLAYER_ERR_SAVE_NOERROR:
			isShowError = false;
			errInfo = "保存录像无错误";
			break;
		case PLAYER_ERR_FULLSCREEN:
			isShowError = true;
			errInfo = "视频全屏失败";
			break;
		case PLAYER_ERR_GETBITMAP:
			isShowError = true;
			errInfo = "获取BITMAP失败";
			break;
		case PLAYER_ERR_AUDIOCREATE:
			isShowError = true;
			errInfo = "audio创建出错";
			break;
		case PLAYER_ERR_UNKOWN:
			isShowError = true;
			errInfo = "未知的播放器错误";
			break;
		default:
			break;
		}


		if (isShowError) {
			mListener.updateState(MEDIA_ERROR_MSG, false, 0f,0f, 0, errInfo);
		}

		return errInfo;
	}

}
