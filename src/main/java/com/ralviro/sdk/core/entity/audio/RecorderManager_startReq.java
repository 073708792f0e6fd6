/*
 * Parameters for starting a recording, filled from request JSON through BaseEntity.getParams and
 * then checked by judgeData before use. Fields a request omits keep their initializer values:
 * 60000 ms, 8000 Hz, 2 channels, 48000 bitrate, aac and frame size -1. audioSource has no default.
 * judgeData throws an Exception whose English message names the first field that fails.
 */
package com.ralviro.sdk.core.entity.audio;

import com.ralviro.sdk.core.entity.BaseEntity;

public class RecorderManager_startReq extends BaseEntity<RecorderManager_startReq> {
    private String audioSource;

    //录音的时长，单位 ms，最大为十分钟（600000），
    private long duration = 60000;
    //采样率
    private int sampleRate = 8000;
    //录音通道数
    private int numberOfChannels = 2;
    //编码码率
    private int encodeBitRate = 48000;
    //音频格式  aac或者mp3
    private String format = "aac";
    //指定帧大小，-1表示未指定
    private int frameSize = -1;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getNumberOfChannels() {
        return numberOfChannels;
    }

    public void setNumberOfChannels(int numberOfChannels) {
        this.numberOfChannels = numberOfChannels;
    }

    public int getEncodeBitRate() {
        return encodeBitRate;
    }

    public void setEncodeBitRate(int encodeBitRate) {
        this.encodeBitRate = encodeBitRate;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public String getAudioSource() {
        return audioSource;
    }
    public void setAudioSource(String audioSource) {
        this.audioSource = audioSource;
    }

    public void judgeData() throws Exception {
        // 1000 * 10 * 60 is 600000 ms. Both ends are inclusive, so 0 and exactly 600000 pass,
        // while 600001 throws.
        if (duration < 0 || duration > 1000 * 10 * 60) {
            //英文返回
            throw new Exception("DURATION is wrong");
        }
        //1/2
        if (numberOfChannels != 1 && numberOfChannels != 2) {
            throw new Exception("numberOfChannels is wrong");
        }
        //采样率对应的编码码率范围
        switch (sampleRate) {
            case 8000:
            case 11025:
                //bitrate: 16000-48000
                if (encodeBitRate < 16000 || encodeBitRate > 48000) {
                    throw new Exception("encodeBitRate is wrong");
                }
                break;
            case 12000:
                if (encodeBitRate < 24000 || encodeBitRate > 64000) {
                    throw new Exception("encodeBitRate is wrong");
                }
                break;
            case 16000:
                if (encodeBitRate < 24000 || encodeBitRate > 96000) {
                    throw new Exception("encodeBitRate is wrong");
                }
                break;
            case 22050:
            case 24000:
                if (encodeBitRate < 32000 || encodeBitRate > 128000) {
                    throw new Exception("encodeBitRate is wrong");
                }
                break;

            case 32000:
                if (encodeBitRate < 48000 || encodeBitRate > 192000) {
                    throw new Exception("encodeBitRate is wrong");
                }
                break;
            case 44100:
            case 48000:
                if (encodeBitRate < 64000 || encodeBitRate > 320000) {
                    throw new Exception("encodeBitRate is wrong");
                }
                break;
            default:
                throw new Exception("sampleRate is wrong");
        }
        // A null format passes this check. The comparison is case-sensitive, so "MP3" throws.
        if (format != null && !format.equals("mp3") && !format.equals("aac")) {
            throw new Exception("format is wrong");
        }
    }
}
