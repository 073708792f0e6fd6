/*
 * Turns timestamps into short Chinese display labels. The string entry points accept either a
 * 10-digit epoch-seconds value or a yyyy-MM-dd HH:mm:ss string, convert it to a Date and pass it
 * to a relative formatter. Those formatters choose by age: the same calendar day shows HH:mm,
 * yesterday shows 昨天, within seven days shows the weekday name, and older dates show a full date.
 * formatDayLabel instead labels a millisecond time by month and day, adding the year for times
 * before the current year.
 */
package com.welnonia.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatUtil {
    /**
     * Shared parser for the non-numeric input form of both string entry points.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String formatTimeString(String time) {
        if (time != null) {
            String newTime = time;
            if (TextUtils.isDigitsOnly(time)) {
                int dataLen = time.length();
                // Only 10 digits are read as seconds; other digit strings, such as 13-digit
                // milliseconds, come back unchanged.
                if (dataLen == 10) {
                    int t = Integer.parseInt(time);
                    // Multiplying by 1000L makes the product a long, so the seconds become
                    // milliseconds without int overflow.
                    newTime = formatRelativeTime(new Date(t * 1000L), true);
                }
            } else {
                try {
                    // An unparseable string is returned as given, after the stack trace is
                    // printed.
                    newTime = formatRelativeTime(dateTimeFormat.parse(time), true);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return newTime;
        }
        return time;
    }

    public static String formatShortTimeString(String time) {
        if (time != null) {
            String newTime = time;
            if (TextUtils.isDigitsOnly(time)) {
                int dataLen = time.length();
                if (dataLen == 10) {
                    int t = Integer.parseInt(time);
                    newTime = formatShortRelativeTime(new Date(t * 1000L), true);
                }
            } else {
                try {
                    newTime = formatShortRelativeTime(dateTimeFormat.parse(time), true);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return newTime;
        }
        return time;
    }

    public static String formatRelativeTime(Date date, boolean showTimeOfDay) {
        String result = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            String halfString = "";
            // The checks run in order, so a date from yesterday never reaches the weekday branch
            // even though it is also within seven days.
            if (!TimeFormatUtil.isSameDay(date)) {
                if (TimeFormatUtil.isYesterday(date)) {
                    halfString = "昨天";
                    if (showTimeOfDay) {
                        halfString = halfString + " " + df.format(date);
                    }
                } else if (TimeFormatUtil.isWithinSevenDays(date)) {//小于7天用星期显示
                    halfString = TimeFormatUtil.weekdayName(date);
                    if (showTimeOfDay) {
                        halfString = halfString + " " + df.format(date);
                    }
                } else {
                    // Older dates ignore showTimeOfDay and always include the time.
                    halfString = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date);
                }
            }
            // An empty label means the date is today, so only HH:mm is shown; an exception leaves
            // the empty string as the result.
            if (TextUtils.isEmpty(halfString)) {
                result = df.format(date);
            } else {
                result = halfString;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Follows the same rules as formatRelativeTime, except that older dates drop the year.
     */
    public static String formatShortRelativeTime(Date date, boolean showTimeOfDay) {
        String result = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            String halfString = "";
            if (!TimeFormatUtil.isSameDay(date)) {
                if (TimeFormatUtil.isYesterday(date)) {
                    halfString = "昨天";
                    if (showTimeOfDay) {
                        halfString = halfString + " " + df.format(date);
                    }
                } else if (TimeFormatUtil.isWithinSevenDays(date)) {//小于7天用星期显示
                    halfString = TimeFormatUtil.weekdayName(date);
                    if (showTimeOfDay) {
                        halfString = halfString + " " + df.format(date);
                    }
                } else {
                    halfString = new SimpleDateFormat("MM/dd HH:mm").format(date);
                }
            }
            if (TextUtils.isEmpty(halfString)) {
                result = df.format(date);
            } else {
                result = halfString;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Maps the day of the week, in the default calendar, to its Chinese name. Each check is
     * independent, and exactly one of them matches.
     */
    public static String weekdayName(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        String day = "";

        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            day = "星期天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            day = "星期一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            day = "星期二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            day = "星期三";
        }

        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            day = "星期四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            day = "星期五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            day = "星期六";
        }
        return day;
    }

    /**
     * Compares the two dates as yyyyMMdd strings in the default time zone, so any two moments on
     * the same calendar day match.
     */
    private static boolean isSameDay(Date date) {
        Date now = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");

        //用"yyyyMMdd"格式化now和date之后，得到两个字符串str和source
        String str = sf.format(now);
        String source = sf.format(date);
        //如果两个字符串相同，即now和date在同一天，否则不在同一天
        if (source.equals(str)) {
            return true;
        }
        return false;
    }

    public static boolean isYesterday(Date date) {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));

        Calendar other = Calendar.getInstance();
        other.setTime(date);

        // Steps today back one day first, so 31 December counts as yesterday on 1 January.
        today.add(Calendar.DAY_OF_YEAR, -1);
        return today.get(Calendar.YEAR) == other.get(Calendar.YEAR) && other.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isWithinSevenDays(Date date) {
        if (date == null) {
            return false;
        }
        long milliseconds = date.getTime();
        // Age in fractional days. For example, 6.5 days ago rounds up to 7 and 7 - 7 = 0, so the
        // result is true; 7.2 days rounds up to 8, so it is false. Future dates give negative ages
        // and also return true.
        float days = (System.currentTimeMillis() - milliseconds) / 24L / 60L / 60L / 1000.0F;
        long month = (long) Math.ceil(days) - 7;
        if (month <= 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Format day label in Chinese.
     *
     * @param date the date for which get the label format.
     * @return the label.
     */
    public static String formatDayLabel(long date) {
        // Zero is treated as no date and gives an empty label.
        if (date == 0) {
            return "";
        }
        long pointStartDate = getYearStartMillis();
        Date dataObj = new Date();
        try {
            dataObj.setTime(date);
        } catch (NumberFormatException e) {

        }
        // For example, a time before midnight on 1 January of this year gets the yyyy年MM月dd日 form,
        // while anything later, including future times, gets MM月dd日.
        if (date < pointStartDate) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
            return formatter.format(dataObj);
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
            return formatter.format(dataObj);
        }
    }

    /**
     * Computed fresh from the current clock on each call, so the boundary moves when the year
     * changes.
     */
    private static long getYearStartMillis() {
        final Calendar CAL = Calendar.getInstance();
        Date date = new Date();
        CAL.setTime(date);
        // Midnight at the start of the first day of the current year.
        CAL.set(Calendar.DAY_OF_YEAR, 1);
        CAL.set(Calendar.HOUR_OF_DAY, 0);
        CAL.set(Calendar.MINUTE, 0);
        CAL.set(Calendar.SECOND, 0);
        CAL.set(Calendar.MILLISECOND, 0);
        return CAL.getTimeInMillis();
    }

}
