/*
 * Runs a full-screen camera capture screen inside a plugin host activity. onCreate reads the image
 * type and the camera sensor type from the intent and opens a camera through
 * CameraCommonUtil.buildCamera. It then hands that camera to a HolderCallback registered on the
 * preview surface, which configures and starts the preview once the surface exists. Preview setup
 * waits for onResume because the surface view stays invisible until then. A tap on the capture
 * button asks the camera, on a background thread, for one preview frame, which goes to
 * CameraPreviewCallback.
 */
package com.jalvirex.mobile.account_pa.camera;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvator.app.sdk.R;
import com.ryg.dynamicload.DLBasePluginActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalvirex.mobile.account_pa.utils.PLogger;

import java.io.File;

/**
 * Window calls go through the inherited `that` field from DLBasePluginActivity rather than through
 * this activity's own window.
 */
@SuppressLint("ShowToast")
public class CameraVirActivity extends DLBasePluginActivity implements
        View.OnClickListener {
    private static final String TAG = "CameraVirActivity";

    private Animation mRotateShun;
    private Animation mRotateNi;

    /**
     * Set before takePicture starts, so a second tap while a capture is pending returns early.
     */
    private boolean isClicked = false;

    private int ORIENTATION_PROI = 1; /* 竖屏 */
    /**
     * Starts at the portrait value 1 and is passed unchanged to CameraPreviewCallback; nothing in
     * this class reassigns it.
     */
    private int lastOrientation = ORIENTATION_PROI;
    private int imageType;
    private View uiDatouzhaoMask;

    protected Camera camera;
    private SurfaceView mSurfaceview; // 预览View

    private SurfaceHolder holder; // 屏幕监听接口
    // 录像临时文件路径
    private File mRecVedioPath;

    private CheckBox uiFlash_lamp; // 闪灯
    private TextView uiCancel;// 取消
    private int cameraType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLogger.d(TAG, "action - onCreate");

        // FLAG_SECURE keeps the camera screen out of screenshots and non-secure displays.
        that.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SECURE);

        // 加载动画
        mRotateShun = AnimationUtils.loadAnimation(that, R.anim.rotate_shun);
        // 动画停留在结束位置
        mRotateShun.setFillAfter(true);

        mRotateNi = AnimationUtils.loadAnimation(that, R.anim.rotate_ni);
        // 动画停留在结束位置
        mRotateNi.setFillAfter(true);
        // Must run before setContentView, because Android throws if requestWindowFeature is called
        // after content has been set.
        initTheme();
        // Throws NumberFormatException if the "imageType" extra is missing or not a decimal
        // integer.
        imageType = Integer.parseInt(getIntent().getStringExtra("imageType"));

        setContentView(R.layout.map_video_datouzhao);

        uiDatouzhaoMask = findViewById(R.id.ui_datouzhao_mask);
        // Defaults to 1 when the extra is absent; HolderCallback skips cancelAutoFocus only when
        // this is 2.
        cameraType = getIntent().getIntExtra("camerasensortype", 1);
        mSurfaceview = (SurfaceView) findViewById(R.id.arc_hf_video_view);
        uiCancel = (TextView) findViewById(R.id.uiCancel);
        uiFlash_lamp = (CheckBox) findViewById(R.id.uiFlash_lamp);
        uiCancel.setOnClickListener(this);

        uiDatouzhaoMask.setBackgroundResource(R.drawable.vertical_screen_face);

        uiFlash_lamp.setVisibility(View.GONE);
        // 设置录像临时文件路径
        mRecVedioPath = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/hfdatabase/video/temp/");

        // 如果路径不存在
        if (!mRecVedioPath.exists()) {
            // 创建文件夹
            mRecVedioPath.mkdirs();
        }

        holder = mSurfaceview.getHolder(); // 获取显示的holder

        // If this yields null, HolderCallback.surfaceCreated finishes the activity with result
        // code 4.
        camera = CameraCommonUtil.buildCamera(cameraType);
        holder.addCallback(new HolderCallback(this, mSurfaceview, camera,
                cameraType, imageType));
        // This buffer type only matters on old platform versions, where camera preview surfaces
        // had to declare it.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // 缓冲类型

        // 拍照
        ImageButton start = (ImageButton) findViewById(R.id.arc_hf_img_start);
        start.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                PLogger.d(TAG, "onClick - isClicked:" + isClicked
                        + ", camera is null:" + (camera == null));
                // A pending capture and a missing camera both make the tap a no-op.
                if (isClicked) {
                    return;
                }
                if (camera != null) {
                    isClicked = true;
                    takePicture();
                }
            }
        });

        // Hidden here so the surface is not created during onCreate; onResume makes it visible.
        mSurfaceview.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        PLogger.d(TAG, "action - onResume");
        // Showing the view creates its surface, which triggers HolderCallback.surfaceCreated and
        // the camera setup.
        if (mSurfaceview != null && (mSurfaceview.getVisibility() != View.VISIBLE)) {
            mSurfaceview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PLogger.d(TAG, "action - onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        PLogger.d(TAG, "action - onStop");
    }

    protected void initTheme() {
        that.requestWindowFeature(Window.FEATURE_NO_TITLE);
        that.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        that.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void onPause() {
        super.onPause();
        PLogger.d(TAG, "action - onPause");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Cancel closes the screen without setting a result here.
        if (v.getId() == R.id.uiCancel) {
            finish();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PLogger.d(TAG, "action - onDestroy");

    }

    /**
     * 取得预览的一帧图片
     */
    private void getPreViewImage() {
        try {
            // Requests exactly one preview frame; the callback runs later and receives the image
            // type and orientation. A RuntimeException is thrown if the camera has already been
            // released, and it is only logged.
            camera.setOneShotPreviewCallback(new CameraPreviewCallback(this, imageType, lastOrientation));
        } catch (RuntimeException e) {
            PLogger.d(TAG, "getPreViewImage - camera unavailable: " + e);
        }
    }

    private void takePicture() {
        // Only registers the one-shot callback and returns right away; the frame arrives through
        // CameraPreviewCallback.
        new Thread() {
            @Override
            public void run() {
                getPreViewImage();
            }
        }.start();
    }
}
