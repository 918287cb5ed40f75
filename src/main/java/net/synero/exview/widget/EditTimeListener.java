/*
 * Opens a DateChoice popup when a date field gains focus and writes the chosen time back as
 * yyyy-MM-dd HH:mm. Each time a field gains focus, the wheels are set from that field's text and a
 * listener bound to that field is installed. When start and end fields are given, every choice
 * checks their order and year and sets or clears an error on end. getJudgeTime reports that error
 * and moves focus to end.
 */
package net.synero.exview.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Date;

import net.synero.jhpda.R;
import net.synero.jhpda.utils.DateUtil;

public class EditTimeListener implements View.OnFocusChangeListener {

	private DateChoice dc;
	private EditText start,end;
	private boolean anim = false;
	private Context c;

	public EditTimeListener(Context c) {
		this.c = c;
		dc = new DateChoice(c, false);

	}
	
	public EditTimeListener(Context c, boolean showDateChoicemin) {
		this.c = c;
		dc = new DateChoice(c, showDateChoicemin);

	}

	public EditTimeListener(Context c, EditText s, EditText e) {
		this(c);
		this.start = s;
		this.end = e;
	}
	
	public EditTimeListener(Context c, EditText s, EditText e,  boolean showDateChoicemin) {
		this(c,showDateChoicemin);
		this.start = s;
		this.end = e;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		final EditText edit = (EditText) v;
		// The popup opens if the view itself or either the start or end field has focus; otherwise
		// it is hidden.
		if (edit.isFocused()
				|| (start != null && start.isFocused())
				|| (end != null && end.isFocused())) {
			Date date = DateUtil.stringToDate(edit.getText()
					.toString(), "yyyy-MM-dd HH:mm",
					Calendar.getInstance().getTime());
			// Date's getters count years from 1900 and months from 0, so 2024-03-05 yields 124 and
			// 2, which become 2024 and 3 here. Minutes are not passed.
			dc.setDate(date.getYear() + 1900, date.getMonth() + 1, date.getDate(), date.getHours(),anim);
			// A new listener is installed on each focus, so the chosen time is written into the
			// field that opened the popup.
			dc.setOnFinisthListener(new DateChoice.OnFinisthListener() {

				@Override
				public void choiceFinish(Date d) {

					edit.setText(DateUtil.dateToString(d, "yyyy-MM-dd HH:mm"));
					judgeTimeRange();
				}
			});
			// Only the first display sets the wheels without animation; later ones scroll to the
			// new date.
			anim = true;
			dc.show();
		} else {
			dc.hide();
		}

	}

	/**
	 * 判断日期范围
	 */
	private void judgeTimeRange() {
		if (start != null && end != null) {
			String s = start.getText().toString();
			String e = end.getText().toString();
			Date s_d = DateUtil.stringToDate(s,"yyyy-MM-dd HH:mm",null);
			Date e_d  = DateUtil.stringToDate(e,"yyyy-MM-dd HH:mm",null);
			// Sets an error on end if start is later than end, or if the two fall in different
			// years. Otherwise the error is cleared. An empty field has no range to check yet.
			if (s_d == null || e_d == null) {
				return;
			} else if (s_d.getTime() > e_d.getTime()) {
				end.setError(c.getResources().getString(R.string.choicetime_error));
			} else if(s_d.getYear() != e_d.getYear()){
				end.setError(c.getResources().getString(R.string.choiceYear_error));
			}else {
				end.setError(null);
			}
		}
	}

	//判断
	public boolean getJudgeTime() {
		// An error left on end by judgeTimeRange fails the check and moves focus to end.
		if (end != null && end.getError() != null) {
			end.requestFocus();
			return false;
		}
		return true;
	}

	public void dismiss() {
		dc.hide();
	}

	//获取DateChoice显示状态
	public int getDateChoiceVisibility() {
		return dc.getPopWindow().isShowing() ? View.VISIBLE : View.GONE;
	}

}
