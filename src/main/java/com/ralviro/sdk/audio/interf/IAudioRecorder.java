package com.ralviro.sdk.audio.interf;

import java.io.File;

/**
 * 录音类的方法
 */
public interface IAudioRecorder {
    /**
     * 设置录音源
     *
     * @param audioSource
     */
    void setAudioSource(String audioSource);

    /**
     * 设置采样率
     * @param sampleRateInHz
     */
    void setSampleRateInHz(int sampleRateInHz);

    /**
     * Sets the frame size used when recording; the unit is left to the implementing class.
     */
    void setFrameSize(int frameSize);


    /**
     * Sets the channel layout passed on to the recorder.
     */
    void setChannelConfig(int channelConfig);

    /**
     * Sets the encoding bit rate used when recording.
     */
    void setBitRate(int bitRate);

    /**
     * 设置录制的总时长
     * @param duration
     */
    void setDuration(long duration);

    /**
     * 开始录音
     *
     * @param destinationFile 音频文件文件
     */
    void start(File destinationFile);

    /**
     * 开始录音
     *
     * @param destinationFile 音频文件
     * @param listener        音频帧监听
     * @param errorListener   错误异常监听
     */
    void start(File destinationFile, OnFrameRecordedListener listener, OnErrorListener errorListener);

    /**
     * 暂停录音
     */
    void pause();

    /**
     * 从暂停中恢复录音
     */
    void resume();

    /**
     * 停止录音
     *
     * @param listener
     */
    void stop(OnStopListener listener);

    /**
     * 返回录制的时长
     */
    long getRecordTime();
}
