package com.ralviro.sdk.audio.interf;

/**
 * 采样的监听
 */
public interface OnFrameRecordedListener {

    /**
     * 音频帧监听
     *
     * @param encodedData    音频编码数据
     * @param isLastFrame    是否为尾帧
     */
    void onFrame(byte[] encodedData, boolean isLastFrame);
}
