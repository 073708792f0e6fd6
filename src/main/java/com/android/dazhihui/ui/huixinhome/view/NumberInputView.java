package com.android.dazhihui.ui.huixinhome.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * 面对面建群的数字输入框：输满 4 位数字时通知监听者
 */
public class NumberInputView extends EditText {

    private static final int NUMBER_LENGTH = 4;

    private OnInputCompleteListener mInputCompleteListener;

    public NumberInputView(Context context) {
        this(context, null);
    }

    public NumberInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(NUMBER_LENGTH)});
        setGravity(Gravity.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == NUMBER_LENGTH && mInputCompleteListener != null) {
                    mInputCompleteListener.inputComplete();
                }
            }
        });
    }

    public void setmInputCompleteListener(OnInputCompleteListener listener) {
        mInputCompleteListener = listener;
    }

    public String getCurrentNumber() {
        return getText().toString();
    }

    public void setCurrentNumber(String number) {
        setText(number);
    }

    public interface OnInputCompleteListener {
        void inputComplete();
    }
}
