/*
 * Routes recording calls to one of two recorders, AAC or MP3, chosen by the format string each
 * time a call is made. Exactly "aac" picks the AAC recorder; any other value, including the
 * default "mp3", picks MP3Recorder. Setters configure only the recorder selected at that moment,
 * so format must be set before configuring and starting. Changing it mid-recording sends pause,
 * resume, stop and getRecordTime to the other recorder.
 */
package com.ralviro.sdk.audio;

import com.ralviro.sdk.audio.interf.IAudioRecorder;
import com.ralviro.sdk.audio.interf.IRecorderManager;
import com.ralviro.sdk.audio.interf.OnErrorListener;
import com.ralviro.sdk.audio.interf.OnFrameRecordedListener;
import com.ralviro.sdk.audio.interf.OnStopListener;

import java.io.File;

public class RecorderManager extends IRecorderManager {
    /**
     * Both recorders are built once and keep their own settings for the manager's lifetime.
     */
    private IAudioRecorder accRecorder;
    private IAudioRecorder mp3Recorder;
    private String fileName;
    /**
     * Second name passed to start; it is only stored and returned by getWxFileName.
     */
    private String wxFileName;
    protected String format = "mp3";

    public RecorderManager() {
        accRecorder = new AACRecorder();
        mp3Recorder = new MP3Recorder();
    }

    @Override
    public String getFormat() {
        return format;
    }

    @Override
    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public void start(File selfFile,String wxFileName) {
        if (format.equals("aac")) {
            accRecorder.start(selfFile);
        } else {
            mp3Recorder.start(selfFile);
        }
        // Set after the chosen recorder's start returns, even when that start returned early
        // without recording.
        fileName = selfFile.getAbsolutePath();
        this.wxFileName = wxFileName;
    }

    @Override
    public void start(File selfFile, String wxFileName, OnFrameRecordedListener onFrameRecordedListener, OnErrorListener onErrorListener) {
        if(format.equals("aac")) {
            accRecorder.start(selfFile, onFrameRecordedListener, onErrorListener);
        } else {
            mp3Recorder.start(selfFile, onFrameRecordedListener, onErrorListener);
        }
        fileName = selfFile.getAbsolutePath();
        this.wxFileName = wxFileName;
    }

    @Override
    public String getWxFileName() {
        return wxFileName;
    }

    @Override
    public long getRecordTime() {
        // Reads the time from whichever recorder the current format selects, not necessarily the
        // one that was started.
        if (format.equals("aac")) {
            return accRecorder.getRecordTime();
        } else {
            return mp3Recorder.getRecordTime();
        }
    }

    @Override
    public void stop(OnStopListener onStopListener) {
        if (format.equals("aac")) {
            accRecorder.stop(onStopListener);
        } else {
            mp3Recorder.stop(onStopListener);
        }
    }

    @Override
    public void pause() {
        if (format.equals("aac")) {
            accRecorder.pause();
        } else {
            mp3Recorder.pause();
        }
    }

    @Override
    public void resume() {
        if (format.equals("aac")) {
            accRecorder.resume();
        } else {
            mp3Recorder.resume();
        }
    }

    @Override
    public void setDuration(long duration) {
        if (format.equals("aac")) {
            accRecorder.setDuration(duration);
        } else {
            mp3Recorder.setDuration(duration);
        }
    }

    @Override
    public void setSampleRateInHz(int sampleRateInHz) {
        if (format.equals("aac")) {
            accRecorder.setSampleRateInHz(sampleRateInHz);
        } else {
            mp3Recorder.setSampleRateInHz(sampleRateInHz);
        }
    }

    @Override
    public void setChannelConfig(int channelConfig) {
        if (format.equals("aac")) {
            accRecorder.setChannelConfig(channelConfig);
        } else {
            mp3Recorder.setChannelConfig(channelConfig);
        }
    }

    @Override
    public void setBitRate(int bitRate) {
        if (format.equals("aac")) {
            accRecorder.setBitRate(bitRate);
        } else {
            mp3Recorder.setBitRate(bitRate);
        }
    }

    @Override
    public void setAudioSource(String audioSource) {
        if (format.equals("aac")) {
            accRecorder.setAudioSource(audioSource);
        } else {
            mp3Recorder.setAudioSource(audioSource);
        }
    }

    @Override
    public void setFrameSize(int frameSize) {
        if (format.equals("aac")) {
            accRecorder.setFrameSize(frameSize);
        } else {
            mp3Recorder.setFrameSize(frameSize);
        }
    }

}
