package com.ralviro.sdk.view.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.ralviro.sdk.view.pickerview.listener.OnTimeSelectChangeListener;
import com.ralviro.sdk.view.pickerview.listener.OnTimeSelectListener;
import com.ralviro.sdk.view.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    /**
     * The settings that the view is built from; type shows year, month, day, hour, minute, second.
     */
    public static class Options {
        public Context context;
        public OnTimeSelectListener selectListener;
        public OnTimeSelectChangeListener changeListener;
        public boolean[] type = {true, true, true, false, false, false};
        public String[] labels = {"年", "月", "日", "时", "分", "秒"};
        public Calendar date;
        public boolean isDialog;
        public int submitColor = Color.BLACK;
        public int cancelColor = Color.BLACK;
    }

    private final Options options = new Options();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options.context = context;
        options.selectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        options.changeListener = listener;
        return this;
    }

    public TimePickerBuilder setType(boolean[] type) {
        options.type = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        options.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        options.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        options.date = date;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        options.submitColor = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        options.cancelColor = color;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
