/*
 * Receives the stages of an audio recording: ready, started, succeeded with its file and length,
 * failed, cancelled, or stopped at the maximum time.
 */
package com.tencent.im.media.audio;

import java.io.File;

public interface IAudioRecordCallback {
    void onRecordReady();

    void onRecordStart(File audioFile, RecordType recordType);

    void onRecordSuccess(File audioFile, long audioLength, RecordType recordType);

    void onRecordFail();

    void onRecordCancel();

    void onRecordReachedMaxTime(int maxTime);
}
