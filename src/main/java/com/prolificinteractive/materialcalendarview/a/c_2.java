/*
 * Turns a CalendarDay into its unpadded day-of-month number, for example 5 for the fifth. It uses
 * one SimpleDateFormat built at construction.
 */
package com.prolificinteractive.materialcalendarview.a;

import android.support.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats a day of the month into a string.
 */
public class c_2 implements com.prolificinteractive.materialcalendarview.format.DayFormatter {

    private final DateFormat b;

    public c_2() {
        // Pattern "d" gives no leading zero. The default locale is read once here, so later locale
        // changes do not affect this instance.
        b = new SimpleDateFormat("d", Locale.getDefault());
    }

    @Override
    @NonNull
    public String format(@NonNull CalendarDay day) {
        return b.format(day.getDate());
    }

}
