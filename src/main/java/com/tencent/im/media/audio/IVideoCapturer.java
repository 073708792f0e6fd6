/*
 * Base class for video capture sources. It holds a single observer that is told when capture
 * starts or stops and receives each captured frame's bytes. Subclasses report their source type
 * and may override the start and stop hooks.
 */
package com.tencent.im.media.audio;

public abstract class IVideoCapturer {

    public interface VideoCapturerObserver {
        /**
         * 当采集出现错误时将通过此处进行反馈
         * */
        void onCapturerStarted(boolean success);
        /**
         * 当工作状态发生变化时将通过此处进行反馈
         * */
        void onCapturerStopped();
        /**
         * 视频采集回调数据
         * */
        int onByteBufferFrameCaptured(byte[] data, int length, int width, int height,
                int rotation, int format, int orientation, long timeStamp, boolean isRawFormat);
    }

    /**
     * Replaces any earlier observer, and both methods lock on the capturer. The observer is null
     * until this is called.
     */
    public synchronized void registerObserver(VideoCapturerObserver ob) {
        mObserver = ob;
    }

    public synchronized VideoCapturerObserver getObserver() {
        return mObserver;
    }

    /**
     * 摄像头开始回调， 清空所有状态和缓存，通知摄像头可以开始工作
     * */
    public void onStart(){}

    /**
     * 摄像头将停止的回调， 后面就可以释放缓存了
     * */
    public void onStop(){};

    public abstract Type getType();

    private VideoCapturerObserver mObserver;
    public enum Type {
        CAMERA,
        CAMERA2,
        EXTERNAL,             // 第三方摄像头
    }
}
