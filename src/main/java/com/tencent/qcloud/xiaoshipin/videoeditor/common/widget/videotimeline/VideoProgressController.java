/*
 * Links the progress strip's horizontal scroll to a playback time. While the user's finger is
 * down, scroll changes become seek callbacks, and release reports a final time. When not touching,
 * setCurrentTimeMs scrolls the strip to match playback. The touching flag keeps the two directions
 * apart, so scrolls made by playback do not come back as seeks and playback does not move the
 * strip under the finger. Both conversions use the strip's thumbnail width, or the display width
 * when that is not known.
 */
package com.tencent.qcloud.xiaoshipin.videoeditor.common.widget.videotimeline;

import android.view.MotionEvent;
import android.view.View;

/**
 * 视频进度条的时间与滚动位置：滚动即拖动进度，播放时进度条随之滚动
 */
public class VideoProgressController {

    public interface VideoProgressSeekListener {
        /** 拖动中 */
        void onVideoProgressSeek(long currentTimeMs);

        /** 拖动结束 */
        void onVideoProgressSeekFinish(long currentTimeMs);
    }

    private final long durationMs;
    private VideoProgressView progressView;
    private VideoProgressSeekListener seekListener;
    private int displayWidth;
    private long currentTimeMs;
    /**
     * True only between a down event and an up or cancel event on the strip.
     */
    private boolean touching;

    public VideoProgressController(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setVideoProgressView(VideoProgressView view) {
        progressView = view;
        view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Programmatic scrolls from setCurrentTimeMs happen while not touching, so they
                // are ignored here.
                if (touching) {
                    currentTimeMs = scrollToTime(scrollX);
                    if (seekListener != null) {
                        seekListener.onVideoProgressSeek(currentTimeMs);
                    }
                }
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touching = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    touching = false;
                    // The final position is read from the view at release, so the last seek
                    // reflects where the finger stopped.
                    currentTimeMs = scrollToTime(progressView.getScrollX());
                    if (seekListener != null) {
                        seekListener.onVideoProgressSeekFinish(currentTimeMs);
                    }
                }
                // Returning false leaves the event to the view, so it still scrolls normally.
                return false;
            }
        });
    }

    public void setVideoProgressSeekListener(VideoProgressSeekListener listener) {
        seekListener = listener;
    }

    public void setVideoProgressDisplayWidth(int width) {
        displayWidth = width;
    }

    public long getCurrentTimeMs() {
        return currentTimeMs;
    }

    /**
     * 播放到 timeMs，进度条滚到对应位置
     */
    public void setCurrentTimeMs(long timeMs) {
        currentTimeMs = Math.max(0, Math.min(durationMs, timeMs));
        // While the user drags, playback updates change the stored time but do not move the strip.
        if (progressView != null && !touching) {
            progressView.scrollTo(timeToScroll(currentTimeMs), 0);
        }
    }

    private int thumbnailWidth() {
        int width = progressView == null ? 0 : progressView.getThumbnailWidth();
        // A non-positive thumbnail width falls back to the display width; if both are 0, the
        // conversions return 0.
        return width > 0 ? width : displayWidth;
    }

    private long scrollToTime(int scrollX) {
        int width = thumbnailWidth();
        // For example, duration 20000, width 2000 and scrollX 500 give 5000 ms; the result is
        // clamped to 0 through the duration.
        return width <= 0 ? 0 : Math.max(0, Math.min(durationMs, durationMs * scrollX / width));
    }

    private int timeToScroll(long timeMs) {
        // This is the inverse of scrollToTime: 5000 ms with the same numbers gives a scroll of
        // 500; a zero duration gives 0 and avoids dividing by zero.
        return durationMs <= 0 ? 0 : (int) (thumbnailWidth() * timeMs / durationMs);
    }
}
