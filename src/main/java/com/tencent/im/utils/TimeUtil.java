package com.tencent.im.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static long getNow() {
        return System.currentTimeMillis();
    }

    public static String getNowDateTime(String format) {
        return getDateTimeString(System.currentTimeMillis(), format);
    }

    public static String getDateTimeString(long milliseconds, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(milliseconds));
    }

    /** The minute of the day of the time as "HHmm". */
    public static String getMinString(long milliseconds) {
        return getDateTimeString(milliseconds, "HHmm");
    }

    public static Date getDateFromStringWithFormat(String dateStr, String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(dateStr);
        } catch (ParseException e) {
            return new Date();
        } catch (NullPointerException e) {
            return new Date();
        }
    }

    /** Milliseconds to whole seconds, a started second counting as one. */
    public static long getSecondsByMilliseconds(long milliseconds) {
        return (milliseconds + 999) / 1000;
    }

    /** Seconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String secToTime(long seconds) {
        if (seconds <= 0) {
            return "00:00";
        }
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
    }

    /**
     * The time of a message: "HH:mm" today, "昨天 HH:mm" yesterday, the weekday within the week,
     * then "M月d日" in this year and "yyyy年M月d日" before, each followed by the time of day unless
     * abbreviate is set.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Date date = new Date(milliseconds);
        Calendar now = Calendar.getInstance();
        Calendar today = startOfDay(now.getTimeInMillis());
        Calendar yesterday = startOfDay(now.getTimeInMillis());
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar weekAgo = startOfDay(now.getTimeInMillis());
        weekAgo.add(Calendar.DAY_OF_MONTH, -6);
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        String timeOfDay = getDateTimeString(milliseconds, "HH:mm");
        String day;
        if (!target.before(today)) {
            return timeOfDay;
        } else if (!target.before(yesterday)) {
            day = "昨天";
        } else if (!target.before(weekAgo)) {
            day = new SimpleDateFormat("EEEE", Locale.CHINA).format(date);
        } else if (target.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            day = getDateTimeString(milliseconds, "M月d日");
        } else {
            day = getDateTimeString(milliseconds, "yyyy年M月d日");
        }
        return abbreviate ? day : day + " " + timeOfDay;
    }

    /**
     * A past time in seconds, told from now: "刚刚" within a minute, then minutes and hours ago,
     * "昨天 HH:mm", "MM-dd HH:mm" this year and "yyyy-MM-dd" before.
     */
    public static String getTimeStr(long seconds) {
        long milliseconds = seconds * 1000L;
        long diff = (System.currentTimeMillis() - milliseconds) / 1000;
        if (diff < 60) {
            return "刚刚";
        }
        if (diff < 3600) {
            return diff / 60 + "分钟前";
        }
        Calendar today = startOfDay(System.currentTimeMillis());
        if (milliseconds >= today.getTimeInMillis()) {
            return diff / 3600 + "小时前";
        }
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (milliseconds >= today.getTimeInMillis()) {
            return "昨天 " + getDateTimeString(milliseconds, "HH:mm");
        }
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(milliseconds);
        if (target.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return getDateTimeString(milliseconds, "MM-dd HH:mm");
        }
        return getDateTimeString(milliseconds, "yyyy-MM-dd");
    }

    /** A comment's time in milliseconds, told from now as getTimeStr does. */
    public static String getChatTimeStr(long milliseconds) {
        return getTimeStr(milliseconds / 1000);
    }

    /** The date a live show was added (seconds): "今天", "昨天", else "MM-dd" or "yyyy-MM-dd". */
    public static String getLivingDateStr(long seconds) {
        long milliseconds = seconds * 1000L;
        Calendar today = startOfDay(System.currentTimeMillis());
        if (milliseconds >= today.getTimeInMillis()) {
            return "今天";
        }
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (milliseconds >= today.getTimeInMillis()) {
            return "昨天";
        }
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(milliseconds);
        if (target.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return getDateTimeString(milliseconds, "MM-dd");
        }
        return getDateTimeString(milliseconds, "yyyy-MM-dd");
    }

    private static Calendar startOfDay(long milliseconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milliseconds);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
