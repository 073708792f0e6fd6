/*
 * Callbacks for FM play, pause, completion and error, and for live-room errors.
 */
package com.pelnotra;

public interface FmPlayListener {
    void onPlayFMPlay();

    void onPlayFMPause();

    void onPlayFMCompletion();

    void onPlayFMError();

    void onPlayLiveError();
}
