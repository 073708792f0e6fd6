package com.tencent.im.model;

/**
 * The stages of a one-to-one call, for an audio or a video call, outgoing or incoming, and the
 * ways an audio call connects and ends.
 */
public enum CallState {
    OUTGOING_AUDIO_CALLING,
    INCOMING_AUDIO_CALLING,
    AUDIO,
    AUDIO_CONNECTING,
    AUDIO_HANGUP,
    AUDIO_END,
    AUDIO_REJECT,
    AUDIO_EXCEPTION,
    OUTGOING_VIDEO_CALLING,
    INCOMING_VIDEO_CALLING,
    VIDEO;

    public static boolean isAudioMode(CallState state) {
        return state == OUTGOING_AUDIO_CALLING || state == INCOMING_AUDIO_CALLING || state == AUDIO
                || state == AUDIO_CONNECTING || state == AUDIO_HANGUP || state == AUDIO_END
                || state == AUDIO_REJECT || state == AUDIO_EXCEPTION;
    }
}
