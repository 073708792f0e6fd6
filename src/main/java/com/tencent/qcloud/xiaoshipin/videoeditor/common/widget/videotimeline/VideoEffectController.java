/*
 * Tracks the current time on the effect timeline and places the cover frame on the thumbnail strip
 * view. The view and display width must be set before addCoverView, which sizes the frame and
 * hands it the time scale. Times are always clamped to 0 through durationMs.
 */
package com.tencent.qcloud.xiaoshipin.videoeditor.common.widget.videotimeline;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qcloud.xiaoshipin.videoeditor.cutter.TCVideoEditView;

/**
 * 缩略图条上的当前时间与封面框
 */
public class VideoEffectController {

    /**
     * Fixed at construction; every time is clamped to this value.
     */
    private final long durationMs;
    private TCVideoEditView videoEditView;
    private int displayWidth;
    private long currentTimeMs;

    public VideoEffectController(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setVideoProgressView(TCVideoEditView view) {
        videoEditView = view;
    }

    public void setVideoProgressDisplayWidth(int width) {
        displayWidth = width;
    }

    public long getCurrentTimeMs() {
        return currentTimeMs;
    }

    /**
     * 外部（播放、拖动光标）改变了当前时间
     */
    public void setCurrentTimeMs(long timeMs) {
        // For example, with a duration of 8000, a request of 9000 is stored as 8000 and -5 as 0.
        currentTimeMs = Math.max(0, Math.min(durationMs, timeMs));
        if (videoEditView != null) {
            videoEditView.updatePlay(currentTimeMs);
        }
    }

    /**
     * 封面框拖到了新时间
     */
    public void updateTimeMs(long timeMs) {
        // Only stores the time; the cover frame has already moved itself, so the strip view is not
        // updated.
        currentTimeMs = Math.max(0, Math.min(durationMs, timeMs));
    }

    /**
     * 把封面框放到缩略图条上
     */
    public void addCoverView(CoverViewContainer cover) {
        if (videoEditView == null) {
            return;
        }
        // Before layout the height is 0, so the frame falls back to matching its parent.
        int height = videoEditView.getHeight() > 0 ? videoEditView.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
        // The frame is a tenth of the strip's width; with no display width set it is 0 wide.
        int width = displayWidth / 10;
        videoEditView.addView(cover, new FrameLayout.LayoutParams(width, height));
        // The scale is set after the frame is added, which also positions it at its stored start
        // time.
        cover.setTimeline(durationMs, displayWidth);
    }
}
