/*
 * Formats the current time as strings and shifts a date string by a number of days. Each call
 * creates a new SimpleDateFormat, so no formatter state is shared between threads.
 */
package com.pingan.pavideo.crash.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：日志文件名用的日期串
 */
public class DateUtils {

	private static final String SHORT = "yyyy-MM-dd";

	/** 当天日期，yyyy-MM-dd */
	public static String getNowShortStr() {
		return new SimpleDateFormat(SHORT, Locale.CHINA).format(new Date());
	}

	/** 当前时间，精确到毫秒 */
	public static String getNowLongLongStr() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
	}

	/** 可作文件名的当前时间 */
	public static String getNowStr4FileName() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/** 给定日期 (yyyy-MM-dd) 前后 delay 天的日期；无法解析时返回空串 */
	public static String getNextDay(String nowdate, String delay) {
		SimpleDateFormat format = new SimpleDateFormat(SHORT, Locale.CHINA);
		try {
			Calendar calendar = Calendar.getInstance();
			// parse reads from the start of the string and may ignore trailing text, while an
			// unparsable start makes the method return an empty string.
			calendar.setTime(format.parse(nowdate));
			// delay may be negative, and Calendar.add rolls the month and year over as needed. A
			// null delay throws here, because only parse and number errors are caught.
			calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(delay.trim()));
			return format.format(calendar.getTime());
		} catch (ParseException e) {
			return "";
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
