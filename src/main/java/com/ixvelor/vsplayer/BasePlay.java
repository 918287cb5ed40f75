/*
 * Binds Java to the native library "vsplayer": it loads the library, declares the native control
 * calls, defines the status codes that notify_status receives, and builds an AudioTrack for 16-bit
 * PCM output. The display and notify hooks are empty, so subclasses override only what they need.
 * BaseMediaPlayer overrides notify_status and notify_close and declares a five-argument display
 * that does not override the three-argument one here. mNativePlayer holds the native handle shared
 * with subclasses.
 */
package com.ixvelor.vsplayer;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.ixvelor.bean.StVideoInfo;

public class BasePlay {
	private static final String TAG = "baseplay_test";

	//视频播放状态返回值
	/**视频播放没有错误*/
	protected static final int PLAYER_ERR_NONE = 0;
	/**视频播放器初始化失败*/
	protected static final int PLAYER_ERR_INIT = 1;
	/**视频打开失败*/
	protected static final int PLAYER_ERR_FILE_OPEN = 2;
	/**播放器已经存在*/
	protected static final int PLAYER_ALREADY_EXIST = 3;
	/**播放器缓存为空*/
	protected static final int PLAYER_ERR_BUF_EMPTY = 4;
	/**找不到解码器*/
	protected static final int PLAYER_ERR_CODECS = 5;
	/**播放器不匹配*/
	protected static final int PLAYER_ERR_NOT_MATCH = 6;
	/**设置播放器画布失败*/
	protected static final int PLAYER_ERR_SET_SCREEN = 7;
	/**图像播放失败*/
	protected static final int PLAYER_ERR_PIC_DISPLAY = 8;
	/**视频播放失败*/
	protected static final int PLAYER_ERR_PLAY = 9;
	/**视频暂停失败*/
	protected static final int PLAYER_ERR_PAUSE = 10;
	/**视频存储失败*/
	protected static final int PLAYER_ERR_SAVE = 11;
	/**视频处于录像中状态*/
	protected static final int PLAYER_ERR_SAVING = 12;
	/**停止存储无错误*/
	protected static final int PLAYER_ERR_STOPSAVE_NOERROR = 13;
	/**存储录像无错误*/
	protected static final int PLAYER_ERR_SAVE_NOERROR = 14;
	/**视频全屏失败*/
	protected static final int PLAYER_ERR_FULLSCREEN = 15;
	/**获取bitmap错误*/
	protected static final int PLAYER_ERR_GETBITMAP = 16;
	/** 创建audio错误*/
	protected static final int PLAYER_ERR_AUDIOCREATE = 17;
	/** 未知的播放器错误*/
	protected static final int PLAYER_ERR_UNKOWN = 18;

	/**底层播放器句柄*/
	public int mNativePlayer = 0;



	/**
	 * Must succeed before any native method here is called; failure is logged and returned as
	 * false rather than thrown.
	 */
	public static boolean LoadLib() {
		try {
			System.loadLibrary("vsplayer");
			Log.d(TAG,"加载成功!");
		} catch (UnsatisfiedLinkError lib404err) {
			Log.d(TAG,"WARNING: Could not load library!");
			System.err.println("WARNING: Could not load library!");
			return false;
		}
		return true;

	}

	public native int PlayerInit();
	public native int PlayerDestroy();

	//视频开始播放（仅操作）
	public native int VideoStart(StVideoInfo stVideoInfo);
	//停止播放
	public native int VideoStop();
	//播放
	public native int VideoPlay();
	//视频暂停
	public native int VideoPause();
	//开始视频录像
	public native int VideoSaveStart(String filePath);
	//结束视频录像
	public native int VideoSaveStop();
	//切换声音
	public native int audioSwitch(boolean value);

	/**
	 * 获取播放状态
	 */
	public native int GetVideoStatus();

	/**
	 * BaseMediaPlayer calls this while holding the bitmap's own lock.
	 */
	public native void drawFrame(Bitmap bitmap);

	public native int VideoSeek(float pos);

	//调用上层displayView用的方法
	/**-------------------------------------start-------------------------------------**/
	protected void display(float position, float duration, int bit_count) {}
	protected void notify_status(int status, int width, int height) {}
	protected void notify_close() {}
	/**-------------------------------------end-------------------------------------**/


	//获取AUDIO
	/**
	 * 设置音频
	 *
	 * @param sampleRateInHz 采样率
	 * @param numberOfChannels 单声道，双声道
	 * @return 创建的AudioTrack
	 */
	public AudioTrack setup_audio(int sampleRateInHz, int numberOfChannels) {
		// Each pass maps the channel count to a mask and tries to build a track, lowering the
		// count after each failure until mono fails too.
		while (true)
		{
			int channelConfiguration;
			// Counts of 7, above 8 or below 1 fall back to stereo; a failed 7 therefore tries
			// stereo twice before mono.
			if (numberOfChannels == 1)
				channelConfiguration = AudioFormat.CHANNEL_OUT_MONO;
			else if (numberOfChannels == 2)
				channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;
			else if (numberOfChannels == 3)
				channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
			else if (numberOfChannels == 4)
				channelConfiguration = AudioFormat.CHANNEL_OUT_QUAD;
			else if (numberOfChannels == 5)
				channelConfiguration = AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_LOW_FREQUENCY;
			else if (numberOfChannels == 6)
				channelConfiguration = AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_LOW_FREQUENCY | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
			else if (numberOfChannels == 8)
				channelConfiguration = AudioFormat.CHANNEL_OUT_5POINT1 | AudioFormat.CHANNEL_OUT_FRONT_LEFT_OF_CENTER | AudioFormat.CHANNEL_OUT_FRONT_RIGHT_OF_CENTER;
			else
				channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;

			// On IllegalArgumentException counts above 2 retry as stereo, 2 retries as mono, and
			// mono rethrows; e.g. 6 tries the six-channel mask, then stereo, then mono.
			try
			{
				// A negative error value from getMinBufferSize makes the constructor throw
				// IllegalArgumentException, which takes the same retry path.
				int minSize = AudioTrack.getMinBufferSize(sampleRateInHz,
						channelConfiguration,
						AudioFormat.ENCODING_PCM_16BIT);
				AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
						sampleRateInHz,
						channelConfiguration,
						AudioFormat.ENCODING_PCM_16BIT,
						minSize,
						AudioTrack.MODE_STREAM);
				return audioTrack;
			} catch (IllegalArgumentException e) {
				// 声道配置不被支持时依次降为双声道、单声道重试
				if (numberOfChannels > 2)
					numberOfChannels = 2;
				else if (numberOfChannels > 1)
					numberOfChannels = 1;
				else
					throw e;
			}
		}
	}

}
