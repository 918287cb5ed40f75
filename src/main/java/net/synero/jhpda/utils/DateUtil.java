/*
 * Formats, parses and shifts dates with SimpleDateFormat, creating a new formatter on each call.
 * The parse methods turn null or unparseable text into a default the caller supplies.
 * changeDateFormat chains a parse with one pattern and a format with another to convert text
 * between the two.
 */
package net.synero.jhpda.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 按 pattern 格式化日期（pattern 中可带固定数字，如 "yyyy-MM-dd 08:00"）
	 */
	public static String dateToString(Date date, String pattern) {
		// A fresh SimpleDateFormat per call means no formatter is shared between threads; it uses
		// the default locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按 "yyyy-MM-dd HH:mm:ss" 解析，失败时返回 def
	 */
	public static Date stringToDate(String s, Date def) {
		return stringToDate(s, DEFAULT_PATTERN, def);
	}

	/**
	 * 按 pattern 解析（忽略末尾多余的文字），失败时返回 def
	 */
	public static Date stringToDate(String s, String pattern, Date def) {
		if (s == null) {
			return def;
		}
		try {
			return new SimpleDateFormat(pattern).parse(s);
		} catch (Exception e) {
			// Any exception, including a null or malformed pattern, also yields def.
			return def;
		}
	}

	/**
	 * 把 from 格式的时间文字转成 to 格式；无法解析时原样返回（null 返回 ""）
	 */
	public static String changeDateFormat(String s, String from, String to) {
		if (s == null) {
			return "";
		}
		// A null default makes a failed parse detectable here, and the text is then handed back
		// unchanged.
		Date date = stringToDate(s, from, null);
		if (date == null) {
			return s;
		}
		return dateToString(date, to);
	}

	/**
	 * 三天前的日期，按 pattern 格式化
	 */
	public static String dateToThreeDate(Date date, String pattern) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.add carries across month and year ends, so three days before the 2nd of a month
		// is the second-to-last day of the month before.
		cal.add(Calendar.DAY_OF_MONTH, -3);
		return dateToString(cal.getTime(), pattern);
	}

	/**
	 * 一小时后的时间，按 pattern 格式化
	 */
	public static String dateToAfterHour(Date date, String pattern) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The hour carries into the next day, so 23:30 becomes 00:30 of the following day.
		cal.add(Calendar.HOUR_OF_DAY, 1);
		return dateToString(cal.getTime(), pattern);
	}

	/**
	 * 是否整点（分、秒都为 0）
	 */
	public static boolean isIntegral(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Milliseconds are not checked, so 08:00:00.500 still counts as on the hour.
		return cal.get(Calendar.MINUTE) == 0 && cal.get(Calendar.SECOND) == 0;
	}
}
