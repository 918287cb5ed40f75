/*
 * Plays either a live RTSP camera stream or a recorded clip through BaseMediaPlayer, choosing the
 * source from the launching intent's extras. Player state callbacks are turned into messages for
 * mHandler, which hides the loading view, closes the screen on error, resets recording on stop and
 * drives the recording timer. Menu buttons toggle recording, take snapshots, switch audio, show
 * the camera-control panels and open the history list. Pressing a control arrow sends a UDP
 * command to resp.ptzUrl, so resp must be set by mSurfingProgress first, and releasing the arrow
 * sends a stop code.
 */
package net.synero.jhpda.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvelor.bean.StVideoInfo;
import com.ixvelor.vsplayer.BaseMediaPlayer;
import com.surfingeyes.soap.base.SoapConsts;
import com.surfingeyes.soap.bean.GetVauUrlResp;
import com.surfingeyes.soap.bean.QureyMpRecordResp;
import com.surfingeyes.soap.bean.RecordInfo;
import com.surfingeyes.soap.bean.UserMpInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.synero.exview.widget.LoadingUI;
import net.synero.jhpda.R;
import net.synero.jhpda.video.media.GetVauUrlUIAction;
import net.synero.jhpda.video.media.QueryRecordUIAction;
import net.synero.jhpda.video.media.SurfingProgress;
import net.synero.jhpda.video.media.UDPAction;
import net.synero.jhpda.video.media.UniversalLoadingView;
import net.synero.jhpda.video.media.Util;

/**
 * Handles its own clicks and touches; the player, the menu images and the recording overlay are
 * all built in initView and shared across the handlers below.
 */
public class MonitorMediaPlayActivity extends Activity implements
		View.OnTouchListener, View.OnClickListener {
	/**
	 * Snapshots go to picPath + mpId + "/" + a yyMMdd_HHmmss time + ".jpg".
	 */
	public static final String picPath = Environment
			.getExternalStorageDirectory().getPath() + "/jhpda/cutFile/pic/";
	/**
	 * Unlike picPath, this has no trailing separator, so cameAction adds File.separator before the
	 * file name.
	 */
	public static final String movPath = Environment
			.getExternalStorageDirectory().getPath() + "/jhpda/cutFile/mov";
	private RelativeLayout.LayoutParams camaraNowLp = null;
	private RelativeLayout.LayoutParams playerNoallLp = null;
	private boolean isAuthority = false;
	/**
	 * Codes for mHandler messages; the player listener posts them so UI work runs in
	 * handleMessage.
	 */
	private static final int PLAY_NORMAL = 10000;
	private static final int PLAY_ERROR = 10001;
	private static final int PLAY_STOP = 10002;
	private static final int CAMERA_TIME_COUNT = 10003;
	
	private UniversalLoadingView mLoadingView;
	private boolean isCamera = false;
	/**
	 * Starts true and is cleared by finishViews and the history button; snapshot and recording
	 * only act while it is true.
	 */
	private boolean isPlaying = true;
	private boolean isRecord;   ///是否是播放历史录像
	private String mVstcd;
	private String mVstcdId;
	private UserMpInfo mUserMpInfo ;
	private String MVstcdIp;
	private BaseMediaPlayer bmp;
	private ImageView voiceImg;	//声音开关
	private ImageView mapCutImg; //截图开关
	private TextView recordTxt; //历史播放
	private RelativeLayout camaraNowLayout; //摄像图标布局
	private ImageView cameraImg; 
	private ImageView cloudImg; 
	private ImageView camaraNowImg; //闪烁圈圈
	private TextView camaraNowText;
	private ImageView playPauseImg;
	/**
	 * Seconds recorded so far, raised once per CAMERA_TIME_COUNT message and reset when recording
	 * starts.
	 */
	private int time = 0;
	/**
	 * Mirrors the audio state last passed to videoAudioSwitch; starts on.
	 */
	private boolean audio_flag = true;
	private int bitmapwidth = -1;
	private int bitmapheight = -1;
	/**
	 * One instance is reused by every startMedia call, so filename_length must be reset whenever
	 * filename changes.
	 */
	private StVideoInfo mStVideoInfo = new StVideoInfo();
	private LinearLayout menuLayout;
	private LoadingUI mLoadingUI;
	private GetVauUrlResp resp;
	private ArrayList<RecordInfo> recordList;
	private String mStrRTSP = "rtsp://@VSTCD_IP@/service?PuId-ChannelNo=@ChannelNo@-@VstcdId@"
			+ "&PlayMethod=0&StreamingType=0&UserId=USER_ID&NetType=0";
	private String recordUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playlayout);
		Intent intent = this.getIntent();
		if (intent == null)
			finish();
		// Read before initView, which uses isRecord to decide whether to set the title text.
		isRecord = intent.getBooleanExtra("isRecord",false);
		if(!isRecord)
		{
			// In live mode mpId is the VSTCD extra, later used by stopMedia, the snapshot folder
			// and the camera-control body.
			mUserMpInfo = new UserMpInfo();
			 mVstcd = intent.getStringExtra("VSTCD");
			 mVstcdId = intent.getStringExtra("VSTCD_ID");
			 mUserMpInfo.mpId = intent.getStringExtra("VSTCD");
			 MVstcdIp = intent.getStringExtra("VSTCD_IP");
		}
		 // Creates bmp and the loading view, so it must run before either branch below calls
		 // startMedia.
		 initView();

		getVauUrlUIAction = new GetVauUrlUIAction(this);
		queryRecordUIAction  = new QueryRecordUIAction(this);
		udpAction = new UDPAction(this);
		
		if (isRecord)
		{
			mUserMpInfo = new UserMpInfo();
			bmp.setVisible(true);
			recordUrl = intent.getStringExtra("recordUrl");
			String startTime = intent.getStringExtra("startTime");
			String endTime = intent.getStringExtra("endTime");
			String fileName = intent.getStringExtra("fileName");
			// The recorded source is recordUrl with StartTime, EndTime and FileName appended as
			// query parameters, played with streamingType 1 instead of the live stream's 0.
			mStVideoInfo.filename = recordUrl + "&StartTime=" + startTime + "&EndTime="+endTime+"&FileName="+fileName;
			mStVideoInfo.filename_length = mStVideoInfo.filename.length();
			mStVideoInfo.mode = 2;
			mStVideoInfo.streamingType = 1;
			mStVideoInfo.yuv2rgb_status = 0;
			bmp.startMedia(mStVideoInfo);
		}
		else 
		{
			bmp.setVisible(true);
			// Stays in LOADING until a PLAY_NORMAL message hides it; cameAction refuses to record
			// while it is in this state.
			mLoadingView.postLoadState(UniversalLoadingView.State.LOADING);
			mStVideoInfo.filename = mStrRTSP. replace("@ChannelNo@", mVstcd).replace("@VstcdId@",
					mVstcdId).replace("@VSTCD_IP@",
							MVstcdIp);
						mStVideoInfo.filename_length = mStVideoInfo.filename.length();
						mStVideoInfo.streamingType = 0;
						mStVideoInfo.mode = 2;
						mStVideoInfo.yuv2rgb_status = 0;
						bmp.startMedia(mStVideoInfo);
		}
	}

	/**
	 * Order matters: playLayout must be found before initPlayer binds the player to it and before
	 * initCamaraNowUI adds the recording overlay to it.
	 */
	private void initView() {
		mTitleLayout = (RelativeLayout) findViewById(R.id.common_title_rl);
		mTitleLeftTxt = (TextView) findViewById(R.id.common_title_left_txt);
		mTitleCenterTxt = (TextView) findViewById(R.id.common_title_center_txt);
	    mTitleRightTxt = (TextView) findViewById(R.id.common_title_right_txt);
	    mLoadingView = (UniversalLoadingView) findViewById(R.id.loading_view);
	    mTitleLeftTxt.setOnClickListener(this);
	    
	    if(!isRecord)
	    mTitleCenterTxt.setText("视频监控");
	    mTitleRightTxt.setVisibility(View.GONE);
	    
		playLayout = (RelativeLayout) findViewById(R.id.player_play_layout);
		initPlayer();
		// The existing layout params of playLayout are changed in place to centre it in its
		// parent.
		playerNoallLp = (RelativeLayout.LayoutParams) playLayout
				.getLayoutParams();
		playerNoallLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLoadingUI = new LoadingUI(this);
		// 上下左右和放大缩小
		initPlayerFloatUI();
		initMenuUI();
		initCamaraNowUI();
	}


	/**
	 * Loads the native library and routes every player state to mHandler; on MEDIA_RECORD_NORMAL
	 * the first timer tick is scheduled 1000 ms later.
	 */
	private void initPlayer() {
		bmp = new BaseMediaPlayer(playLayout, this);
		bmp.loadLibary();
		bmp.setMediaStateListener(new BaseMediaPlayer.MediaStateListener() {
			@Override
			public void updateState(int state, boolean flag, float width,
					float height, int borderWidth, String errorMsg) {
				switch (state) {
				case BaseMediaPlayer.MEDIA_PLAY_NORMAL:
					Log.d("test", "播放正常");
					mHandler.sendEmptyMessage(PLAY_NORMAL);
					break;
				case BaseMediaPlayer.MEDIA_PLAY_STOP:
					mHandler.sendEmptyMessage(PLAY_STOP);
					break;
				case BaseMediaPlayer.MEDIA_RECORD_NORMAL:
					Message action = Message.obtain();
					action.what = CAMERA_TIME_COUNT;
					// The flag is boxed into obj, but the CAMERA_TIME_COUNT handler never reads
					// it.
					action.obj = flag;
					mHandler.sendMessageDelayed(action, 1000);
					break;
				case BaseMediaPlayer.MEDIA_ERROR_MSG:
					Bundle data = new Bundle();
					data.putString("errorMsg", errorMsg);

					Message msg = Message.obtain();
					msg.what = PLAY_ERROR;
					msg.setData(data);
					mHandler.sendMessage(msg);
					break;
				default:
					break;
				}
			}
		});
		// Kept hidden here; onCreate makes it visible just before starting playback.
		bmp.setVisible(false);
	}


	/**
	 * 上下左右和放大缩小功能界面
	 */
	  RelativeLayout playerFloatLand; //上下左右布局
	  ImageView cloudLeftLandImg; //向左
	  ImageView cloudUpLandImg; //向上
	  ImageView cloudRightLandImg; //向右
	  ImageView cloudDownLandImg; //向下
	  RelativeLayout playerFarorNear; //放大，缩小布局
	  ImageView enlargeLandImg; //放大
	  ImageView reduceLandImg; //缩小
	  RelativeLayout playLayout; //播放布局
	  RelativeLayout mTitleLayout;
	  TextView mTitleLeftTxt;
	  TextView mTitleCenterTxt;
	  TextView mTitleRightTxt;

	/**
	 * Inflates the arrow panel and the zoom panel; each of the six images sends its touches to
	 * onTouch, which turns them into camera-control codes.
	 */
	@SuppressLint("InflateParams")
	private void initPlayerFloatUI() {
		playerFloatLand = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.player_float_land, null);
		cloudLeftLandImg = (ImageView) playerFloatLand
				.findViewById(R.id.cloud_angle_left_land);
		cloudRightLandImg = (ImageView) playerFloatLand
				.findViewById(R.id.cloud_angle_right_land);
		cloudUpLandImg = (ImageView) playerFloatLand
				.findViewById(R.id.cloud_angle_up_land);
		cloudDownLandImg = (ImageView) playerFloatLand
				.findViewById(R.id.cloud_angle_down_land);// 上下左右

		playerFarorNear = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.play_big_smal, null);
		enlargeLandImg = (ImageView) playerFarorNear
				.findViewById(R.id.cloud_lens_enlarge_land);
		reduceLandImg = (ImageView) playerFarorNear
				.findViewById(R.id.cloud_lens_reduce_land);// 放大缩小

		cloudLeftLandImg.setOnTouchListener(this);
		cloudRightLandImg.setOnTouchListener(this);
		cloudUpLandImg.setOnTouchListener(this);
		cloudDownLandImg.setOnTouchListener(this);

		enlargeLandImg.setOnTouchListener(this);
		reduceLandImg.setOnTouchListener(this);
	}

	/**
	 * Finds the menu views, applies the starting visibility, then wires each one to onClick.
	 */
	private void initMenuUI() {
		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);// 菜单图标包含的linearlayout
		playPauseImg = (ImageView) findViewById(R.id.play_stop);// 暂停播放
		mapCutImg = (ImageView) findViewById(R.id.img_cut);// 截图
		cameraImg = (ImageView) findViewById(R.id.camera_float);
		cloudImg = (ImageView) findViewById(R.id.cloud_terrace);// 云台控制
		voiceImg = (ImageView) findViewById(R.id.player_voice);// 声音
		recordTxt = (TextView) findViewById(R.id.player_record);// 历史录像
		initMenuState();
		playPauseImg.setOnClickListener(this);
		mapCutImg.setOnClickListener(this);
		cameraImg.setOnClickListener(this);
		cloudImg.setOnClickListener(this);
		voiceImg.setOnClickListener(this);
		recordTxt.setOnClickListener(this);
	}

	/**
	 * The dot fades between alpha 0.1 and 1.0 over 500 ms and reverses forever, so one full blink
	 * takes 1000 ms. The overlay sits top-right in playLayout with 20 px margins and stays hidden
	 * until recording starts.
	 */
	private void initCamaraNowUI() {
		camaraNowLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.player_far_near, null);
		camaraNowImg = (ImageView) camaraNowLayout
				.findViewById(R.id.camara_layout_dot);
		camaraNowText = (TextView) camaraNowLayout
				.findViewById(R.id.camara_layout_time);
		AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation1.setDuration(500);// 设置动画持续时间
		alphaAnimation1.setRepeatCount(Animation.INFINITE);
		alphaAnimation1.setRepeatMode(Animation.REVERSE);
		camaraNowImg.setAnimation(alphaAnimation1);
		alphaAnimation1.start();
		camaraNowLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		camaraNowLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		camaraNowLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		camaraNowLp.rightMargin = 20;
		camaraNowLp.topMargin = 20;
		playLayout.addView(camaraNowLayout, camaraNowLp);
		camaraNowLayout.setVisibility(View.GONE);
	}

	/**
	 * The whole menu starts hidden; the camera-control button is shown only when isAuthority is
	 * true.
	 */
	private void initMenuState() {
		menuLayout.setVisibility(View.GONE);
		cameraImg.setVisibility(View.VISIBLE);

		if (isAuthority)
			cloudImg.setVisibility(View.VISIBLE);
		else
			cloudImg.setVisibility(View.GONE);
	}

	/**
	 * Created during activity construction, so it handles messages on the main thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case PLAY_NORMAL:
				mLoadingView.postLoadState(UniversalLoadingView.State.GONE);
				break;
			case PLAY_ERROR:
				String errorMsg = data.getString("errorMsg");
				// The player's own errorMsg is read but the toast shows a fixed text; a second
				// handler then closes the screen 1000 ms later.
				Util.showToast(MonitorMediaPlayActivity.this, "视频不在线！");
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						finish();
					}
				};
				handler.sendEmptyMessageDelayed(0, 1000);
				break;
			case PLAY_STOP:
				// When playback stops during a recording, only the recording UI and flag are
				// reset; stopSave is not called here.
				bmp.setVisible(false);
				if (isCamera) {
					isCamera = false;
					camaraNowLayout.setVisibility(View.GONE);
					playLayout.removeView(camaraNowLayout);
					cameraImg.setImageResource(R.drawable.ic_camera_float_normal);
				}
				break;
			case CAMERA_TIME_COUNT:
				// Worked example: time 125 gives min 2 and sed 5, shown as "02:05"; minutes of 100
				// or more print with three digits.
				time += 1;
				int sed = (time % 60);
				int min = (time / 60);
				String timetext = "" + min;
				if (min < 10) {
					timetext = "0" + min;
				}
				if (sed < 10) {
					timetext = timetext + ":0" + sed;
				} else {
					timetext = timetext + ":" + sed;
				}
				camaraNowText.setText(timetext);
				// The tick re-posts itself only while isCamera is true, so stopping the recording
				// ends the chain at the next tick.
				if (isCamera) {
					Message action = Message.obtain();
					action.what = CAMERA_TIME_COUNT;
					action.obj = true;
					mHandler.sendMessageDelayed(action, 1000);
				}
				break;
			default:
				break;

			}
		}
	};

	/**
	 * 录像开关
	 */
	private void cameAction() {
		// Recording needs external storage, and the toggle also needs isPlaying and an available
		// network; otherwise the click does nothing beyond the storage toast.
		if (!Util.isSDCardExist()) {
			Toast.makeText(this, "SD卡不存在或不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		if (isPlaying && Util.isNetAvailable(this)) {
			String path = movPath;
			if (!isCamera) {
				isCamera = true;
				// Files are named video_ + yyMMddHHmmss + .mov inside movPath, which is created
				// first.
				SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
				String timeNow = formatter.format(new Date());
				Util.mkdir(path);
				path = path + File.separator + "video_" + timeNow + ".mov";
				// isCamera was set true above, so this branch has to set it back before returning.
				if (mLoadingView.getLoadState() == UniversalLoadingView.State.LOADING) {
					Util.showToast(this, "加载中，请稍后！");
					// Nothing is recorded yet, so the button stays off.
					isCamera = false;
					return;
				} else {
					// A view can only have one parent, so the overlay is detached from any earlier
					// parent before being added again.
					if (camaraNowLayout.getParent() != null)
						((ViewGroup) camaraNowLayout.getParent())
								.removeView(camaraNowLayout);
					playLayout.addView(camaraNowLayout, camaraNowLp);
					camaraNowLayout.setVisibility(View.VISIBLE);
					bmp.saveVideo(path);
				}
				cameraImg.setImageResource(R.drawable.ic_camera_float_pressed);
				// Resets the counter and its label so the next CAMERA_TIME_COUNT tick shows 00:01.
				time = 0;
				camaraNowText.setText("00:00");
			} else {
				isCamera = false;
				cameraImg.setImageResource(R.drawable.ic_camera_float_normal);
				camaraNowLayout.setVisibility(View.GONE);
				playLayout.removeView(camaraNowLayout);
				bmp.stopSave();
			}
		}
	}

	/**
	 * Clears isPlaying before stopping the stream so snapshot and recording stop acting at once;
	 * finishes the activity only when asked.
	 */
	private void finishViews(boolean isFinish) {
		isPlaying = false;
		bmp.stopMedia(mUserMpInfo.mpId, "");
		if (isFinish)
			finish();
	}

	/**
	 * Result callback passed to udpAction. A GetVauUrlResp is kept in resp, which supplies ptzUrl
	 * for camera control, and its videoPlayUrl is played as a live stream. A QureyMpRecordResp
	 * stores the record URL and list, and a non-zero status shows its retMsg.
	 */
	SurfingProgress mSurfingProgress = new SurfingProgress() {
		
		@Override
		public void finishProgress(Object object, int returnCode) {

		}

		@Override
		public void finishProgress(Object object) {
			if(object != null)
			{
				if(object instanceof GetVauUrlResp)
				{
					resp = (GetVauUrlResp) object;
					mStVideoInfo.filename = resp.videoPlayUrl;
					mStVideoInfo.filename_length = mStVideoInfo.filename
							.length();
					mStVideoInfo.streamingType = 0;
					mStVideoInfo.mode = 2;
					mStVideoInfo.yuv2rgb_status = 0;
					bmp.startMedia(mStVideoInfo);
				}
				
				if(object instanceof QureyMpRecordResp)
				{
					QureyMpRecordResp resp=(QureyMpRecordResp)object;
					recordUrl = resp.recordUrl;
					recordList = resp.recordList;
					if(resp.status!=0)
					{
						Toast.makeText(getApplicationContext(),
								resp.retMsg, Toast.LENGTH_SHORT).show();
					}else
					{
						mHandler.sendEmptyMessage(1115);
					}
				}
			}
		}

		@Override
		public void createProgress() {
		}

		@Override
		public void errorProgress(int reason, String message) {
		}
	};
	UDPAction udpAction;
	/**
	 * Builds the command body from resp.ptzUrl, the account, mpId, the code and type "3", then
	 * sends it over UDP to the same ptzUrl; resp must already be non-null.
	 */
	private void getPtzParaAndSend(int code)
	{
		String videoType = "3"; //云台指令类型
		String udpStr = Util.getPtzBody(resp.ptzUrl, SoapConsts.account, mUserMpInfo.mpId, code+"", videoType);
		udpAction.start(resp.ptzUrl, udpStr, mSurfingProgress);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left_txt:
			finishViews(true);
			break;	
		case R.id.cloud_terrace:
			// Both panels are shown or hidden together, decided by the arrow panel's current
			// visibility.
			if (playerFloatLand.getVisibility() == View.VISIBLE) {
				playerFloatLand.setVisibility(View.GONE);
				playerFarorNear.setVisibility(View.GONE);
			} else {
				playerFloatLand.setVisibility(View.VISIBLE);
				playerFarorNear.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.play_stop:
			// Stops the stream without clearing isPlaying, unlike finishViews.
			bmp.stopMedia(mUserMpInfo.mpId, "");
			break;
		case R.id.camera_float: // 录像开关
			cameAction();
			break;

		case R.id.img_cut:
			if (!Util.isSDCardExist()) {
				Toast.makeText(this, "SD卡不存在或不可用", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (isPlaying) {
				// Snapshots are grouped in one folder per mpId.
				String path = picPath + mUserMpInfo.mpId;
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyMMdd_HHmmss");
				String timeNow = formatter.format(new Date());
				String fileName = timeNow + ".jpg";
				path = path + File.separator + fileName;
				bmp.cutView(path);
			}
			break;
		case R.id.player_voice:
			String toastStr = "";
			// Flips audio_flag, updates the icon, then passes the new state to the player and
			// reports it in a toast.
			if (audio_flag) {
				toastStr = "声音关闭";
				voiceImg.setImageResource(R.drawable.player_voice_close);
				audio_flag = false;
			} else {
				toastStr = "声音开启";
				voiceImg.setImageResource(R.drawable.player_voice_open);
				audio_flag = true;
			}
			bmp.videoAudioSwitch(audio_flag);
			Util.showToast(this, toastStr);
			break;
		case R.id.player_record:
			// Stops a playing stream before opening VideoActivity, which receives the whole
			// UserMpInfo under the key "mpId".
			if (isPlaying) {
				bmp.stopMedia(mUserMpInfo.mpId, "");
				isPlaying = false;
			}
			Intent intent = new Intent();
			intent.setClass(this, VideoActivity.class);
			intent.putExtra("mpId", mUserMpInfo);
			startActivity(intent);
			break;
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// Press sends the command code for the touched control: up 1, down 2, left 3, right 4,
		// zoom in 7, zoom out 8. Release or cancel on any of these sends 15. Returning true keeps
		// ACTION_UP coming to this view, so the stop code is delivered after every press.
		int code=0;
		
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

	
			if (v == cloudUpLandImg) {
				code = 1;
				getPtzParaAndSend(code);		
		
			} else if (v == cloudDownLandImg) {
				code = 2;
				getPtzParaAndSend(code);
				
			} else if (v == cloudLeftLandImg) {
				code = 3;
				getPtzParaAndSend(code);

			} else if (v == cloudRightLandImg) {
				code = 4;
				getPtzParaAndSend(code);

			} else if (v == enlargeLandImg) {
				code = 7;
				getPtzParaAndSend(code);
		

			} else if (v == reduceLandImg) {
				code = 8;
				getPtzParaAndSend(code);
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (v == cloudUpLandImg || v == cloudDownLandImg
					|| v == cloudLeftLandImg || v == cloudRightLandImg
					|| v == enlargeLandImg || v == reduceLandImg) {
				getPtzParaAndSend(15);
			}
			break;
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back stops playback while playing, then finishes the activity. Other keys go to the
			// system.
			if (isPlaying) {
				finishViews(true);
				isPlaying = false;
			} else {
				// Already stopped, so the screen just closes without calling stopMedia again.
				finish();
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Both are created in onCreate.
	 */
	GetVauUrlUIAction getVauUrlUIAction;
	QueryRecordUIAction queryRecordUIAction;
}
