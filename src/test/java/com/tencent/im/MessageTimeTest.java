/*
 * Checks two time formatters against instants built from the current clock, so every expected
 * string follows the date of the run. TimeUtil.getTimeShowString takes milliseconds and a flag
 * that drops the clock time. TimeUtils.getChatTimeStr and TimeUtil.getTimeStr take seconds.
 */
package com.tencent.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.im.utils.TimeUtil;
import com.tencent.qcloud.xiaoshipin.common.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/**
 * The times shown beside messages: a chat row's time (TimeUtil.getTimeShowString, read by the
 * message rows and the group tips) and the "how long ago" of comments and requests.
 */
public class MessageTimeTest {

    /**
     * Builds a local instant a number of calendar days back, at hour:minute with seconds zeroed.
     * Milliseconds are kept from the current instant. For example, daysAgoAt(1, 8, 5) is yesterday
     * at 08:05.
     */
    private static long daysAgoAt(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void chatRowTimeNamesTheDayUnlessToday() {
        long now = System.currentTimeMillis();
        // Today's time is bare HH:mm in the default locale, so the expectation is formatted from
        // the same instant rather than written out.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(now)),
                TimeUtil.getTimeShowString(now, false));
        assertEquals("昨天 08:05", TimeUtil.getTimeShowString(daysAgoAt(1, 8, 5), false));
        // With the flag set, only the day name is left, with no clock time.
        assertEquals("昨天", TimeUtil.getTimeShowString(daysAgoAt(1, 8, 5), true));
        String inWeek = TimeUtil.getTimeShowString(daysAgoAt(3, 8, 5), false);
        // Three days back is within the week, but which weekday it is depends on the run date.
        // Only the weekday prefix and the time are checked.
        assertTrue(inWeek, inWeek.startsWith("星期") && inWeek.endsWith(" 08:05"));
        Calendar longAgo = Calendar.getInstance();
        // 1 January of the year two back from the current one, at 08:05. The expected year is read
        // back from the same calendar.
        longAgo.set(longAgo.get(Calendar.YEAR) - 2, Calendar.JANUARY, 1, 8, 5);
        assertEquals((longAgo.get(Calendar.YEAR)) + "年1月1日 08:05",
                TimeUtil.getTimeShowString(longAgo.getTimeInMillis(), false));
    }

    @Test
    public void agoTextCountsMinutesThenNamesTheDay() {
        // Both ago formatters take seconds, hence the division by 1000.
        long nowSeconds = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", TimeUtils.getChatTimeStr(nowSeconds - 30));
        assertEquals("5分钟前", TimeUtils.getChatTimeStr(nowSeconds - 5 * 60));
        assertEquals("10分钟前", TimeUtil.getTimeStr(nowSeconds - 10 * 60));
        // Past the minute range, getTimeStr names the day the way the row time does.
        assertEquals("昨天 08:05", TimeUtil.getTimeStr(daysAgoAt(1, 8, 5) / 1000));
    }
}
