/*
 * Runs the portrait head-photo capture screen. onCreate reads the same upload parameters as the
 * landscape ID-card screen, draws a face outline over the preview, hides the flash toggle, and
 * wires the camera to a HolderCallback. The shutter registers a one-shot CameraPreviewCallback.
 * The callback rotates the next frame (and mirrors it when the device has more than one camera),
 * saves it, and passes it to onSuccess. onSuccess starts the portrait upload activity and
 * finishes. imageType is not range-checked here, so 4 or 5 still reach the callback, which then
 * skips rotation.
 */
package com.jalvirex.mobile.account_pa.camera;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvator.app.sdk.R;
import com.pingan.paphone.GlobalConstants;
import com.ryg.dynamicload.DLBasePluginActivity;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalvirex.mobile.account_pa.image.AdvancedImageUploadCameraVirActivity;
import com.jalvirex.mobile.account_pa.utils.PLogger;

import java.io.File;

/**
 * 大头照拍照页面（竖屏）
 */
@SuppressLint("ShowToast")
public class CameraFirstVirActivity extends DLBasePluginActivity implements OnClickListener {

    private static final String TAG = "CameraFirstVirActivity";

    protected Camera camera;
    private SurfaceHolder holder;
    private SurfaceView mSurfaceview;
    private View uiMask;
    private TextView uiCancel;
    private CheckBox uiFlash_lamp;

    private File mRecVedioPath;

    private Animation mRotateShun, mRotateNi;// 顺逆时针

    /**
     * Set on the first shutter press and never reset in this class, so each screen instance
     * requests at most one capture.
     */
    private boolean isClicked = false;

    private int cameraType;
    private int imageType;//image类型
    private int intType;//拍照Type
    private String type;// 方便回传的
    private String uuid;
    private String user_id;
    private String img_type;
    private String url;
    private String coockie;
    private String rodam;
    private String signMsg;// MD5
    private String clientinfo;
    private String jsessionid;


    // 竖屏方向标识
    public int ORIENTATION_PROI = 1;
    // 当前拍摄方向
    private int lastOrientation = ORIENTATION_PROI;

    /**
     * Disabled in onDestroy, and in takePicture for ID-card types. Both paths check it for null
     * first.
     */
    private OrientationEventListener mOrientationListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLogger.d(TAG, "action - onCreate:" + SystemClock.currentThreadTimeMillis());
        that.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); //禁止截屏
        mRotateShun = AnimationUtils.loadAnimation(that, R.anim.rotate_shun);
        mRotateShun.setFillAfter(true);
        mRotateNi = AnimationUtils.loadAnimation(that, R.anim.rotate_ni);
        mRotateNi.setFillAfter(true);
        initTheme();
        // Throws for a missing or non-numeric extra. Unlike the landscape screen, no range check
        // follows.
        imageType = Integer.parseInt(getIntent().getStringExtra("imageType"));
        setContentView(R.layout.map_video_datouzhao);

        intType = getIntent().getIntExtra("CAMERA_TYPE",
                8437760);
        type = getIntent().getStringExtra("PHOTO_TYPE");
        uuid = getIntent().getStringExtra("uuid");
        user_id = getIntent().getStringExtra("user_id");
        rodam = getIntent().getStringExtra("rodam");
        signMsg = getIntent().getStringExtra("md5");
        img_type = getIntent().getStringExtra("img_type");
        url = getIntent().getStringExtra("url");
        clientinfo = getIntent().getStringExtra("clientinfo");
        jsessionid = getIntent().getStringExtra("jsessionid");
        coockie = getIntent().getStringExtra("CK_Key");

        cameraType = getIntent().getIntExtra("camerasensortype",1);
        mSurfaceview = (SurfaceView) findViewById(R.id.arc_hf_video_view);
        uiMask = findViewById(R.id.ui_datouzhao_mask);
        uiCancel = (TextView) findViewById(R.id.uiCancel);
        uiFlash_lamp = (CheckBox) findViewById(R.id.uiFlash_lamp);
        uiCancel.setOnClickListener(this);
        // Face outline drawn over the preview as the framing guide.
        uiMask.setBackgroundResource(R.drawable.vertical_screen_face);
        // The flash toggle is hidden and gets no listener, so this screen never changes the flash
        // mode.
        uiFlash_lamp.setVisibility(View.GONE);

        // 创建临时目录
        mRecVedioPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/hfdatabase/video/temp/");
        // 判断文件存不存在
        if (!mRecVedioPath.exists()) {
            mRecVedioPath.mkdirs();
        }
        holder = mSurfaceview.getHolder();
        this.camera = CameraCommonUtil.buildCamera(cameraType);
        // HolderCallback gets the same camera that the shutter later checks for null.
        holder.addCallback(new HolderCallback(this, mSurfaceview, camera, cameraType, imageType));
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // 拍摄事件
        ((ImageButton) findViewById(R.id.arc_hf_img_start)).setOnClickListener(new OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Taps after the first capture request return immediately.
                if (isClicked) {
                    return;
                }
                if (camera != null) {
                    isClicked = true;
                    takePicture();
                }
            }
        });
        // Kept invisible until onResume shows it, which delays surface creation until the screen
        // is resumed.
        mSurfaceview.setVisibility(SurfaceView.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        PLogger.d(TAG, "action - onResume");
        if (mSurfaceview != null && mSurfaceview.getVisibility() != View.VISIBLE) {
            mSurfaceview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        PLogger.d(TAG, "action - onStop");
        super.onStop();
    }


    /**
     * *************** 初始化窗口样式 ***************
     */
    protected void initTheme() {
        that.requestWindowFeature(Window.FEATURE_NO_TITLE);
        that.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        that.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }


    @Override
    public void onPause() {
        super.onPause();
        PLogger.d(TAG, "action - onPause");
    }

    /*******************************************************************************
     * 取消按钮点击事件
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.uiCancel) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PLogger.d(TAG, "action - onDestroy");
        // Stops orientation events so the listener does not keep reporting after the activity is
        // destroyed.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    private void onSuccess(File file) {
        PLogger.d(TAG, "----------保存拍照图片 filePath：" + file.getAbsolutePath());
        // Same hand-off as the landscape screen, but to the portrait upload activity.
        // lastOrientation is never reassigned here, so it always sends ORIENTATION_PROI.
        DLIntent intent = new DLIntent(GlobalConstants.pluginPackage, AdvancedImageUploadCameraVirActivity.class.getName());
        intent.putExtra("imageType", imageType);
        intent.putExtra("lastOrientation", lastOrientation);
        intent.putExtra("filePath", file.getAbsolutePath());
        intent.putExtra("CAMERA_TYPE", intType);
        intent.putExtra("PHOTO_TYPE", type);
        intent.putExtra("user_id", user_id);
        intent.putExtra("img_type", img_type);
        intent.putExtra("url", url);
        intent.putExtra("CK_Key", coockie);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
        finish();
    }



    private void takePicture() {
        // For ID-card types, the orientation listener is switched off and dropped before the
        // capture is requested.
        if ((imageType == 4 || imageType == 5)
                && mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        // Registered directly on the click thread. The preview callback only crops for
        // CameraActivity and CameraFirstHorActivity, so this screen's frames are saved uncropped.
        camera.setOneShotPreviewCallback(new CameraPreviewCallback(this, imageType, lastOrientation, new CameraPreviewCallback.CameraCallback() {
            @Override
            public void success(File file) {
                onSuccess(file);
            }
        }));
    }
}
