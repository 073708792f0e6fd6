/*
 * Runs a once-per-second tick that can count down a hang-up timeout, count up the call's elapsed
 * seconds, or both, as chosen by the two flags set at construction; the no-argument constructor
 * leaves both off. startCountDown stores the callback, loads the timeout through getCountDownTime
 * and restarts the tick, and each tick reports a formatted string to that callback.
 * removeCountDown stops the tick and clears the timeout so the next start reloads it.
 */
package com.tencent.im.control;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;

import com.android.dazhihui.DzhApplication;
import com.welnonia.BirdManager;
import com.solvovia.ResultCallback;

/**
 * 计时器监听类
 */

public class TimeCounter {
    /**
     * Posts to the Looper of the constructing thread, so that thread must have one.
     */
    private Handler handler = new Handler();
    private int mTimeOutLen = 0;
    private int mCallTime = 0;
    //计时器
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (enableCountDown) {
                // Decrements the remaining seconds and copies them into mTimeOutLen, which the
                // vibration check and the display below read. The first tick runs at once, so a
                // start of 60 first shows 00:59.
                tempCountDown--;
                setCountDownTime(tempCountDown);
                //倒计时
                setCountDownTime(mTimeOutLen);
            }
            if (enableCountTime) {
                mCallTime++;
            }
            // Only the tick after 00:00 drives the count below zero; it calls cancel and does not
            // reschedule. With countdown off the value never falls, so the loop keeps going.
            if (tempCountDown < 0) {
                if (enableCountDown) {
                    //停止倒计时后的操作
                    mCountDownListener.cancel();
                    handler.removeCallbacks(runnable);
                }
            } else {
                String result = null;
                if (enableCountDown) {
                    // Vibrates for 2000 ms on the tick that leaves 30 seconds, fetching the
                    // service lazily.
                    if (mTimeOutLen == 30) {
                        //30秒手机震动
                        if (mVibrator == null) {
                            mVibrator = (Vibrator) DzhApplication.getAppInstance().getSystemService(Context.VIBRATOR_SERVICE);
                        }
                        if (mVibrator != null) {
                            mVibrator.vibrate(2000);
                        }
                    }
                    // For example 75 shows 1:15 and 9 shows 00:09, each followed by the hang-up
                    // notice on a second line.
                    minute = mTimeOutLen / 60;
                    second = mTimeOutLen % 60;
                    if (minute > 0) {
                        result = minute + ":" + (second < 10 ? "0" : "") + second + "\n系统挂断";
                    } else {
                        result = "00:" + (second < 10 ? "0" : "") + second + "\n系统挂断";
                    }
                }
                // When both modes are on, the elapsed-time text replaces the countdown text.
                if (enableCountTime) {
                    //通话时长更新
                    result = getCallTimeString();
                }
                if (result != null && mCountDownListener != null) {
                    mCountDownListener.onResult(result);
                }
                handler.postDelayed(runnable, 1000);
            }
        }
    };
    private int tempCountDown;
    private ResultCallback mCountDownListener;
    private Vibrator mVibrator;

    public TimeCounter(boolean countDown, boolean countTime) {
        this.enableCountDown = countDown;
        this.enableCountTime = countTime;
    }

    public TimeCounter() {
    }

    private boolean enableCountDown;
    private boolean enableCountTime;

    /**
     * 设置倒计时时间
     */
    public void setCountDownTime(int downTime) {
        mTimeOutLen = downTime;
    }

    private int minute, second;

    /**
     * 设置倒计时
     */
    public void startCountDown(ResultCallback listener) {
        this.mCountDownListener = listener;
        //倒计时
        if (mCountDownListener != null) {
            tempCountDown = getCountDownTime();
            // Removing first keeps a repeated start from running two loops at double speed; a null
            // listener starts nothing.
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    public int getCountDownTime() {
        // Example: videoHangup 2 gives 120, while no global config or a value of 0 gives 60. With
        // countdown off and nothing set, this returns 0.
        if (mTimeOutLen == 0 && enableCountDown) {
            //先读取配置时间
            if (BirdManager.getInstance().getGlobal() != null) {
                mTimeOutLen = BirdManager.getInstance().getGlobal().videoHangup * 60;
            }
            if (mTimeOutLen == 0) {
                //还无法读取，则为默认值
                mTimeOutLen = IlvbChatUI.CALL_TIME_OUT;
            }
        }
        return mTimeOutLen;
    }

    /**
     * 移除倒计时
     */
    public void removeCountDown() {
        handler.removeCallbacks(runnable);
        mTimeOutLen = 0;
    }

    public int getCallTime() {
        return mCallTime;
    }

    public void setCallTime(int callTime) {
        this.mCallTime = callTime;
    }

    /**
     * 获取通话时长
     */
    public String getCallTimeString() {
        // 3725 seconds gives 62:05; minutes are padded to two digits but never capped.
        int minute = mCallTime / 60;
        int second = mCallTime % 60;
        String timeString = "";
        if (minute == 0) {
            timeString += "00";
        } else if (minute < 10) {
            timeString += "0" + minute;
        } else {
            timeString += minute;
        }
        timeString += ":";
        if (second == 0) {
            timeString += "00";
        } else if (second < 10) {
            timeString += "0" + second;
        } else {
            timeString += "" + second;
        }
        return timeString;
    }
}
