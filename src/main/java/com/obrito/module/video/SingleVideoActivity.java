/*
 * Records a short front-camera video and uploads it. The launcher's settings come from the static
 * SingleVideoLauncher.sCurrent, not from the intent, so the activity finishes at once if that
 * field is null. The camera opens when the preview surface exists. The button starts MediaRecorder
 * on that camera, a delayed task stops it after recordTime seconds, and stopAndUpload posts the
 * file with the launcher's cookies. Every outcome ends in fail or the success runnable on the main
 * thread, and mFinished lets the callback fire at most once before finish.
 */
package com.obrito.module.video;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrito.lib.core.http.CookieJarManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 单向视频录制页：前置摄像头预览并显示朗读文字，点“开始录制”后录 recordTime 秒，
 * 然后以 multipart（字段 file）上传到 videoUploadUrl（带设定的 cookie）
 */
public class SingleVideoActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Runs the stop timer and moves OkHttp results back to the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SingleVideoLauncher mLauncher;
    private SurfaceView mSurfaceView;
    private Camera mCamera;
    private MediaRecorder mRecorder;
    private File mVideoFile;
    /**
     * Set by whichever of fail or the success runnable runs first; any later result is ignored.
     */
    private boolean mFinished;
    private Button mStartButton;
    /**
     * Kept in a field so that surfaceDestroyed can cancel this same instance.
     */
    private final Runnable mStopTask = new Runnable() {
        @Override
        public void run() {
            stopAndUpload();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the builder stored by the latest launcher() call. An already created activity
        // keeps its own reference.
        mLauncher = SingleVideoLauncher.sCurrent;
        if (mLauncher == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        mSurfaceView = new SurfaceView(this);
        mSurfaceView.getHolder().addCallback(this);
        root.addView(mSurfaceView);
        TextView text = new TextView(this);
        text.setText(mLauncher.record);
        root.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        final Button start = new Button(this);
        mStartButton = start;
        start.setText("开始录制");
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so that a second tap cannot start another recorder while one runs; only
                // surfaceDestroyed enables it again.
                start.setEnabled(false);
                startRecord();
            }
        });
        root.addView(start, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The loop stops at the first front camera because of the null check. If there is
            // none, Camera.open() takes the default camera. If that is null too, the call below
            // throws and the activity fails with -1.
            for (int i = 0; i < Camera.getNumberOfCameras() && mCamera == null; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mCamera = Camera.open(i);
                }
            }
            if (mCamera == null) {
                mCamera = Camera.open();
            }
            // Rotates the preview 90 degrees clockwise on screen; the recorded file gets its own
            // hint in startRecord.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            fail(-1, "无法打开摄像头");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // If the surface goes away mid-recording, the pending stop is cancelled, so the partial
        // file is never uploaded and the button becomes usable again.
        if (mRecorder != null) {
            mHandler.removeCallbacks(mStopTask);
            mStartButton.setEnabled(true);
        }
        // The recorder is released first because it relocks the camera; the camera is released
        // only after that.
        releaseRecorder();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Cleared so that a later surfaceCreated opens the camera again.
            mCamera = null;
        }
    }

    private void startRecord() {
        // The camera is null when the surface does not yet exist or could not be opened.
        if (mCamera == null) {
            fail(-1, "无法打开摄像头");
            return;
        }
        try {
            // The timestamp keeps file names in the cache directory distinct between sessions.
            mVideoFile = new File(getCacheDir(), "svideo_" + System.currentTimeMillis() + ".mp4");
            // MediaRecorder can use the camera only once it is unlocked; releaseRecorder locks it
            // again.
            mCamera.unlock();
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(mCamera);
            // MediaRecorder needs this order: sources before setProfile, which sets the format and
            // encoders, then the output file and preview, then prepare, and start last.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
            mRecorder.setOutputFile(mVideoFile.getPath());
            // Stores a 270-degree rotation hint in the file, which players apply when showing it.
            mRecorder.setOrientationHint(270);
            mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // A recorder that failed partway is released and the camera relocked before the
            // failure is reported with code -2.
            releaseRecorder();
            fail(-2, "录制失败");
            return;
        }
        // The timer starts only after a successful start; the default 15 seconds becomes 15000 ms.
        mHandler.postDelayed(mStopTask, mLauncher.recordTime * 1000L);
    }

    /**
     * Does nothing when no recorder exists, so surfaceDestroyed, the failure path and
     * stopAndUpload can all call it.
     */
    private void releaseRecorder() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException ignored) {
                // 录制时间过短时没有数据
            }
            mRecorder.release();
            mRecorder = null;
            // Relocks the camera so that the activity again controls it for preview and for
            // release.
            if (mCamera != null) {
                mCamera.lock();
            }
        }
    }

    private void stopAndUpload() {
        // Stopping the recorder completes the file before it is read for upload.
        releaseRecorder();
        // A new jar holds only the launcher's cookies, kept apart from ApiManager's shared client.
        CookieJarManager cookieJar = new CookieJarManager();
        // Cookies are set only when a domain was given.
        if (mLauncher.cookieDomain != null) {
            cookieJar.putCookies(mLauncher.cookieDomain, mLauncher.cookieStr);
        }
        // A new client is built for each upload, with OkHttp's default timeouts.
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(cookieJar).build();
        // The recording is sent as a single part named "file", typed video/mp4.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", mVideoFile.getName(),
                        RequestBody.create(MediaType.parse("video/mp4"), mVideoFile))
                .build();
        Request request;
        // A malformed or null upload address throws a runtime exception here, which is reported as
        // -3 before anything is sent.
        try {
            request = new Request.Builder().url(mLauncher.videoUploadUrl).post(body).build();
        } catch (RuntimeException e) {
            fail(-3, "上传地址错误");
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures report -3, while HTTP error statuses report the status itself,
                // for example 500.
                fail(-3, "视频上传失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's thread, because only the resulting string crosses
                // to the main thread.
                final String json = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    fail(response.code(), "视频上传失败");
                    return;
                }
                // Success is delivered on the main thread, and only if no failure has already been
                // reported.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mFinished) {
                            mFinished = true;
                            if (mLauncher.uploadCallback != null) {
                                mLauncher.uploadCallback.onUploadSuccess(json);
                            }
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Callable from any thread. The post runs the callback and finish on the main thread, and
     * mFinished ensures only the first result is delivered.
     */
    private void fail(final int code, final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mFinished) {
                    mFinished = true;
                    if (mLauncher != null && mLauncher.uploadCallback != null) {
                        mLauncher.uploadCallback.onUploadFail(code, message);
                    }
                    finish();
                }
            }
        });
    }
}
