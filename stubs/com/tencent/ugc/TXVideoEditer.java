// Stands in for the UGC SDK's video editor, an engine that is not rebuilt: there is no encoder
// or preview renderer here, so processing and generating report failure to their listeners,
// and previews show nothing.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class TXVideoEditer {

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXVideoProcessListener {
        void onProcessProgress(float progress);

        void onProcessComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timestamp, Bitmap bitmap);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoPath;
    private TXVideoGenerateListener generateListener;
    private TXVideoProcessListener processListener;

    public TXVideoEditer(Context context) {
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        generateListener = listener;
    }

    public void setVideoProcessListener(TXVideoProcessListener listener) {
        processListener = listener;
    }

    /**
     * The listener is dropped, so onThumbnail never fires here, unlike the SDK, which sends one
     * bitmap per requested thumbnail.
     */
    public void setThumbnailListener(TXThumbnailListener listener) {
    }

    public void setThumbnail(TXVideoEditConstants.TXThumbnail thumbnail) {
    }

    public void setVideoBitrate(int bitrate) {
    }

    public void processVideo() {
        // Posts only a failed result, with no progress call; the SDK decodes and reports progress
        // first. The listener is read when the post runs, and cancel or release before then drops
        // the report.
        handler.post(() -> {
            if (processListener != null) {
                processListener.onProcessComplete(failure());
            }
        });
    }

    public void generateVideo(int resolution, String outputPath) {
        handler.post(() -> {
            if (generateListener != null) {
                generateListener.onGenerateComplete(failure());
            }
        });
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
    }

    public void startPlayFromTime(long startTime, long endTime) {
    }

    public void previewAtTime(long time) {
    }

    public void pausePlay() {
    }

    public void stopPlay() {
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private TXVideoEditConstants.TXGenerateResult failure() {
        TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
        result.retCode = TXVideoEditConstants.GENERATE_RESULT_FAILED;
        result.descMsg = "no video editing engine on this device: " + videoPath;
        return result;
    }
}
