/*
 * Picks a date and time on up to six NumberPicker wheels (year, month, day, hour, minute, second)
 * backed by one Calendar. The constructor adds a wheel for each true entry in options.type and
 * starts from options.date when given, otherwise from now. Each wheel change goes through set,
 * which updates the calendar and calls sync to push every field back onto the wheels. onSubmit
 * reports the calendar's current time.
 */
package com.ralviro.sdk.view.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.ralviro.sdk.view.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date and time; only the fields that the builder's type turns on get a wheel, the others
 * keep the start value.
 */
public class TimePickerView extends BasePickerView {

    /**
     * FIELDS and RANGES are indexed like options.type; index 1 is the month, shown 1 to 12 while
     * Calendar counts it from 0.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

    private final TimePickerBuilder.Options options;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar calendar = Calendar.getInstance();

    public TimePickerView(TimePickerBuilder.Options options) {
        super(options.context, options.submitColor, options.cancelColor);
        this.options = options;
        if (options.date != null) {
            calendar.setTimeInMillis(options.date.getTimeInMillis());
        }
        for (int i = 0; i < 6; i++) {
            if (i >= options.type.length || !options.type[i]) {
                continue;
            }
            final int index = i;
            NumberPicker picker = addWheel();
            picker.setMinValue(RANGES[i][0]);
            picker.setMaxValue(RANGES[i][1]);
            final String label = options.labels != null && i < options.labels.length && options.labels[i] != null ? options.labels[i] : "";
            picker.setFormatter(value -> value + label);
            // Only the year wheel stops at its ends; the others wrap, e.g. minute 59 rolls on to
            // 0.
            picker.setWrapSelectorWheel(i != 0);
            picker.setOnValueChangedListener((p, oldVal, newVal) -> {
                set(index, newVal);
                if (options.changeListener != null) {
                    options.changeListener.onTimeSelectChanged(calendar.getTime());
                }
            });
            pickers[i] = picker;
        }
        sync();
    }

    private void set(int index, int value) {
        if (index == 1) {
            value -= 1;
        }
        // Year and month changes pass through day 1 so the calendar cannot roll into the next
        // month, then restore the old day clamped to the new month, e.g. 31 March moved to
        // February 2023 becomes 28 February.
        if (index == 0 || index == 1) {
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(FIELDS[index], value);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            calendar.set(FIELDS[index], value);
        }
        sync();
    }

    /**
     * Shows the calendar's values on the wheels; the day wheel ends at the month's last day.
     */
    private void sync() {
        if (pickers[2] != null) {
            // Updating the day wheel's maximum before the values keeps the later setValue for the
            // day inside its range.
            pickers[2].setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null) {
                // The month gets 1 added back to match the wheel's 1 to 12 range.
                int value = calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0);
                pickers[i].setValue(value);
            }
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (options.selectListener != null) {
            Date date = calendar.getTime();
            options.selectListener.onTimeSelect(date, v);
        }
    }
}
