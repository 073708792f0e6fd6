/*
 * Converts between Unix-second timestamps and packed integers in GMT+8: HHMM clock times and
 * YYYYMMDD dates. All four methods reuse one shared Calendar and overwrite its fields on each
 * call.
 */
package com.android.dazhihui.util;

import java.util.Calendar;
import java.util.TimeZone;

public class MarketTimeUtil {
    private static final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));

    /**
     * Keeps today's date and replaces only the clock time. For example, 930 gives hour 9, minute
     * 30.
     */
    public static long getMinTimestmap(int time) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, time / 100);
        calendar.set(Calendar.MINUTE, time % 100);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Calendar months are zero-based, hence the minus one. The current time of day is kept.
     */
    public static long getKTimestamp(int date) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.YEAR, date / 10000);
        calendar.set(Calendar.MONTH, (date % 10000) / 100 - 1);
        calendar.set(Calendar.DAY_OF_MONTH, date % 100);
        return calendar.getTimeInMillis() / 1000;
    }

    public static int getMinTime(long timestamp) {
        calendar.setTimeInMillis(timestamp * 1000);
        // For example, 14:05 packs to 14 * 100 + 5 = 1405.
        return calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
    }

    public static int getKTime(long timestamp) {
        calendar.setTimeInMillis(timestamp * 1000);
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
