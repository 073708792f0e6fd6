/*
 * Formats dates and timestamps for display, creating a new SimpleDateFormat on every call so no
 * formatter is shared. Millisecond timestamps arrive as strings and are returned unchanged when
 * they are not numbers. The chat-style formatter takes seconds instead and picks a relative or an
 * absolute form by comparing with the current clock.
 */
package com.tencent.qcloud.xiaoshipin.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具
 */
public class TimeUtils {

    private static final String YMD = "yyyy-MM-dd";

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 毫秒时间戳字符串转成日期，不是数字时为 null
     */
    private static Date parseMillis(String time) {
        try {
            // Catching RuntimeException covers both NumberFormatException and a null string, so
            // null input also yields null here and the callers below hand it back as is.
            return new Date(Long.parseLong(time.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 今天的日期，形如 2019-01-31
     */
    public static String getYMDate() {
        return format(YMD, new Date());
    }

    /**
     * 当前日期，与 getDifferentDays 的参数格式相同
     */
    public static String getCurDateStr() {
        return getYMDate();
    }

    /**
     * 给定日期（yyyy-MM-dd）到今天相隔的天数，无法解析时为 Integer.MAX_VALUE
     */
    public static int getDifferentDays(String date) {
        try {
            Date from = new SimpleDateFormat(YMD, Locale.CHINA).parse(date);
            Date today = new SimpleDateFormat(YMD, Locale.CHINA).parse(getYMDate());
            // Both dates are parsed to local midnight and the gap is truncated to whole days: a
            // date two days back gives 2, and a later date gives a negative count.
            return (int) ((today.getTime() - from.getTime()) / (24L * 60 * 60 * 1000));
        } catch (ParseException e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * 毫秒时间戳转成 yyyy-MM-dd，不是时间戳时原样返回
     */
    public static String getYearDate(String time) {
        Date date = parseMillis(time);
        return date == null ? time : format(YMD, date);
    }

    /**
     * 毫秒时间戳转成 MM-dd HH:mm:ss，不是时间戳时原样返回
     */
    public static String getMmDdHourDate(String time) {
        Date date = parseMillis(time);
        return date == null ? time : format("MM-dd HH:mm:ss", date);
    }

    /**
     * 毫秒时间戳转成 HH:mm:ss，不是时间戳时原样返回
     */
    public static String getHourDate(String time) {
        Date date = parseMillis(time);
        return date == null ? time : format("HH:mm:ss", date);
    }

    /**
     * 聊天式时间：一分钟内为“刚刚”，一小时内为“n分钟前”，今天为时分，昨天为“昨天 时分”，今年为月日，更早为年月日
     *
     * @param timeSeconds 秒级时间戳
     */
    public static String getChatTimeStr(long timeSeconds) {
        long millis = timeSeconds * 1000;
        long now = System.currentTimeMillis();
        long gap = now - millis;
        // gap is negative for a future timestamp, so both relative forms are skipped for it. A
        // post from 150 seconds ago has gap 150000 and prints 2分钟前.
        if (gap >= 0 && gap < 60 * 1000) {
            return "刚刚";
        }
        if (gap >= 0 && gap < 60 * 60 * 1000) {
            return gap / (60 * 1000) + "分钟前";
        }
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        Date date = target.getTime();
        if (target.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            // Within one year, the day-of-year difference decides: 0 is today and 1 is yesterday,
            // and anything else, including later days this year, prints month and day.
            int days = today.get(Calendar.DAY_OF_YEAR) - target.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return format("HH:mm", date);
            } else if (days == 1) {
                return "昨天 " + format("HH:mm", date);
            }
            return format("MM-dd", date);
        }
        // Catches yesterday across a year boundary, such as the last day of the previous year seen
        // on the first day of this one. today is moved back only after the same-year check has
        // used it.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (target.get(Calendar.YEAR) == today.get(Calendar.YEAR) && target.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + format("HH:mm", date);
        }
        return format(YMD, date);
    }
}
