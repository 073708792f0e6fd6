package com.prolificinteractive.materialcalendarview;

import java.util.Calendar;

/**
 * Calendar helpers of the calendar view (the library keeps its own CalendarUtils package-private).
 */
public class b_2 {

    /** Today in the default time zone, at midnight. */
    public static Calendar a() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }
}
