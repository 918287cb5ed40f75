package net.synero.jhpda.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtil {

	public static String getNumberFormat(Object value) {

		return getNumberFormat(value, "0.00");
	}

	/**
	 * 精确小数点
	 * 
	 * @param d
	 * @param i
	 * @return
	 */
	public static double retentionDouble(double d, int i) {
		try {

			// Written with a decimal point and no grouping whatever the default locale, so that
			// parseDouble reads it back; an infinite d, whose text it rejects, is returned as it is.
			NumberFormat formater = DecimalFormat.getInstance(Locale.US);
			formater.setGroupingUsed(false);
			formater.setMaximumFractionDigits(i);
			formater.setMinimumFractionDigits(i);
			d = Double.parseDouble(formater.format(d));

		} catch (NumberFormatException e) {

		}
		return d;
	}

	public static double retentionDouble(double d) {
		return retentionDouble(d, 2);
	}

	public static String getNumberFormat(Object value, String pattern) {
		String result = "";
		try {
			DecimalFormat fnum = new DecimalFormat(pattern);
			// A bad pattern or a value DecimalFormat cannot format yields "".
			result = fnum.format(value);

		} catch (Exception ex) {
		}
		return result;
	}

	public static String getNumberFormat(String value) {
		String result = "";
		try {
			// A null or unparsable string yields "".
			double d = Double.parseDouble(value);
			result = getNumberFormat(d);
		} catch (Exception ex) {

		}

		return result;
	}

	public static String getNumberFormat(String value, String pattern) {
		String result = "";
		try {
			double d = Double.parseDouble(value);
			result = getNumberFormat(d, pattern);
		} catch (Exception ex) {

		}

		return result;
	}

	/**
	 * 依据手机密度转化成px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().densityDpi;
		// densityDpi / 160 is the dp scale, and +0.5f rounds before the cast truncates. For
		// example, 10 dp at 240 dpi gives 10 * 1.5 + 0.5 = 15.5, which becomes 15.
		return (int) (dpValue * (scale / DisplayMetrics.DENSITY_DEFAULT) + 0.5f);
	}

	/**
	 * 依据手机密度转化成dp
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().densityDpi;
		return (int) (pxValue * DisplayMetrics.DENSITY_DEFAULT / scale + 0.5f);

	}

}
