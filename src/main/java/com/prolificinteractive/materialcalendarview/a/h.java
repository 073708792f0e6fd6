package com.prolificinteractive.materialcalendarview.a;

/**
 * Formats day-of-week numbers for display
 */
public interface h {

    /**
     * Shared default; every user of it shares one calendar instance.
     */
    h a = new b_2(com.prolificinteractive.materialcalendarview.b_2.a());

    CharSequence a(int dayOfWeek);

}
