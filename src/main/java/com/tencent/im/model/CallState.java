package com.tencent.im.model;

/**
 * The stages of a one-to-one call, for an audio or a video call, outgoing or incoming.
 */
public enum CallState {
    OUTGOING_AUDIO_CALLING,
    INCOMING_AUDIO_CALLING,
    AUDIO,
    OUTGOING_VIDEO_CALLING,
    INCOMING_VIDEO_CALLING,
    VIDEO;

    public static boolean isAudioMode(CallState state) {
        return state == OUTGOING_AUDIO_CALLING || state == INCOMING_AUDIO_CALLING || state == AUDIO;
    }
}
