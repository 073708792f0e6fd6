package com.tencent.im.media.audio;

/**
 * 视频采集接口
 */
public interface AVChatVideoCapturer {
    /**
     * 转换成音视频SDK内capturer定义对象
     */
    IVideoCapturer asVideoCapturer();
}
