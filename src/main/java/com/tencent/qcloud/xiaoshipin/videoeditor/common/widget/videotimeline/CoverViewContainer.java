/*
 * A drag frame for the thumbnail strip: its left edge stands for a time in the video. setTimeline
 * gives the scale, total duration against the strip's display width, and the translationX is then
 * kept in step with startTimeMs in both directions. Dragging clamps the frame inside the strip,
 * converts its offset back to a time and reports it to the listener while moving and once on
 * release. Until a positive duration and width are set, touches pass to the base class and no time
 * is changed.
 */
package com.tencent.qcloud.xiaoshipin.videoeditor.common.widget.videotimeline;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 封面选择框：在缩略图条上左右拖动，位置对应视频中的时间
 */
public class CoverViewContainer extends FrameLayout {

    public interface OnStartTimeChangedListener {
        /** 拖动中 */
        void onStartTimeMsChanged(long startTimeMs);

        /** 拖动结束 */
        void onStartTimeMsComplete(long startTimeMs);
    }

    private OnStartTimeChangedListener listener;
    private long startTimeMs;
    private long durationMs;
    private int displayWidth;
    private float downX;
    private float downTranslation;

    public CoverViewContainer(Context context) {
        this(context, null);
    }

    public CoverViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        View frame = new View(context);
        frame.setBackgroundColor(0x55FFFFFF);
        // This child fills the container and is what the user sees as the frame.
        addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setOnStartTimeChangedListener(OnStartTimeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 时间与位置的换算：视频总时长对应整条的显示宽度
     */
    void setTimeline(long durationMs, int displayWidth) {
        this.durationMs = durationMs;
        this.displayWidth = displayWidth;
        // The stored time is applied again, so a time set before the scale was known now gets its
        // position.
        setStartTimeMs(startTimeMs);
    }

    public void setStartTimeMs(long startTimeMs) {
        this.startTimeMs = startTimeMs;
        if (durationMs > 0 && displayWidth > 0) {
            // Time maps to offset in proportion, e.g. duration 10000, width 1000 and time 2500
            // give a translation of 250.
            setTranslationX(displayWidth * (float) startTimeMs / durationMs);
        }
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (durationMs <= 0 || displayWidth <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, because the view itself moves while dragging
                // and its local X would shift.
                downX = event.getRawX();
                downTranslation = getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The frame may not pass the end of the strip, e.g. a 1000 px strip and a 100 px
                // frame give a limit of 900, which is time 9000 of 10000.
                float max = Math.max(0, displayWidth - getWidth());
                float x = Math.max(0, Math.min(max, downTranslation + event.getRawX() - downX));
                setTranslationX(x);
                // The clamped offset is converted back with the same scale; the long cast drops
                // any fraction of a millisecond.
                startTimeMs = (long) (durationMs * x / displayWidth);
                if (listener != null) {
                    // Moves report progress and the up event reports the final time; a cancel goes
                    // to the default branch and reports nothing.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        listener.onStartTimeMsChanged(startTimeMs);
                    } else {
                        listener.onStartTimeMsComplete(startTimeMs);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
