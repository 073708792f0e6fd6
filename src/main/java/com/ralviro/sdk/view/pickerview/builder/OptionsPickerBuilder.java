package com.ralviro.sdk.view.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.ralviro.sdk.view.pickerview.listener.OnOptionsSelectChangeListener;
import com.ralviro.sdk.view.pickerview.listener.OnOptionsSelectListener;
import com.ralviro.sdk.view.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    /**
     * The settings that the view is built from.
     */
    public static class Options {
        public Context context;
        public OnOptionsSelectListener selectListener;
        public OnOptionsSelectChangeListener changeListener;
        public int submitColor = Color.BLACK;
        public int cancelColor = Color.BLACK;
        public Integer dividerColor;
        public Integer textColorCenter;
        public int contentTextSize;
    }

    private final Options options = new Options();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options.context = context;
        options.selectListener = listener;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        options.changeListener = listener;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        options.submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        options.cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        options.dividerColor = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        options.textColorCenter = color;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int size) {
        options.contentTextSize = size;
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(options);
    }
}
