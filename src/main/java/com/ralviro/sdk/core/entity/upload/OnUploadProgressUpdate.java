/*
 * Upload progress event holding a fraction, the bytes sent so far and the bytes expected in total.
 */
package com.ralviro.sdk.core.entity.upload;

public class OnUploadProgressUpdate {
    /*  onUploadProgressUpdate
        传入的正数数字如 0.5 对应 50%
 		data: {
            progress: Float, //传入的正数数字如 0.5 对应 50%
            totalBytesSent: Number, //已经上传的数据长度，单位 Bytes
            totalBytesExpectedToSend: Number //预期需要上传的数据总长度，单位 Bytes
        }
    */

    private float progress;
    /**
     * The byte counts are longs, so totals past 2 GB fit. Nothing here derives progress from them
     * or guards against a zero total. The caller sets all three values, for example 512 of 1024
     * bytes alongside 0.5.
     */
    private long totalBytesSent;
    private long totalBytesExpectedToSend;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public long getTotalBytesSent() {
        return totalBytesSent;
    }

    public void setTotalBytesSent(long totalBytesSent) {
        this.totalBytesSent = totalBytesSent;
    }

    public long getTotalBytesExpectedToSend() {
        return totalBytesExpectedToSend;
    }

    public void setTotalBytesExpectedToSend(long totalBytesExpectedToSend) {
        this.totalBytesExpectedToSend = totalBytesExpectedToSend;
    }
}
