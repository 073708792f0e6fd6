/*
 * Counts seconds on the main thread's Handler. startCount resets the count and schedules a tick
 * one second later. Each tick increments seconds and reposts itself until seconds exceeds
 * maxSeconds; it then calls the listener once and stops reposting. endCount removes any pending
 * tick.
 */
package com.torvora.app.ocr;

import android.os.Handler;
import android.os.Looper;

/**
 * 扫描超时计时：startCount 后每秒计一次，超过 maxSeconds 秒回调 onTimeOut；endCount 停止
 */
public class CountManager {

    public interface TimeOutListener {
        void onTimeOut();
    }

    private final int maxSeconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int seconds;
    private TimeOutListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            // The check is strictly greater, so with maxSeconds 10 the timeout fires on the 11th
            // tick, about 11 seconds after startCount.
            if (seconds > maxSeconds) {
                if (listener != null) {
                    listener.onTimeOut();
                }
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    public CountManager(int maxSeconds) {
        this.maxSeconds = maxSeconds;
    }

    public void startCount(TimeOutListener listener) {
        // Cancels any pending tick first, so a restart never leaves two tick chains running
        // against the same counter.
        endCount();
        this.listener = listener;
        seconds = 0;
        handler.postDelayed(tick, 1000);
    }

    public void endCount() {
        handler.removeCallbacks(tick);
    }
}
