/*
 * Adds video capture to the base camera operator through the hooks it overrides. startRecord
 * stores a start callback and reopens the camera. While that callback is pending, prepareOutputs
 * prepares a MediaRecorder, and the surface and template hooks attach the recorder to the session.
 * onSessionStarted starts the recorder once and clears the callback. stopRecord or close stop it,
 * and releaseRecorder nulls it so the same hooks fall back to plain preview.
 */
package com.ralviro.sdk.core.camera2.camera2.operate;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Surface;
import android.view.TextureView;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.camera2.camera2.BaseCamera2Operator;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Records video (H.264 with AAC sound, MP4) from the camera into saveDir while the preview runs.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideoRecordOperator extends BaseCamera2Operator {

    /**
     * Reports the outcome of startRecord: onStart once the recorder runs, onError when opening the
     * camera or starting the recorder fails.
     */
    public interface StartRecordCallBack {
        void onStart();

        void onError(Exception e);
    }

    /**
     * Where a recording went: the file on disk and the path that the page uses.
     */
    public static class PathGroup {
        private String nextVideoAbsolutePath;
        /**
         * Built from the same file name as the disk path, so both name one recording.
         */
        private String sdkVideoPath;

        public String getNextVideoAbsolutePath() {
            return nextVideoAbsolutePath;
        }

        public void setNextVideoAbsolutePath(String nextVideoAbsolutePath) {
            this.nextVideoAbsolutePath = nextVideoAbsolutePath;
        }

        public String getSdkVideoPath() {
            return sdkVideoPath;
        }

        public void setSdkVideoPath(String sdkVideoPath) {
            this.sdkVideoPath = sdkVideoPath;
        }
    }

    /**
     * Non-null only from prepareOutputs until releaseRecorder; every surface and template hook
     * checks this field.
     */
    private MediaRecorder recorder;
    private PathGroup pathGroup;
    /**
     * Pending start request; prepareOutputs does nothing while it is null.
     */
    private StartRecordCallBack startCallBack;
    private boolean recording;

    public VideoRecordOperator(Context context, TextureView textureView, String saveDir) {
        super(context, textureView, saveDir);
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Reopens the camera with a recorder as output and starts recording once the session runs.
     */
    public void startRecord(StartRecordCallBack callBack) {
        // Must be set before open, because prepareOutputs skips the recorder when no callback is
        // pending.
        this.startCallBack = callBack;
        // Left empty: success is reported only after the session runs and the recorder has
        // started.
        open(new CameraStateCallback() {
            @Override
            public void onOpened() {
            }

            @Override
            public void error(Exception e) {
                callBack.onError(e);
            }
        });
    }

    @Override
    protected void prepareOutputs(StreamConfigurationMap map) throws Exception {
        if (startCallBack == null) {
            return;
        }
        new File(saveDir).mkdirs();
        // A random UUID name keeps each recording from overwriting an earlier one in saveDir.
        String fileName = UUID.randomUUID().toString() + ".mp4";
        pathGroup = new PathGroup();
        pathGroup.setNextVideoAbsolutePath(new File(saveDir, fileName).getAbsolutePath());
        pathGroup.setSdkVideoPath(Storage.getNetFilePath("wxfile://", "tmp", fileName));
        recorder = new MediaRecorder();
        // MediaRecorder needs the sources before the output format, and the format before the
        // file, sizes and encoders; prepare comes last.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(pathGroup.getNextVideoAbsolutePath());
        // Four bits per pixel per second: a 1280x720 preview gives 921600 * 4 = 3686400 bits per
        // second.
        recorder.setVideoEncodingBitRate(previewSize.getWidth() * previewSize.getHeight() * 4);
        recorder.setVideoFrameRate(30);
        recorder.setVideoSize(previewSize.getWidth(), previewSize.getHeight());
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOrientationHint(sensorOrientation);
        recorder.prepare();
    }

    @Override
    protected List<Surface> extraSurfaces() {
        List<Surface> surfaces = super.extraSurfaces();
        if (recorder != null) {
            surfaces.add(recorder.getSurface());
        }
        return surfaces;
    }

    @Override
    protected List<Surface> repeatingSurfaces() {
        // Adding the surface to the repeating request is what feeds frames to the encoder, not
        // just listing it in the session.
        List<Surface> surfaces = super.repeatingSurfaces();
        if (recorder != null) {
            surfaces.add(recorder.getSurface());
        }
        return surfaces;
    }

    @Override
    protected int previewTemplate() {
        return recorder != null ? CameraDevice.TEMPLATE_RECORD : super.previewTemplate();
    }

    @Override
    protected void onSessionStarted() {
        if (recorder == null || startCallBack == null) {
            return;
        }
        // Taking and clearing the callback before start means a later reopen neither prepares a
        // new recorder nor reports again.
        StartRecordCallBack callBack = startCallBack;
        startCallBack = null;
        try {
            recorder.start();
            recording = true;
            callBack.onStart();
        } catch (Exception e) {
            e.printStackTrace();
            // After a failed start the recorder is released, so the hooks return to preview only
            // and recording stays false.
            releaseRecorder();
            callBack.onError(e);
        }
    }

    /**
     * Ends the recording and returns where it went; null when none ran.
     */
    public PathGroup stopRecord() throws Exception {
        if (!recording) {
            return null;
        }
        // Cleared before stop, so the operator no longer counts as recording even when stop
        // throws.
        recording = false;
        try {
            // The finally releases the recorder even when stop throws, and the exception still
            // reaches the caller.
            recorder.stop();
        } finally {
            releaseRecorder();
        }
        return pathGroup;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void close() {
        // Stops first so the MP4 is finished before the camera closes; a stop failure is only
        // logged so the close still happens.
        if (recording) {
            try {
                stopRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.close();
        // Also frees a recorder that was prepared but never started.
        releaseRecorder();
    }
}
