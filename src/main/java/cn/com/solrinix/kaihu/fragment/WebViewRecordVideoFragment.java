/*
 * Records a short video from the device camera into an MP4 file and reports the file, whether
 * recording succeeded and its length to an OnRecordVideoFinishListener. The surface callback opens
 * the camera, starts the preview and wires the action button, which toggles between reorderStart
 * and reorderStop. While recording, a RecordTimer thread counts the remaining time down in 10 ms
 * steps and posts ProgressUpdater runs that redraw the countdown text and a bar that shrinks from
 * the full screen width. When the countdown reaches the end, the thread stops the recording
 * itself. The camera is released in onPause and reopened in onResume, and an initialisation
 * failure latches isException so later calls report failure instead of retrying.
 */
package cn.com.solrinix.kaihu.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solrinix.kaihu.listener.OnRecordVideoFinishListener;
import cn.com.solrinix.kaihu.b.LogUtil2;
import cn.com.solrinix.sdk.kaihu.R;

import java.io.File;
import java.util.List;

/**
 * 录制
 *
 */
public class WebViewRecordVideoFragment extends Fragment implements SurfaceHolder.Callback {

    private Context mContext ;

    private View view ;

    private RelativeLayout recordPage ;

    private String TAG = "WebViewRecordVideo";

    //屏幕宽度
    private WindowManager wm ;

    /**
     * Full width of the progress bar in pixels; it is refreshed on configuration change.
     */
    private int screenWidth ;

    //录像开始按钮
    private TextView action ;

    //下面是相机
    private Camera myCamera;

    private MediaRecorder mRecorder ;

    private Camera.Parameters myParameters;

    private SurfaceView capture_surfaceview ;

    private SurfaceHolder mSurfaceHolder ;

    //是否正在录制中
    private boolean isRecording = false ;

    /**
     * The countdown thread for the current recording; it is null when stopped, so a stop reads its
     * remaining time only once.
     */
    private RecordTimer timing ;

    /**
     * Camera index passed to Camera.open: 0 for the back camera, or 1 for the front camera when
     * the device has one.
     */
    private int mCameraID ;

    //是否是后置摄像头
    private boolean isBackCamera = true ;

// 分辨率

    private static final int PREVIEW_SIZE_MAX_WIDTH = 1920;

    private static final long VIDEO_MAX_SIZE = 680000; // 录制大小

    // 时间进度

    private long recordTime = 10 * 1000 ;//默认最大录制10秒

    private TextView second ;//录制视频时间秒

    private View progress ; //录制视频的进度条

    //视频存储路径
    private String videoPath = null ;

    /**
     * Set again on each output path request, so every recording gets a fresh file name.
     */
    private String videoName = null ;

    private String videoAbsolutePath = null ;

    private OnRecordVideoFinishListener onRecordVideoFinish ;

    /**
     * Latched true by the first camera initialisation error and never reset here, so initCamera
     * then does nothing and onPause reports failure.
     */
    private boolean isException = false ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The callback only logs whether focus succeeded.
        mAutoFocusCallback = new Camera.AutoFocusCallback() {

            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    LogUtil2.a(TAG, "AutoFocus: success...");
                } else {
                    LogUtil2.a(TAG, "AutoFocus: failure...");
                }
            }

        };

        view = inflater.inflate(R.layout.ax_fragment_recordvideo, null) ;

        mContext = this.getActivity() ;

        //录制页面
        recordPage = (RelativeLayout) view.findViewById(R.id.recordPage);

        capture_surfaceview = (SurfaceView) view.findViewById(R.id.capture_surfaceview);

        action = (TextView) view.findViewById(R.id.action);

        second = (TextView) view.findViewById(R.id.second);

        progress = view.findViewById(R.id.progress);

        //设置字体文件
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/axiconfont.ttf");

        action.setTypeface(typeFace);

        action.setText(R.string.startRecorderVideo);

        // 设置SurfaceHolder

        initSurfaceView();

        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // Width of the default display, used as the length of a full progress bar.
        screenWidth = wm.getDefaultDisplay().getWidth();


        // A single update with the full time draws the full bar and the starting time before any
        // recording begins, once the view is attached.
        second.post(new ProgressUpdater(recordTime));

        return view ;
    }


    /**
     * 初始化SurfaceView
     */
    private void initSurfaceView() {

        SurfaceHolder holder = capture_surfaceview.getHolder(); // 取得holder

        // The fragment receives surface create, change and destroy events, and the camera is only
        // set up once the surface exists.
        holder.addCallback(this); // holder加入回调接口

        // Needed for camera preview on platforms older than 3.0 and ignored on later ones.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // 设置类型

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        mSurfaceHolder = surfaceHolder;

        initCamera();

        // The button is wired here, after initCamera has run, rather than in onCreateView.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view.getId() == action.getId()) {

                    if (isRecording) {

                        //正在录制，停止
                        long remainTime = reorderStop();

                        if (onRecordVideoFinish != null) {
                            // Remaining time is subtracted from the limit to give the length: with
                            // a 10000 ms limit stopped at 6500 ms remaining, 3500 ms is reported.
                            onRecordVideoFinish.onRecordVideoFinish(videoAbsolutePath,videoAbsolutePath != null,recordTime - remainTime);
                        }

                    } else {

                        //开启录制
                        reorderStart();
                    }
                }

            }
        });




    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        mSurfaceHolder = surfaceHolder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        capture_surfaceview = null;
        mSurfaceHolder = null;
        if (mRecorder != null) {
            // The recorder is released before it is dropped.
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void initCamera() {

        // After a failure the camera is never retried; see isException.
        if (!isException) {
            try {

                if (isBackCamera) {
                    mCameraID = getBackCameraID();
                } else {
                    mCameraID = getFrontCameraID();
                }

                // Opened only when not already held, since surfaceCreated and onResume may both
                // call this; resetCamera clears it in onPause so the next resume reopens it.
                if (myCamera == null) {

                    myCamera = Camera.open(mCameraID);

                    // Uses the current screen rotation, so the preview matches the orientation at
                    // the moment the camera is opened.
                    myCamera.setDisplayOrientation(WebViewRecordVideoFragment.getPreviewDegree((Activity) mContext));

                    LogUtil2.a(TAG, "camera.open");

                }

                if (myCamera != null) {

                    // Parameters are reapplied and the preview restarted on every call, even when
                    // the camera was already open.
                    myParameters = myCamera.getParameters();

                    //设置预览大小
                    Camera.Size previewSize = determineBestPreviewSize(myParameters);
                    myParameters.setPreviewSize(previewSize.width, previewSize.height);

                    //设置对焦方式
                    if (myParameters.getSupportedFocusModes()
                            .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        myParameters
                                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }


                    myCamera.setParameters(myParameters);

                    myCamera.setPreviewDisplay(mSurfaceHolder);

                    myCamera.startPreview();

                }

            } catch (Exception e) {
                // Any error, whether in opening, configuring or starting the preview, shows a
                // toast, latches isException and reports no file, no success and zero length.
                e.printStackTrace();
                isException = true ;
                Toast.makeText(mContext,"初始化相机错误",Toast.LENGTH_SHORT).show();

                if (onRecordVideoFinish != null) {
                    onRecordVideoFinish.onRecordVideoFinish(null,false,0);
                }

            }
        }

    }

    /**
     *  自动追焦回调对象
     */
    private Camera.AutoFocusCallback mAutoFocusCallback = null;

    /**
     *
     * @param seconds 秒，传进来转化成毫秒
     */
    public void setRecordTime(int seconds) {

        // Multiplying by 1000L keeps the product in long, so 5 seconds becomes 5000 ms.
        setRecordTime(seconds * 1000L);
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    private Camera.Size determineBestPreviewSize(Camera.Parameters parameters) {
        return determineBestSize(parameters.getSupportedPreviewSizes(),
                PREVIEW_SIZE_MAX_WIDTH);
    }

    /**
     * Keeps the widest 4:3 size no wider than the threshold. The ratio test uses integer division:
     * 640x480 gives 160 and 160 and passes, while 1280x720 gives 320 and 240 and fails. If no size
     * passes, the last listed size is used.
     */
    private Camera.Size determineBestSize(List<Camera.Size> sizes, int widthThreshold) {
        Camera.Size bestSize = null;
        Camera.Size size;
        int numOfSizes = sizes.size();
        for (int i = 0; i < numOfSizes; i++) {
            size = sizes.get(i);
            boolean isDesiredRatio = (size.width / 4) == (size.height / 3);
            // An equal width does not replace the current best, so the first size with that width
            // wins.
            boolean isBetterSize = (bestSize == null) || size.width > bestSize.width;

            if (isDesiredRatio && isBetterSize && size.width <= widthThreshold) {
                bestSize = size;
            }
        }

        if (bestSize == null) {
            return sizes.get(sizes.size() - 1);
        }

        return bestSize;
    }

    // 获取后置摄像头

    private int getBackCameraID() {
        // Index 0 is taken as the back camera without querying camera info.
        return 0;

    }

    /**
     * 停止录制
     */
    private long reorderStop() {

        try {
            // If stop throws, for example because recording never started, the exception is
            // logged, the path is cleared so the recording is reported as failed, and the UI is
            // still reset.
            mRecorder.stop();

            // Reset returns the recorder to its idle state so the next reorderStart can configure
            // it again.
            mRecorder.reset();

        } catch (Exception e) {

            e.printStackTrace();
            videoAbsolutePath = null;
        }


        action.setText(R.string.startRecorderVideo);

        isRecording = false;

        // 停止计时器

        long millis = 0 ;

        // Stopping the timer here keeps it from also stopping the recording when it reaches zero,
        // and the remaining milliseconds are read before the reference is cleared. Without a
        // running timer the result is 0, so callers report the full limit as the length.
        if (timing != null && timing.isRunning()) {
            timing.setRunning(false);
            millis = timing.getCountdownMillis();
            timing = null;
        }


        // The reset to a full bar is delayed half a second so it lands after any updates the timer
        // thread has already posted.
        action.postDelayed(new ProgressUpdater(recordTime),500);

        return millis;
    }

    /**
     * 开始录制
     */
    private void reorderStart() {

        action.setText(R.string.stopRecorderVideo);

        isRecording = true;

        // One recorder is reused across recordings; surfaceDestroyed releases and clears it.
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
        }

        try {

            // 与camera关联
            myCamera.unlock();
            // The camera must be unlocked before the recorder can take it. MediaRecorder also
            // requires the sources to be set before the profile, and the output file to be set
            // before prepare.
            mRecorder.setCamera(myCamera);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            // The 480p profile supplies output format, codecs, bitrates and frame size in one
            // step.
            mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));

            // 指定录制的视频输出到指定的Surface

            mRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

            /**
             *  拍摄同时切换方向时录制变向
             */

            if (isBackCamera) {
                // The back camera uses the same angle as the preview, while the front camera uses
                // getRecordDegree, which differs for the ROTATION_0 and ROTATION_180 cases.
                mRecorder.setOrientationHint(WebViewRecordVideoFragment.getPreviewDegree((Activity)mContext));
            } else {
                mRecorder.setOrientationHint(WebViewRecordVideoFragment.getRecordDegree((Activity)mContext));
            }

            // 保存录像视频文件
            mRecorder.setOutputFile(getVideoAbsolutePath());

            // 准备、开始
            mRecorder.prepare();

            mRecorder.start();

            LogUtil2.a(TAG, "af mRecorder.start()");

        } catch (Exception e) {

            e.printStackTrace();
            // On any failure the recorder is reset, the button returns to its start state and no
            // timer starts.
            mRecorder.reset();
            action.setText(R.string.startRecorderVideo);
            isRecording = false;
            Toast.makeText(mContext,"录制视频错误",Toast.LENGTH_SHORT).show();
            return;

        }

        // 计时器
        if (timing != null && timing.isRunning()) {
            // A still-running timer from an earlier recording is stopped so that two countdowns
            // never post updates together.
            timing.setRunning(false);
            timing = null;
        }

        // Created only after start succeeds, so the countdown runs only while recording.
        timing = new RecordTimer(recordTime);

        timing.start();
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setBackCamera(boolean backCamera) {
        isBackCamera = backCamera;
    }

    // 获取前置摄像头

    private int getFrontCameraID() {

        PackageManager pm = mContext.getPackageManager();

        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) { // 前置

            // Index 1 is used as the front camera when the device reports one.
            return 1;
        } else {
            return getBackCameraID(); // 无前置，用后置
        }
    }

    /**
     * Stops the preview and releases the camera; calling it again does nothing because the field
     * is cleared.
     */
    public void resetCamera() {

        if (myCamera != null) {

            myCamera.stopPreview();

            myCamera.release();

            myCamera = null;
        }
    }

    /**
     * 计算摄像头预览角度
     * @param activity
     * @return
     */
    public static int getPreviewDegree(Activity activity) {
        int degree = 0;
        // Maps display rotation to the camera display angle: ROTATION_0 gives 90, ROTATION_180
        // gives 270, ROTATION_270 gives 180, and ROTATION_90 falls to the default of 0.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
            default:
                break;
        }

        LogUtil2.a("预览角度",""+degree);

        return degree;
    }

    /**
     * 计算摄像头录制时候的角度
     * @param activity
     * @return
     */
    public static int getRecordDegree(Activity activity) {
        int degree = 0;
        // Uses the same mapping as getPreviewDegree except that ROTATION_0 gives 270 and
        // ROTATION_180 gives 90.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 270;
                break;
            case Surface.ROTATION_180:
                degree = 90;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
            default:
                break;
        }

        LogUtil2.a("录像角度",""+degree);

        return degree;
    }

    /**
     * 视频绝对路径
     * @return
     */
    public String getVideoAbsolutePath() {
        // Without a path from the host, files go to a browser-photos folder under the public DCIM
        // directory, which is created if missing.
        if (videoPath == null) {
            File videoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File storageDir = new File(videoDir.getAbsolutePath() + File.separator + "browser-photos");
            storageDir.mkdirs();
            videoPath = storageDir.getAbsolutePath();
        }

        // The name is the current time in milliseconds plus .mp4. The full path is stored in
        // videoAbsolutePath, which is what listeners later receive.
        videoName = System.currentTimeMillis() + ".mp4";
        videoAbsolutePath = videoPath + File.separator + videoName ;

        return videoAbsolutePath;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Refreshing the width keeps a full bar equal to the new screen width after rotation.
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public void onPause() {

        if (!isException) {
            // A recording in progress is stopped and reported with the elapsed time as its
            // length.
            if (isRecording && mRecorder != null) {
                long remainTime = reorderStop();

                if (onRecordVideoFinish != null) {
                    onRecordVideoFinish.onRecordVideoFinish(videoAbsolutePath,videoAbsolutePath != null,recordTime - remainTime);
                }
            }
        } else {
            if (onRecordVideoFinish != null) {
                onRecordVideoFinish.onRecordVideoFinish(null,false,0);
            }
        }

        // The camera is released only after any recording is stopped, because the recorder uses
        // it; onResume reopens it.
        resetCamera() ;

        super.onPause();

        LogUtil2.a(TAG, "onPause");
    }

    @Override
    public void onResume() {
        // On first start the holder may not be set yet; surfaceCreated calls initCamera again once
        // the surface exists.
        initCamera() ;

        super.onResume();
        LogUtil2.a(TAG, "onResume");
    }

    private class ProgressUpdater implements Runnable {

        private long remainingMillis;

        public ProgressUpdater(long remainingMillis) {
            this.remainingMillis = remainingMillis;
        }

        @Override
        public void run() {

            // Fraction of the limit left: 7050 of 10000 ms gives 0.705, which on a 1080 px screen
            // sets the bar to 761 px.
            float percent = (float) remainingMillis / (float)recordTime;

            // This gives hundredths of a second. Padding one digit on the left turns 5 into "05",
            // so 7050 ms shows as "7.05 s".
            String millis = remainingMillis % 1000 / 10 + "" ;

            if (millis.length() == 1) {
                millis = "0" + millis;
            }

            String showTime = remainingMillis/1000 + "."  + millis + " s";

            second.setText(showTime) ;

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progress.getLayoutParams();


            int currentProgress = (int) (screenWidth * percent);

            params.width = currentProgress;

            // Setting the params again makes the view lay out with the new width.
            progress.setLayoutParams(params);
        }
    }



    private class RecordTimer extends Thread {

        private boolean running = true ;

        /**
         * The constructor argument replaces this initial value.
         */
        private long countdownMillis = recordTime;

        public RecordTimer(long millisInFuture) {
            countdownMillis = millisInFuture;
        }

        public long getCountdownMillis() {
            return countdownMillis;
        }

        public boolean isRunning() {
            return running;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }



        @Override
        public void run() {

            try {
                // Each 10 ms step posts the current remaining time, then subtracts 10. With a
                // 10000 ms limit the last update shows 0.00 s, the value becomes -10 and the loop
                // ends. Clearing running from outside ends it early.
                while (countdownMillis != -10 && running) {
                    Thread.sleep(10);
                    second.post(new ProgressUpdater(countdownMillis));
                    countdownMillis -= 10;
                }

                // Only a countdown that ran out, not one stopped by the button, stops the
                // recording here. The stop is posted to the UI thread because reorderStop touches
                // views, and it reports the full limit as the length.
                if (running && countdownMillis == -10) {
                    action.post(new Runnable() {
                        @Override
                        public void run() {
                            reorderStop();
                            if (onRecordVideoFinish != null) {
                                onRecordVideoFinish.onRecordVideoFinish(videoAbsolutePath,videoAbsolutePath != null,recordTime);
                            }
                        }
                    });

                }


            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }


    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setOnRecordVideoFinish(OnRecordVideoFinishListener onRecordVideoFinish) {
        this.onRecordVideoFinish = onRecordVideoFinish;
    }

    /**
     * Only changes the flag; it neither starts nor stops the recorder.
     */
    public void setRecording(boolean recording) {
        isRecording = recording;
    }
}
