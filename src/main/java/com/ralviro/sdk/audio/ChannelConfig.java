package com.ralviro.sdk.audio;

import android.media.AudioFormat;

/**
 * Mono or stereo input: the AudioRecord channel mask and the number of channels.
 */
public enum ChannelConfig {

    CHANNEL_IN_MONO(AudioFormat.CHANNEL_IN_MONO, 1),
    CHANNEL_IN_STEREO(AudioFormat.CHANNEL_IN_STEREO, 2);

    private final int channelMask;
    private final int channelCount;

    ChannelConfig(int channelMask, int channelCount) {
        this.channelMask = channelMask;
        this.channelCount = channelCount;
    }

    public int getChannelMask() {
        return channelMask;
    }

    public int getChannelCount() {
        return channelCount;
    }
}
