package com.prolificinteractive.materialcalendarview.a;

import java.util.Calendar;
import java.util.Locale;

/**
 * Default implementation of {@linkplain h} that returns day of week with default locale
 */
public class b_2 implements h {

    /**
     * The same calendar is kept and changed by every call, so all callers share one mutable
     * instance.
     */
    private final Calendar b;

    public b_2(Calendar calendar) {
        // forces the calendar to compute its fields
        calendar.get(Calendar.DAY_OF_WEEK);
        this.b = calendar;
    }

    public b_2() {
        this(com.prolificinteractive.materialcalendarview.b_2.a());
    }

    @Override
    public CharSequence a(int dayOfWeek) {
        // Only the weekday field moves; the date shifts within the current week to land on it.
        b.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return b.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
    }
}
