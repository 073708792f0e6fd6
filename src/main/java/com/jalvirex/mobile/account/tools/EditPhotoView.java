/*
 * Shows a live camera preview in an inflated SurfaceView and captures one still photo into the
 * shared State. When the surface is created, the holder callback opens the front or back camera
 * according to PhotographActivity.imageType. initCamera then sets orientation, picture size and
 * JPEG output and starts the preview. Touching the preview and calling open both request
 * autofocus, which sets the static ifFoucs flag on success. takePicture reads that flag, the JPEG
 * callback stores the bytes and swaps the activity's buttons, and close releases the camera so
 * initCamera can run again.
 */
package com.jalvirex.mobile.account.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.thinkive.framework.util.ResourceUtil;
import com.jalvirex.mobile.account.activitys.PhotographActivity;
import com.jalvirex.mobile.account.base.State;

import java.io.IOException;
import java.util.List;

public class EditPhotoView extends FrameLayout {
	private SurfaceView photoView = null;
	private SurfaceHolder photoHolder = null;
	private Camera camera;
	/**
	 * Stops initCamera from opening a second camera, and stops close and takePicture from acting
	 * when no preview is running.
	 */
	private boolean isPreview = false;//是否正在预览
	/**
	 * Static, so it is shared by every instance; any successful autofocus sets it, and nothing in
	 * this class sets it back to false.
	 */
	public static boolean ifFoucs = false,ifFirstFoucs = false;
	/**
	 * Values passed to open and initCamera: 1 searches for a front-facing camera, 0 uses the
	 * default Camera.open().
	 */
	private int FRONT_CAMERA = 1,
                BEHIND_CAMERA = 0;
    /**
     * Written at the start of initCamera, before any camera has actually opened.
     */
    public static int cameraType = 0;
    private Context context;
	
	public EditPhotoView(Context context) {
		this(context, null);
    }

	public EditPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater mInflater = LayoutInflater.from(context);
    	// With attachToRoot true, the layout's views become children of this FrameLayout, so
    	// photo_view is found in the returned view.
    	View view = mInflater.inflate(ResourceUtil.getResourceID(context, "layout", "fxc_kh_control_photo_view"), this, true);
    	photoView = (SurfaceView) view.findViewById(ResourceUtil.getResourceID(context, "id", "photo_view"));
    	//触摸自动对焦
    	photoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch starts a new autofocus while a camera exists, and exceptions from it
				// are ignored. Returning false leaves the touch unconsumed.
				if(camera != null){
					try {
						camera.autoFocus(new Camera.AutoFocusCallback(){
							@Override
							public void onAutoFocus(boolean success, Camera camera) {
								if(success){
									ifFoucs = true;
								}
							}
						});
					} catch (Exception e) { }
				}
				return false;
			}
		});
    	photoHolder = photoView.getHolder();
    	// Older Android versions need push buffers for a camera preview surface.
    	photoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    	// The camera is opened only in surfaceCreated, because setPreviewDisplay needs an existing
    	// surface.
    	initPhotoView();
	}
	
	public EditPhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * 初始化view相关事件
	 */
	private void initPhotoView(){
		photoHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {}
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// An imageType of "3" selects the front camera, and any other value selects the
				// back camera.
				if (PhotographActivity.imageType.equals("3")) {
					open(FRONT_CAMERA);
				} else {
					open(BEHIND_CAMERA);
				}
			}
		});
	}
	
	/**
	 * 初始化摄像头
	 */
	@SuppressLint("NewApi")
	private void initCamera(int type) {
		EditPhotoView.cameraType = type;
		// While a preview runs, the call only updates cameraType.
		if(!isPreview){
			try {
				if(type == BEHIND_CAMERA){// 后置摄像头
					try {
						camera = Camera.open();//通过open方法获取相机对象,默认获取后置
					}catch(Throwable e){
						// If opening fails, a toast is shown and camera stays null, so the
						// configuration block below is skipped.
						Toast.makeText(context, "无法启动相机服务", Toast.LENGTH_LONG).show();
					}
					
				} else if(type == FRONT_CAMERA){ //前置摄像头
					// getNumberOfCameras and getCameraInfo need API 9 or later; camera is not
					// assigned if no camera faces front.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        for (int i = 0, count = Camera.getNumberOfCameras(); i < count; i++) {
                            Camera.CameraInfo info = new Camera.CameraInfo();
                            Camera.getCameraInfo(i, info);
                            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                camera = Camera.open(i);
                                break;
                            }
                        }
                    }
				}
				if(camera != null){
					// Rotates the preview by 90 degrees for a portrait display.
					camera.setDisplayOrientation(90);
					Camera.Parameters parameters = camera.getParameters();
					// The saved JPEG rotation is set only for type "3": 270 for the front camera
					// and 90 for the back. Other types keep the default.
					if(PhotographActivity.imageType.equals("3")){
						if (type == FRONT_CAMERA) {
							parameters.setRotation(270);
						} else {
							parameters.setRotation(90);
						}
					}
					
					List<Camera.Size> sizesPic = parameters.getSupportedPictureSizes();
					// Asks CameraUtil for a supported size close to 1024x768.
					Camera.Size size = CameraUtil.getInstance().getPictureSize(sizesPic, 1024, 768);
					parameters.setPictureSize(size.width, size.height);
					
					parameters.setPictureFormat(PixelFormat.JPEG); //让相机接口输出JPEG格式的照片
					// If the camera rejects the parameters, the error is logged and the preview
					// still starts.
					try{
						camera.setParameters(parameters);
					}catch(Exception e){
						e.printStackTrace();
					}
					camera.setPreviewDisplay(photoHolder);//通过surfaceview显示取景画面
					camera.startPreview();
					isPreview = true;
				}
			}catch (IOException e) {
				// setPreviewDisplay throws before isPreview is set, so close does nothing here;
				// the release below frees the camera instead.
				close();
				if(camera != null){
					camera.release();
					camera = null;
				}
			}
		}
	}
	
	
	/**
	 * 打开摄像头并自动对焦
	 */
	public void open(int type) {
		initCamera(type);
		// Any exception from autoFocus is ignored, including when initCamera left camera null.
		try{
			camera.autoFocus(new Camera.AutoFocusCallback(){
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if(success){
						ifFoucs = true;
					}
				}
			});
		}catch(Exception e){}
	}
	
	/**
	 * 关闭相机
	 */
	public void close(){
		if(camera != null && isPreview){
			// Clears the preview callback before stopping and releasing. Resetting camera and
			// isPreview lets a later open start over.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
            isPreview = false;
		}
	}
	
	/**
	 * 相机快门
	 */
	private Camera.ShutterCallback shutterCallback =  new Camera.ShutterCallback() {
		@Override
		public void onShutter() {}
	};
	
	/**
	 * 原始数据回调函数
	 */
	private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {}
	};
	
	/**
	 * JPEG数据回调函数
	 */
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Assumes context is the hosting Activity and that its layout contains these three
			// button ids.
			Button btnOk = (Button) ((Activity)context).findViewById(ResourceUtil.getResourceID(context, "id", "btn_photo_ok")),
				btnCancel = (Button) ((Activity)context).findViewById(ResourceUtil.getResourceID(context, "id", "btn_photo_cancel")),
				btnPhoto = (Button) ((Activity)context).findViewById(ResourceUtil.getResourceID(context, "id", "btn_get_photo"));
			
			// After a capture, the shoot button is hidden and the confirm and cancel buttons
			// appear.
			btnPhoto.setVisibility(View.INVISIBLE);
			btnPhoto.setEnabled(true);
			
			btnOk.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
			
			if (!PhotographActivity.imageType.equals("3")) {
				// Types other than "3" get the landscape drawables.
				btnOk.setBackgroundResource(ResourceUtil.getResourceID(context, "drawable", "fxc_kh_ok_land_draw"));
				btnCancel.setBackgroundResource(ResourceUtil.getResourceID(context, "drawable", "fxc_kh_cancel_land_draw_selector"));
			}
			
			State.getState().setByteImage(data);
			// The preview is paused so the captured frame stays on screen; isPreview stays true.
			EditPhotoView.this.camera.stopPreview();//拍照后暂停预览
			System.gc();
		}
	};

	/**
	 * 根据自动对焦情况对相机进行拍照
	 */
	public void takePicture() {
		if(camera != null && isPreview){
			if (ifFoucs) {
				camera.takePicture(shutterCallback, rawCallback, jpegCallback);
			} else {
			    try{
					// The picture is taken when focusing ends, whether or not it succeeded. If
					// autoFocus throws, the picture is taken at once.
					camera.autoFocus(new Camera.AutoFocusCallback(){
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							camera.takePicture(shutterCallback, rawCallback, jpegCallback);
						}
					});
				}catch (Exception e){
					camera.takePicture(shutterCallback, rawCallback, jpegCallback);
				}
			}
		}
	}
}
