package com.selvira.zz.util;

import com.norretro.api.util.StrUtil;

import java.text.NumberFormat;
import java.util.Locale;

public final class StringUtil extends StrUtil {

	/**
	 * Null or empty gives "". Otherwise the text is trimmed, so whitespace-only input also gives
	 * "".
	 */
	public static String getString(String string){
		return isNotEmpty(string) ? string.trim() : "";
	}

	/**
	 * One or more of 0-9 only. Null input throws inside the try and yields false.
	 */
	public static boolean isDigit(String data){
		boolean result = false;
		try {
			 result = data.matches("\\d+");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * At most two decimals, so 0.256 gives 25.6% in most locales.
	 */
	public static String percent(double number, Locale locale){
		NumberFormat format = NumberFormat.getPercentInstance(locale);

		//设置保留的小数位数,默认6位
		format.setMinimumFractionDigits(0);
		format.setMaximumFractionDigits(2);
		return format.format(number);
	}

	public static String currency(double number, Locale locale){
		NumberFormat format = NumberFormat.getCurrencyInstance(locale);

		//设置保留的小数位数,默认6位
		format.setMinimumFractionDigits(0);
		format.setMaximumFractionDigits(2);
		return format.format(number);
	}
	
	/**
	 * Whitespace-only strings are not empty here.
	 */
	public static boolean isEmpty(String str){
		return (str == null) || equals("", str);
	}
	
	public static boolean isNotEmpty(String str){
		return !isEmpty(str);
	}

}
