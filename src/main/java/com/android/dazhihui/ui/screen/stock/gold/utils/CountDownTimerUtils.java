/*
 * A CountDownTimer that drives a resend-style TextView: it is locked with a grey background while
 * counting and unlocked when the count ends.
 */
package com.android.dazhihui.ui.screen.stock.gold.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.android.dazhihui.R;

public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;

    /**
     * @param textView          The TextView
     * @param millisInFuture    总时长,计时的时间
     * @param countDownInterval 间隔时间
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);//设置不能点击
        // Integer division floors the remaining time, e.g. 59999 ms shows 59.
        mTextView.setText(millisUntilFinished / 1000+"s后重新获取");//设置倒计时时间

        mTextView.setBackgroundResource(R.color.color_e5e5e5);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setClickable(true);//重新获得点击
        mTextView.setBackgroundResource(R.color.backgroud);
    }
}
