/*
 * Runs the landscape ID-card capture screen. onCreate reads the upload parameters from the intent,
 * shows the portrait-side or emblem-side guide for imageType 4 or 5, builds the camera and hands
 * it, with the surface, to a HolderCallback. The shutter registers a one-shot
 * CameraPreviewCallback, which turns the next preview frame into a JPEG and may crop it through
 * clipBitmap to the area inside the four mask views. The callback then reports the saved file to
 * onSuccess, which forwards the file and the stored parameters to the upload activity through the
 * plugin manager and closes this screen. The flash toggle, the shutter and the surface callback
 * all share the camera field.
 */
package com.jalvirex.mobile.account_pa.camera;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvator.app.sdk.R;
import com.pingan.paphone.GlobalConstants;
import com.ryg.dynamicload.DLBasePluginActivity;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalvirex.mobile.account_pa.image.AdvancedImageUploadCameraActivity;
import com.jalvirex.mobile.account_pa.utils.PLogger;

import java.io.File;

/**
 * 身份证拍照页面（头像面/国徽面）
 */
@SuppressLint("ShowToast")
public class CameraFirstHorActivity extends DLBasePluginActivity implements
        OnClickListener
{
    /**
     * Built once in onCreate from the sensor type. The flash toggle and the shutter both skip
     * their work while it is null.
     */
    protected Camera camera;
    private SurfaceHolder holder;
    private SurfaceView mSurfaceview;
    private Animation mRotateShun, mRotateNi;// 顺逆时针
    private TextView uiCancel;
    private CheckBox uiFlash_lamp;
    private TextView tvShenfenzhengText;
    private ImageView ivTouxiang;
    private ImageView ivGuohui;
    private View viewTop;
    private View viewBottom;
    private View viewLeft;
    private View viewRight;

    private File mRecVedioPath;
    
    /**
     * Set on the first shutter press and never cleared in this class, so each instance of this
     * screen requests at most one capture.
     */
    private boolean isClicked = false;
    private static final String TAG = "CameraFirstHorActivity";

    /**
     * Sensor type from the "camerasensortype" extra, 1 when absent. It is passed to both
     * CameraCommonUtil.buildCamera and HolderCallback.
     */
    private int cameraType;
    /**
     * Only 4 and 5 are accepted. onCreate finishes the screen for any other value.
     */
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
     * 按遮罩区域裁剪图片
     * @param size
     * @param oriBitmap
     */
    public Bitmap clipBitmap(Camera.Size size, Bitmap oriBitmap){


        //距最左边适配比例
        double leftCoe  = (Double.valueOf(viewLeft.getWidth()) * 0.6) / Double.valueOf(mSurfaceview.getWidth());

        //距最上边适配比例
        double topCoe   = (Double.valueOf(viewTop.getHeight()) * 0.6) / Double.valueOf(mSurfaceview.getHeight());

        //截取图片宽度适配比例
        double rightCoe = (mSurfaceview.getWidth() - viewLeft.getWidth() * 0.6 - viewRight.getWidth()*0.6) / Double.valueOf(mSurfaceview.getWidth());

        //截取图片高度适配比例
        double bottCoe  = (mSurfaceview.getHeight() - viewTop.getHeight() * 0.6 - viewBottom.getHeight()*0.6) / Double.valueOf(mSurfaceview.getHeight());


        // Each ratio counts only 60% of a mask view's size, so the crop keeps part of every mask
        // margin. Example: a 1000 px wide surface with 100 px left and right masks gives leftCoe
        // 0.06 and rightCoe 0.88, so on a 1920 px wide frame the crop starts at x 115 and is 1689
        // px wide. The ratios scale the preview size, so the bitmap is expected to have the
        // preview's dimensions. A rectangle outside the bitmap makes createBitmap throw, and the
        // caller's catch handles that.
        Bitmap mbitmap = Bitmap.createBitmap(oriBitmap, (int) (size.width * leftCoe), (int) (size.height * topCoe), (int) (size.width * rightCoe), (int) (size.height  * bottCoe));

        return mbitmap;
    }

    /**
     * Runs from the preview callback once the frame is saved. It forwards the file path,
     * lastOrientation (never reassigned here, so always ORIENTATION_PROI) and the request
     * parameters to the upload activity inside the plugin package, then finishes this screen.
     */
    private void onSuccess(File file){
        PLogger.d(TAG,GlobalConstants.Real_Carmera_Type+"----------保存拍照图片 filePath："+file.getAbsolutePath());
        DLIntent intent = new DLIntent(GlobalConstants.pluginPackage, AdvancedImageUploadCameraActivity.class.getName());
        intent.putExtra("imageType", imageType);
        intent.putExtra("lastOrientation",lastOrientation);
        intent.putExtra("filePath", file.getAbsolutePath());
        intent.putExtra("CAMERA_TYPE", intType);
        intent.putExtra("PHOTO_TYPE", type);
        intent.putExtra("user_id", user_id);
        intent.putExtra("img_type", img_type);
        intent.putExtra("url", url);
        // The cookie is passed on under the same CK_Key name it arrived with.
        intent.putExtra("CK_Key", coockie);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
        finish();
    }

    private void getPreViewImage(){
        // One-shot: the camera calls this callback for a single following preview frame only. The
        // four-argument constructor makes it report through onSuccess instead of setting an
        // activity result.
        camera.setOneShotPreviewCallback(new CameraPreviewCallback(this, imageType, lastOrientation,new CameraPreviewCallback.CameraCallback() {
            @Override
            public void success(File file) {
                onSuccess(file);
            }
        }));
    }

    @Override
    public void onResume(){
        super.onResume();
        PLogger.d(TAG, "action - onResume");
        // onCreate leaves the surface invisible. Showing it here means the surface, and the
        // HolderCallback work tied to its creation, only starts once the activity is resumed.
        if(mSurfaceview!=null&&mSurfaceview.getVisibility()!=View.VISIBLE){
            mSurfaceview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart(){
        super.onStart();

    }

    @Override
    public void onStop(){
        super.onStop();

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PLogger.d(TAG, "action - onCreate:"+ SystemClock.currentThreadTimeMillis());
        // FLAG_SECURE also keeps the window content out of the recent-apps thumbnail and off
        // non-secure displays.
        that.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); //禁止截屏
        mRotateShun = AnimationUtils.loadAnimation(that, R.anim.rotate_shun);
        mRotateShun.setFillAfter(true);
        mRotateNi = AnimationUtils.loadAnimation(that, R.anim.rotate_ni);
        mRotateNi.setFillAfter(true);
        // initTheme must run before setContentView, because requestWindowFeature is rejected once
        // content has been set.
        initTheme();
        // parseInt throws on a missing or non-numeric extra, so callers must pass imageType as a
        // numeric string.
        imageType = Integer.parseInt(getIntent().getStringExtra("imageType"));
        setContentView(R.layout.map_video_shenfenzheng);

        // The default applies only when the caller sent no int CAMERA_TYPE. The value is only
        // forwarded to the upload activity.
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
        uiCancel = (TextView) findViewById(R.id.uiCancel);
        uiFlash_lamp = (CheckBox) findViewById(R.id.uiFlash_lamp);
        viewTop = findViewById(R.id.mask_top);
        viewBottom = findViewById(R.id.mask_bottom);
        viewLeft = findViewById(R.id.mask_left);
        viewRight = findViewById(R.id.mask_right);
        tvShenfenzhengText = (TextView) findViewById(R.id.tv_shenfenzheng);
        ivTouxiang = (ImageView) findViewById(R.id.iv_shenfenzheng_touxiang);
        ivGuohui = (ImageView) findViewById(R.id.iv_shenfenzheng_guohui);
        uiCancel.setOnClickListener(this);
        uiFlash_lamp.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {

            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                // Each toggle stops the preview, switches the flash between torch and off, and
                // restarts the preview. Nothing happens before the camera exists.
                if (camera != null)
                {
                    if (isChecked)
                    {
                        camera.stopPreview();
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameters);
                        camera.startPreview();
                    } else
                    {
                        camera.stopPreview();
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(parameters);
                        camera.startPreview();
                    }
                }

            }

        });

        // Any value other than 4 or 5 logs an error and finishes before the camera is built, so no
        // camera is opened for such a request.
        if (imageType == 4) {
            tvShenfenzhengText.setText("身份证头像面");
            ivTouxiang.setVisibility(View.VISIBLE);
            ivGuohui.setVisibility(View.GONE);
        }else if(imageType == 5){
            tvShenfenzhengText.setText("身份证国徽面");
            ivTouxiang.setVisibility(View.GONE);
            ivGuohui.setVisibility(View.VISIBLE);
        } else {
            PLogger.e(TAG, "unexpected for imageType:"+imageType);
            this.finish();
            return;
        }
        

        // 创建临时目录
        mRecVedioPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/hfdatabase/video/temp/");
        // 判断文件存不存在
        if (!mRecVedioPath.exists())
        {
            mRecVedioPath.mkdirs();
        }
        holder = mSurfaceview.getHolder();
        // The same Camera instance goes to HolderCallback, which receives the surface lifecycle
        // events for this view.
        this.camera =CameraCommonUtil.buildCamera(cameraType);
        holder.addCallback(new HolderCallback(that, mSurfaceview, this.camera, cameraType, imageType));
        // SURFACE_TYPE_PUSH_BUFFERS is deprecated, and newer platform versions ignore it and set
        // the type automatically.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // 拍摄事件
        ((ImageButton)findViewById(R.id.arc_hf_img_start)).setOnClickListener(new OnClickListener()
        {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v)
            {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Returns early for every tap after the first capture request.
                if (isClicked)
                {
                    return;
                }
                if (camera != null)
                {
                    // The flag is set before takePicture, so a second tap that arrives in the
                    // meantime returns early.
                    isClicked = true;
                    takePicture();
                }
            }

        });
        // Kept invisible until onResume, so the surface is not created during onCreate.
        mSurfaceview.setVisibility(SurfaceView.INVISIBLE);
    }

    
    /**************** 初始化窗口样式 ****************/
    public void initTheme()
    {
        // Removes the title bar and goes full screen. The translucent pixel format lets the window
        // have see-through areas.
        that.requestWindowFeature(Window.FEATURE_NO_TITLE);
        that.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        that.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        PLogger.d(TAG, "action - onPause");
    }



    /*******************************************************************************
     * 取消按钮点击事件
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v)
    {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Only the cancel view is registered with this listener, so other ids do nothing.
        if (v.getId() == R.id.uiCancel)
        {
            finish();
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        PLogger.d(TAG, "action - onDestroy");

    }


    private void takePicture()
    {
        // The worker thread only registers the one-shot callback. The frame is converted later,
        // when the camera delivers it to that callback.
        new Thread(){
            public void run() {
                getPreViewImage();
            }
        }.start();


    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only logs the new orientation. Layout and camera setup are left unchanged here.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            PLogger.d(TAG, "竖屏");
        } else {
            PLogger.d(TAG, "横屏");
        }
    }

}
