package net.synero.exview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Ticks only while both started and the window is VISIBLE. Hiding removes the pending tick but
 * keeps mCount, so the countdown pauses and resumes instead of following wall time.
 */
public class TimeCountTextView extends TextView {

	private static final int TICK_WHAT = 1;
	private int mTotalCountTime = 60;
	/* 回调监听 */
	private OnCountListener mListener;
	/* 启动或者停止运行 */
	private boolean mStarted;
	/* 当前是否正在运行 或者可见 */
	private boolean mRunning, mVisible;
	/*时间计数*/
	private int mCount = -1;
	/*默认消息*/
	private String mMessage = "获取验证码";
	/*重发消息*/
	private String mResendMsg = "%1$s秒后重发";
	
	/**
	 * 获得或者停止的回调监听
	 *
	 */
	public interface OnCountListener {
		void onEnd(TimeCountTextView counter);
		
		void onBegin(TimeCountTextView counter);
		
		void onRunning(TimeCountTextView counter, int curSecond); // 正在获取的回调
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message m) {

			if (mRunning) {
				updateText();
				mCount++;
				// With the default 60, the shown seconds run 60 down to 1, one per second. The tick
				// a second after the one that shows 1 ends the count, 60 s after the start.
				if (mCount <= mTotalCountTime) { // 未到总时长，继续计时
					Message msg = Message.obtain(this, TICK_WHAT);
					sendMessageDelayed(msg, 1 * 1000);
				} else { // 计时结束
					stop();
					// A listener takes over the final text; without one, the view writes its own.
					if (mListener != null) {
						mListener.onEnd(TimeCountTextView.this);
					} else {
						setText("重新获取");
					}
				}
			} else {
				 setEnabled(true);				
			}
		}
	};

	public TimeCountTextView(Context context) {
		super(context);
	}

	public TimeCountTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeCountTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
	}

	/**
	 * 开始获取
	 */
	public void start() {
		mCount = 0;
		mStarted = true;
		updateRunning();
			
		if (mListener != null) {
			mListener.onBegin(this); // 设置各种标识
		}
	}

	/**
	 * 停止获取
	 */
	public void stop() {
		mStarted = false;
		updateRunning();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mVisible = false;
		updateRunning();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// 是否可见
		mVisible = visibility == VISIBLE;
		updateRunning();
	}

	private void updateRunning() {

		boolean running = mVisible && mStarted; // 是否可见和已经开始

		if (running != mRunning) {
			if (running) {
				// The first tick is sent at once, so the text changes as soon as counting starts.
				// The view stays disabled until it stops.
				mHandler.sendMessage(Message.obtain(mHandler, TICK_WHAT));				
				setEnabled(false);				
			} else {					
				mHandler.removeMessages(TICK_WHAT);
				setEnabled(true);
			}
			mRunning = running;
		}
	}

	private void updateText() {
		
	    int curSecond = mTotalCountTime - mCount; // 剩余秒数
	    
	    // This covers the last tick (and a total of 0): nothing is shown, and the count ends.
	    if(curSecond == 0){	    
	    	return; // 间隔为0时候不刷新
	    }
		
	    
	    if (mListener != null) {
			mListener.onRunning(this, curSecond);
		} else {
			setText(String.format( mResendMsg, curSecond));  // 使用默认的格式进行显示
		}
	    
	}
	
	/**
	 * 设置获取时间，单位秒
	 * @param totalCountTime
	 */
	public void setTotalCountTime(int totalCountTime) {
		this.mTotalCountTime = totalCountTime;
	}
	
	/**
	 * 设置获取的回调监听
	 * @param countListener
	 */
	public void setOnCountListener(OnCountListener countListener) {
		this.mListener = countListener;
	}

}
