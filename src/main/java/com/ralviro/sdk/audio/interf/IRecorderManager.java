package com.ralviro.sdk.audio.interf;

import java.io.File;

/**
 * Base for recorders that take an explicit format. The format-less start methods from
 * IAudioRecorder are empty no-ops here, so callers must use the start overloads that take a
 * format.
 */
public abstract class IRecorderManager implements IAudioRecorder {

    /**
     * Does nothing; use start(File, String) instead.
     */
    @Override
    public void start(File destinationFile) {
    }

    @Override
    public void start(File destinationFile, OnFrameRecordedListener listener, OnErrorListener errorListener) {
    }

    /**
     * 开始录音
     *
     * @param destinationFile 音频文件文件
     * @param format          指定音频的格式
     */
    public abstract void start(File destinationFile, String format);

    /**
     * 开始录音
     *
     * @param destinationFile 音频文件文件夹
     * @param format          指定音频的格式
     * @param listener        音频帧监听
     * @param errorListener   错误异常监听
     */
    public abstract void start(File destinationFile, String format, OnFrameRecordedListener listener, OnErrorListener errorListener);

    /**
     * Name of the file being written by the current recording.
     */
    public abstract String getFileName();

    public abstract String getWxFileName();

    public abstract String getFormat();

    public abstract void setFormat(String format);
}
