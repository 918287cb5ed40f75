/*
 * Drives a start/end time panel inside a given layout: two text fields, a confirm button and a
 * cancel button. The constructor finds the views, attaches a focus listener for picking times and
 * fills in default times. The setTime overloads write the fields and the stored dates, then check
 * the range. That check marks the end field with an error, and getJudgeTime reports that error.
 * Confirm parses the field text into the stored dates and hands them to the callback; cancel hands
 * over the stored dates unchanged.
 */
package net.synero.jhpda.jhsw;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Date;

import net.synero.exview.widget.EditTimeListener;
import net.synero.jhpda.R;
import net.synero.jhpda.config.DateConfig;
import net.synero.jhpda.utils.DateUtil;

public class DetailTimeCtrl {
	/**
	 * Stays null until setCallbackListerner is called, and both button paths check it first, so
	 * clicks before then reach no callback.
	 */
	private CallbackListener mListerner = null;
	private Context mContext;
	/**
	 * The last accepted range, returned by getTimes; confirm and the setTime overloads replace it,
	 * cancel does not.
	 */
	private Date mStartTime, mEndTime;
	private EditTimeListener mEditTimeListener;
	EditText mEtStartTime;
	EditText mEtEndTime;
	LinearLayout mRlTime;
	Button mBtnTimeWc;
	Button mBtnTimeQx;

	/**
	 * The view must contain editBegin, editEnd and rlTime. initView has to run before initTime,
	 * because initTime writes into the fields it finds.
	 */
	public DetailTimeCtrl(Context context, View view) {
		mContext = context;
		mRlTime = (LinearLayout) view;
		initView();
		initTime();
	}

	public void setTime(String btm, String etm) {
		mEtStartTime.setText(btm);
		mEtEndTime.setText(etm);
		// The suffix DateConfig.END is appended before parsing, while the displayed text stays as
		// given.
		mStartTime = DateUtil.stringToDate(btm + DateConfig.END, null);
		mEndTime = DateUtil.stringToDate(etm + DateConfig.END, null);
		judgeTimeRange();
	}

	public void setTime(Date btmDate, Date etmDate) {
		mStartTime = btmDate;
		mEndTime = etmDate;
		String btm = DateUtil.dateToString(btmDate, "yyyy-MM-dd HH:mm");
		String etm = DateUtil.dateToString(etmDate, "yyyy-MM-dd HH:mm");
		mEtStartTime.setText(btm);
		mEtEndTime.setText(etm);
		judgeTimeRange();
	}

	public void setCallbackListerner(CallbackListener callback) {
		mListerner = callback;
	}

	public Date[] getTimes() {
		Date dd[] = { mStartTime, mEndTime };
		return dd;
	}

	/**
	 * The field text and the stored dates come from the same default strings, so they agree until
	 * the user edits a field; ":00" adds the seconds to the minute-precision text.
	 */
	private void initTime() {
		String[] times = DateConfig.geYQtDefaulDate();
		String startTime = times[0];
		String endTime = times[1];
		mStartTime = DateUtil.stringToDate(startTime + ":00", null);
		mEndTime = DateUtil.stringToDate(endTime + ":00", null);
		mEtStartTime.setText(startTime);
		mEtEndTime.setText(endTime);
	}

	private View.OnClickListener mOnClickListerner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String startTime = mEtStartTime.getText().toString();
			String endTime = mEtEndTime.getText().toString();
			switch (v.getId()) {
			case R.id.time_set_wc_btn:
				// Text in the form "yyyy-MM-dd HH:mm" gets ":00" to make a full seconds value; the
				// edited fields become the new stored range only on confirm.
				mStartTime = DateUtil.stringToDate(startTime + ":00", null);
				mEndTime = DateUtil.stringToDate(endTime + ":00", null);
				if (mListerner != null) {
					mListerner.onOkClick(mStartTime, mEndTime);
				}
				break;
			case R.id.time_set_qx_btn:
				if (mListerner != null) {
					mListerner.onCancelClick(mStartTime, mEndTime);
				}
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		mEtStartTime = (EditText) mRlTime.findViewById(R.id.editBegin);
		mEtEndTime = (EditText) mRlTime.findViewById(R.id.editEnd);
		// The text fields are looked up in the passed view first; only then is mRlTime narrowed to
		// the inner rlTime layout, which later serves for the buttons and for show and dismiss.
		mRlTime = (LinearLayout) mRlTime.findViewById(R.id.rlTime);

		mBtnTimeWc = (Button) mRlTime.findViewById(R.id.time_set_wc_btn);
		mBtnTimeQx = (Button) mRlTime.findViewById(R.id.time_set_qx_btn);
		mBtnTimeWc.setOnClickListener(mOnClickListerner);
		mBtnTimeQx.setOnClickListener(mOnClickListerner);
		// 时间控件事件处理
		mEditTimeListener = new EditTimeListener(mContext, mEtStartTime,
				mEtEndTime);
		mEtStartTime.setOnFocusChangeListener(mEditTimeListener);
		mEtEndTime.setOnFocusChangeListener(mEditTimeListener);
	}

	/**
	 * 判断完成时间是否在开始时间之后，且两者同年
	 */
	private void judgeTimeRange() {
		if (mEtStartTime == null || mEtEndTime == null) {
			return;
		}
		// The check reads the field text rather than the stored dates, so it reflects what the
		// user currently sees.
		String s = mEtStartTime.getText().toString();
		String e = mEtEndTime.getText().toString();
		Date startDate = DateUtil.stringToDate(s, "yyyy-MM-dd HH:mm", null);
		Date endDate = DateUtil.stringToDate(e, "yyyy-MM-dd HH:mm", null);
		if (startDate.getTime() > endDate.getTime()) {
			mEtEndTime.setError(mContext.getResources().getString(R.string.choicetime_error));
		} else if (startDate.getYear() != endDate.getYear()) {
			mEtEndTime.setError(mContext.getResources().getString(R.string.choiceYear_error));
		} else {
			mEtEndTime.setError(null);
		}
	}

	/**
	 * 获取判断结果
	 */
	public boolean getJudgeTime() {
		boolean insertFlage = true;
		if (mEtEndTime != null) {
			// Any error on the end field blocks the result, and focus moves there so the message
			// is shown.
			if (mEtEndTime.getError() != null) {
				mEtEndTime.requestFocus();
				insertFlage = false;
			}
		}
		return insertFlage;
	}

	public void showTimeCtrl() {
		mRlTime.setVisibility(View.VISIBLE);
		mRlTime.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_down_in));
	}

	public void dismissTimeCtrl() {
		mRlTime.setVisibility(View.GONE);
		mRlTime.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_up_out));
	}

	/**
	 * Both methods receive the start and end dates as the two varargs, in that order.
	 */
	public interface CallbackListener {
		public void onOkClick(Object... data);

		public void onCancelClick(Object... data);
	}
}
