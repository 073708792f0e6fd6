/*
 * Abstract FrameLayout for a video screen that asks its subclass for a VideoStateListener during
 * construction and exposes it through getVideoStateListener.
 */
package com.solvator.video.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 视频界面布局
 */
public abstract class PAKHVideoView extends FrameLayout {

    public PAKHVideoView(Context context) {
        super(context);
        // This abstract method runs before the subclass's own field initialisers and constructor
        // body, so the listener it returns cannot rely on them. Returning null leaves the field
        // null.
        VideoStateListener listener = setVideoStateListener();
        if (listener != null) {
            // The field's null initialiser runs before this constructor body, so the assignment
            // made here is kept.
            this.listener = listener;
        }
    }

    public PAKHVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        VideoStateListener listener = setVideoStateListener();
        if (listener != null) {
            this.listener = listener;
        }
    }

    public PAKHVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        VideoStateListener listener = setVideoStateListener();
        if (listener != null) {
            this.listener = listener;
        }
    }

    public interface VideoStateListener {

        //视频全屏界面创建提示

        void onCreate();

        /*
         * 通知新UI视频排队开始
         */
        void onQueueStart();

        /*
         * 通知新UI视频开始
         */
        void onVideoStart();
    }

    //新UI回调
    private VideoStateListener listener = null;

    /**
     * Returns null if the subclass supplied no listener.
     */
    public VideoStateListener getVideoStateListener() {
        return listener;
    }

    //设置回调，在构造函数时初始化
    public abstract VideoStateListener setVideoStateListener();

}
