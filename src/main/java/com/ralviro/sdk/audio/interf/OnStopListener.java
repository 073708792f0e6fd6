/*
 * Callback that stop(OnStopListener) uses to report the recording has ended.
 */
package com.ralviro.sdk.audio.interf;

/**
 * 录制结束的监听
 */
public interface OnStopListener {
    void success();
}
