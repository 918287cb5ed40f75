/*
 * Shows a popup at the bottom of the screen with numeric wheels for year, month, day, hour and,
 * optionally, minute, and reports the picked moment as a Date. The constructor inflates the layout
 * and looks up the wheels, then fills their adapters and sets them to the current time, then
 * attaches one stop listener to every wheel. Whenever a wheel stops, the day wheel is rebuilt for
 * the chosen year and month and the registered OnFinisthListener receives the date. The OK button
 * sends the date once more and closes the popup, while Close only closes it.
 */
package net.synero.exview.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelStopListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import net.synero.jhpda.R;

public class DateChoice {
	/**
	 * Year wheel item 0 is START_YEAR, so an item index and its year differ by this offset; the
	 * wheel covers START_YEAR through END_YEAR inclusive.
	 */
	public static final int START_YEAR = 1900;
	public static final int END_YEAR = 2100;
	/**
	 * Zero-pads the month, day, hour and minute labels to two digits, so 7 shows as 07.
	 */
	private static final String DATE_FORMAT = "%02d";
	private WheelView mWheelYear;
	private WheelView mWheelMonth;
	private WheelView mWheelDay;
	private WheelView mWheelHour;
	private WheelView mWheelMinute;
	/**
	 * Months with 31 days; mSmallMonth holds those with 30. A month in neither list, which leaves
	 * only February, falls to the leap-year rule in getDays.
	 */
	private ArrayList<Integer> mBigMonth;
	private ArrayList<Integer> mSmallMonth;

	private Context mContext;
	private PopupWindow mPopWindow;
	private Button mOk,mClose;
	/**
	 * Chosen once in the constructor; when false the minute wheel is hidden and the reported
	 * minute is 0.
	 */
	private boolean mShowMinute = false;
	private OnFinisthListener mFinisthListener;
	
	public void setOnFinisthListener(OnFinisthListener l){
		mFinisthListener = l;
	}
	
	public DateChoice(Context c,boolean showminute) {
		this.mContext = c;
		this.mShowMinute = showminute;
		// initLayout must run first, because initData and initEvent use the wheels it looks up.
		this.initLayout();
		this.initData();
		this.initEvent();
	}
	
	
	private void initLayout(){
		View layout = View.inflate(mContext, R.layout.datechoice, null);
		PopupWindow popupWindow = new PopupWindow(layout,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.datechoice_anim);
		mPopWindow  = popupWindow;

		mWheelDay = (WheelView) layout.findViewById(R.id.day);
		mWheelYear = (WheelView) layout.findViewById(R.id.year);
		mWheelMonth = (WheelView) layout.findViewById(R.id.month);
		mWheelHour = (WheelView) layout.findViewById(R.id.hour);
		mWheelMinute = (WheelView) layout.findViewById(R.id.minute);
		mOk = (Button) layout.findViewById(R.id.btnOK);
		mClose = (Button) layout.findViewById(R.id.btnClose);

		// Cyclic wheels wrap around, so scrolling past the last item lands on the first, for
		// example past December to January.
		mWheelDay.setCyclic(true);
		mWheelYear.setCyclic(true);
		mWheelMonth.setCyclic(true);
		mWheelHour.setCyclic(true);
		mWheelMinute.setCyclic(true);

		mOk.setOnClickListener(mOkClick);
		mClose.setOnClickListener(mCancelClick);
	}
	
	public void setDate(int y,int m,int d,int h){
		setDate( y, m,d, h,false);
	}

	/**
	 * Wheel items are offsets: year 2024 becomes item 124, month and day shift to 0-based, and the
	 * hour is used as it is. The minute wheel is left where it was.
	 */
	public void setDate(int y,int m,int d,int h,boolean anim){
		mWheelYear.setCurrentItem(y - START_YEAR,anim);
		mWheelMonth.setCurrentItem(m - 1,anim);
		mWheelHour.setCurrentItem(h,anim);
		mWheelDay.setCurrentItem(d - 1,anim);
	} 
	
	public void setDate(int y,int m,int d,int h,int min){
		setDate( y, m,d, h,min,false);
	}
	//mWheelMinute
	public void setDate(int y,int m,int d,int h,int min,boolean anim){
		mWheelYear.setCurrentItem(y - START_YEAR,anim);
		mWheelMonth.setCurrentItem(m - 1,anim);
		mWheelHour.setCurrentItem(h,anim);
		mWheelDay.setCurrentItem(d - 1,anim);
		mWheelMinute.setCurrentItem(min,anim);
	} 

	private void initData() {

		this.mBigMonth = new ArrayList<Integer>();
		this.mSmallMonth = new ArrayList<Integer>();

		Integer[] bigmonth = { 1, 3, 5, 7, 8, 10, 12 };
		Integer[] smallmonth = { 4, 6, 9, 11 };

		this.mBigMonth.addAll(Arrays.asList(bigmonth));
		this.mSmallMonth.addAll(Arrays.asList(smallmonth));

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);// 年
		int month = c.get(Calendar.MONTH) + 1;// 月，因为这里的月是从0开始的，所以要加1
		int day = c.get(Calendar.DAY_OF_MONTH);// 日
		int hour = c.get(Calendar.HOUR_OF_DAY);// 时
		int minute = c.get(Calendar.MINUTE);

		this.mWheelYear.setViewAdapter(new NumericWheelAdapter(mContext,
				START_YEAR, END_YEAR));
		this.mWheelMonth.setViewAdapter(new NumericWheelAdapter(mContext, 1,
				12, DATE_FORMAT));
		this.mWheelHour.setViewAdapter(new NumericWheelAdapter(mContext, 0,
				23, DATE_FORMAT));
		this.mWheelMinute.setViewAdapter(new NumericWheelAdapter(mContext, 0,
				59, DATE_FORMAT));
		// Builds the day wheel for the current month before setDate runs, so today's day index
		// falls inside its range.
		this.getDays(year, month);
		
		// The five-argument setDate is used only when minutes are shown; otherwise the minute
		// wheel keeps its item and is hidden.
		if(mShowMinute){
			setDate(year,month,day,hour,minute);
			mWheelMinute.setVisibility(View.VISIBLE);
		}else{
			setDate(year, month, day, hour);
			mWheelMinute.setVisibility(View.GONE);
		}
		
	}

	private void initEvent() {
		this.mWheelYear.addStopListener(mWheelChange);
		this.mWheelMonth.addStopListener(mWheelChange);
		this.mWheelDay.addStopListener(mWheelChange);
		this.mWheelHour.addStopListener(mWheelChange);
		this.mWheelMinute.addStopListener(mWheelChange);
	}

	/**
	 * 根据年 月 获取对应的天数
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 */
	private void getDays(int year, int month) {
		// Replaces the day wheel's adapter on each call, sizing it to 31 or 30 days, or by the
		// leap-year rule for February.
		if (this.mBigMonth.contains(month)) {
			this.mWheelDay.setViewAdapter(new NumericWheelAdapter(mContext, 1,
					31, DATE_FORMAT));
		} else if (this.mSmallMonth.contains(month)) {
			this.mWheelDay.setViewAdapter(new NumericWheelAdapter(mContext, 1,
					30, DATE_FORMAT));
		} else {
			// Example: month 2 of 2000 matches neither list, and 2000 % 400 == 0 gives 29 days;
			// 1900 is divisible by 100 but not by 400, so it gives 28.
			if (((year % 4 == 0) && year % 100 != 0) || (year % 400) == 0) {
				this.mWheelDay.setViewAdapter(new NumericWheelAdapter(
						mContext, 1, 29, DATE_FORMAT));
			} else {
				this.mWheelDay.setViewAdapter(new NumericWheelAdapter(
						mContext, 1, 28, DATE_FORMAT));
			}
		}
	}

	/**
	 * 获取日期选择的窗口
	 * 
	 * @return
	 */
	public PopupWindow getPopWindow() {
		return mPopWindow;
	}

	/**
	 * 显示时间选择
	 */
	public void show() {
		if (!this.mPopWindow.isShowing()) {
			// Requires the Context given to the constructor to be an Activity, whose decor view
			// anchors the popup at the bottom.
			Activity activity = (Activity) mContext;
			this.mPopWindow.showAtLocation(
					activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			
		}
	}
	
	private void dispatchFinishListener(){
		if(mFinisthListener != null){
			
			// Turns wheel items back into values: year item 124 gives 2024 and day item 0 gives 1.
			// The month item stays 0-based because Calendar.set counts months from 0, so item 2
			// means March.
			int year =mWheelYear.getCurrentItem() + START_YEAR;
			int month = mWheelMonth.getCurrentItem();
			int day = mWheelDay.getCurrentItem() + 1;
			int hour = mWheelHour.getCurrentItem();
			int min = mWheelMinute.getCurrentItem();
			// The instance starts at the current time; set overwrites every field down to seconds,
			// but milliseconds keep their current value.
			Calendar c = Calendar.getInstance();
			if(mShowMinute){
				c.set(year, month, day, hour, min,0);
			}else{
				c.set(year, month, day, hour, 0,0);
			}
			mFinisthListener.choiceFinish(c.getTime());
			
		}
	}

	/**
	 * 关闭
	 */
	public void hide() {
		if (this.mPopWindow.isShowing()) {
			this.mPopWindow.dismiss();
		}
	}

	// OK 的点击事件
	private View.OnClickListener mOkClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reports the selection before dismissing, so the listener sees the final wheel
			// values.
			dispatchFinishListener();
			hide();
		}
	};
	
	// 取消按钮点击事件
	private View.OnClickListener mCancelClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hide();
		}
	};
	/**
	 * Shared by all five wheels. Each stop rebuilds the day wheel for the selected year and month
	 * and then reports the date, so the listener fires on every wheel stop and not only on OK.
	 */
	private OnWheelStopListener mWheelChange = new OnWheelStopListener() {

		@Override
		public void onStoped(WheelView wheel, int oldValue, View v) {

			int year = mWheelYear.getCurrentItem() + START_YEAR;
			int month = mWheelMonth.getCurrentItem();
			// The month item is 0-based, so it is raised by one to match the 1-based month lists
			// in getDays.
			getDays(year, month + 1);
			
			dispatchFinishListener();
		}
	};
	
	public interface OnFinisthListener{
		public void choiceFinish(Date d);
	}

}
