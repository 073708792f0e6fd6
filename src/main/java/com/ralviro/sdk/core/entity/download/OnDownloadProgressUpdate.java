/*
 * Progress snapshot holding a float progress value and two byte counts, written and expected.
 * Nothing here links them: progress is stored as given, not computed from the counts, and all
 * three default to zero.
 */
package com.ralviro.sdk.core.entity.download;

public class OnDownloadProgressUpdate {

    private float progress;
    private long totalBytesWritten;
    private long totalBytesExpectedToWrite;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public long getTotalBytesWritten() {
        return totalBytesWritten;
    }

    public void setTotalBytesWritten(long totalBytesWritten) {
        this.totalBytesWritten = totalBytesWritten;
    }

    public long getTotalBytesExpectedToWrite() {
        return totalBytesExpectedToWrite;
    }

    public void setTotalBytesExpectedToWrite(long totalBytesExpectedToWrite) {
        this.totalBytesExpectedToWrite = totalBytesExpectedToWrite;
    }
}
