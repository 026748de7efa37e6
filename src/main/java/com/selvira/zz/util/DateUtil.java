/*
 * Date helpers: parsing and formatting with chosen patterns and locales, local-midnight calendars,
 * month lengths, and converting millisecond spans to day counts.
 */
package com.selvira.zz.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

	/**
	 * 86,400,000; the int product fits without overflow before widening to long.
	 */
	public static final long MILLIS_OF_DAY = 1000 * 60 * 60 * 24;//日的毫秒值

	/**
	 * Uses the default locale; an unparsable string prints the stack trace and returns null.
	 */
	public static Date getDate(String format, String strDate){
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = sdf.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String format(String format, long millis){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return format(format, cal);
	}

	public static String format(String format, Date date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return format(format, cal);
	}

	/**
	 * Formats in Locale.CHINA, lower-cases the whole result, then replaces every "am" and "pm"
	 * substring, wherever it occurs, with the Chinese markers.
	 */
	public static String format(String format, Calendar cal){
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		String result = sdf.format(cal.getTime()).toLowerCase(Locale.CHINA).replaceAll("am", "上午").replaceAll("pm", "下午");
		return result;
	}

	/**
	 * 时间格式化为yyyy-MM-dd
	 * @return
	 */
	public static String today(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		return sdf.format(cal.getTime());
	}

	/**
	 * 获取年月对应的天数
	 * @return
	 */
	public static int getMaxDay(int year, int month){
		// month is 1-based; any value outside 1 and 3–12, including 0 or 13, takes the February
		// branch, e.g. (2024, 2) gives 29 and (1900, 2) gives 28.
		int day = 0;
		if(month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12){
			day = 31;
		} else if(month == 4 || month == 6 || month == 9 || month == 11){
			day = 30;
		} else {
			boolean isLeap = isLeap(year);
			day = (isLeap) ? 29 : 28;
		}
		return day;
	}

	/**
	 * 判断是不是闰年
	 * @param year
	 * @return
	 */
	public static boolean isLeap(int year){
		// Gregorian rule: 2000 and 2024 are leap years, 1900 is not.
		return ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0));
	}

	public static String format(String format, Locale locale, Date date){
		SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
		return sdf.format(date);
	}

	public static String format(String format, Locale locale, long millis){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return format(format, locale, cal);
	}

	public static String format(String format, Locale locale, Calendar cal){
		return format(format, locale, cal.getTime());
	}

	public static Calendar getTodayCalendar(){
		Calendar calendar = Calendar.getInstance();
		// Clearing every field from milliseconds up to hour gives local midnight of today.
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		return calendar;
	}

	public static Calendar getTomorrowCalendar(){
		Calendar calendar = getTodayCalendar();
		// Adding a day rolls over month and year, e.g. December 31 becomes January 1.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar;
	}

	/**
	 * 将毫秒数转换得到天数
	 * @param millis
	 * @return
	 */
	public static int getDay(long millis){
		int day = 0;
		// Ceiling of millis over a day: 0 gives 0, 86,400,000 gives 1, 86,400,001 gives 2.
		if(millis % MILLIS_OF_DAY == 0){
			day = (int)(millis / MILLIS_OF_DAY);//得到日
		} else {
			day = (int)(millis / MILLIS_OF_DAY) + 1;//得到日
		}
		return day;
	}

	public static long dateToMillis(String date){
		// getDate returns null for unparsable input, so getTime then throws NullPointerException.
		return getDate("yyyy-MM-dd HH:mm:ss", date).getTime();
	}

	/**
	 * 本地时区下的日序号(自1970-01-01起的第几天), 同一天的两个时间得到同一个值
	 * @param millis
	 * @return
	 */
	public static int getDayIndex(long millis){
		long local = millis + java.util.TimeZone.getDefault().getOffset(millis);
		// floor, unlike a cast, puts moments before midnight in the earlier day: local -1 gives
		// -1, not 0; at UTC+8, millis 0 gives local 28,800,000 and index 0.
		return (int)Math.floor((double)local / MILLIS_OF_DAY);
	}

}
