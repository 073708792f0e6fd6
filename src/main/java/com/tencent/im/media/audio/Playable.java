package com.tencent.im.media.audio;

/**
 * Something that can be played: a voice file and its length in milliseconds.
 */
public interface Playable {
    long getDuration();

    String getPath();

    boolean isAudioEqual(Playable audio);
}
