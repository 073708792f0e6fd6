package com.prolificinteractive.materialcalendarview.a;

import android.text.SpannableStringBuilder;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * Formatter that uses an array of strings for formatting month names by {@linkplain CalendarDay#getMonth()}
 */
public class f implements com.prolificinteractive.materialcalendarview.format.TitleFormatter {

    private final CharSequence[] a;

    /**
     * @param labels List of labels. Cannot be null, must be >= 12
     */
    public f(CharSequence[] labels) {
        if(labels == null) {
            throw new IllegalArgumentException("Label array cannot be null");
        }
        // getMonth() indexes the array directly, so it must cover all twelve months; extra entries
        // are ignored.
        if(labels.length < 12) {
            throw new IllegalArgumentException("Label array is too short");
        }
        // The array is kept as given, not copied, so later changes by the caller show up here.
        this.a = labels;
    }

    @Override
    public CharSequence format(CalendarDay day) {
        // Year digits, then the year character, then the month label, with no separator.
        return new SpannableStringBuilder()
                .append(String.valueOf(day.getYear()))
                .append("年")
                .append(a[day.getMonth()]);
    }
}
