package com.prolificinteractive.materialcalendarview.a;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Default implementation of {@linkplain com.prolificinteractive.materialcalendarview.format.TitleFormatter} that returns year and month using default locale
 */
public class d_2 implements com.prolificinteractive.materialcalendarview.format.TitleFormatter {

    /**
     * Four-digit year and two-digit month with literal suffix characters; month 3 prints "03".
     */
    private final DateFormat a = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());

    @Override
    public CharSequence format(CalendarDay day) {
        return a.format(day.getDate());
    }
}
