package com.ralviro.sdk.audio;

import android.media.AudioFormat;

/**
 * The PCM sample format: the AudioRecord encoding and the bytes of one sample.
 */
public enum EncodingPCM {

    ENCODING_PCM_8BIT(AudioFormat.ENCODING_PCM_8BIT, 1),
    ENCODING_PCM_16BIT(AudioFormat.ENCODING_PCM_16BIT, 2);

    private final int audioFormat;
    private final int bytesPerFrame;

    EncodingPCM(int audioFormat, int bytesPerFrame) {
        this.audioFormat = audioFormat;
        this.bytesPerFrame = bytesPerFrame;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getBytesPerFrame() {
        return bytesPerFrame;
    }
}
