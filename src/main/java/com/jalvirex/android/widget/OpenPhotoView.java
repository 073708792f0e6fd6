/*
 * Shows a live camera preview in a SurfaceView inside this FrameLayout and takes JPEG photos
 * through the android.hardware.Camera API. The first surfaceCreated callback calls open, which
 * posts initCamera to the view's queue; initCamera opens the back or front camera, applies sizes
 * picked by CameraSizeMatcher, attaches the surface and starts preview. takePicture shoots while
 * preview runs, focusing first unless the static ifFocus flag is set. The JPEG callback releases
 * the camera before handing the bytes to the registered OpenJpegCallback, so startPreView is
 * needed to shoot again. Camera failures show a toast and finish the hosting activity.
 */
package com.jalvirex.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.thinkive.framework.util.ResourceUtil;

import java.util.List;

public class OpenPhotoView extends FrameLayout {

	/**
	 * Values accepted by setCamera_Orientation and open; only these two open a camera in
	 * initCamera.
	 */
	public static int BEHIND_CAMERA = 0;
	public static int FRONT_CAMERA = 1;
	/**
	 * Static, so shared by every instance; it is set true after a successful autofocus and is not
	 * cleared anywhere here, letting later takePicture calls skip focusing.
	 */
	public static boolean ifFocus = false;
	private CameraSizeMatcher cameraSizeMatcher;
	/**
	 * The surface and holder of this view.
	 */
	private SurfaceView photoView;
	private SurfaceHolder photoHolder;
	private Context context;
	/**
	 * True from a successful startPreview until close(); it stops initCamera from opening twice
	 * and takePicture from running without preview.
	 */
	private boolean isPreview = false;
	/**
	 * Lets only the first surfaceCreated open the camera; after that, reopening goes through
	 * startPreView.
	 */
	private boolean firstBlood;
	private int camera_orientation = BEHIND_CAMERA;
	
	private OpenJpegCallback myJpegCallback;
	private Camera camera;
	
	public OpenPhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OpenPhotoView(Context context) {
		this(context, null);
	}

	/**
	 * This constructor sets context, inflates the layout and wires the surface callback. The
	 * other two delegate to it.
	 */
	public OpenPhotoView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		int lay = ResourceUtil.getResourceID(context,"layout","fxc_kh_control_photo_view");
		View rootView = inflater.inflate(lay, this, true);
		int photoid = ResourceUtil.getResourceID(context,"id","photo_view");		
		photoView = (SurfaceView) rootView.findViewById(photoid);
		// Every touch requests autofocus; returning false leaves the event for other handlers.
		photoView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				autoFocus();
				return false;
			}
		});
		photoHolder = photoView.getHolder();
		// Push buffers are needed for camera preview on old platform versions; newer versions
		// ignore this setting.
		photoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		photoHolder.setKeepScreenOn(true);
		photoView.setFocusable(true);

		initPhotoView();

	}

	/**
	 * 设置拍照回调
	 */
	public void setMyJpegCallback(OpenJpegCallback myJpegCallback ){
		this.myJpegCallback = myJpegCallback;
	}

	/**
	 * 设置打开摄像头的朝向,默认后置摄像头
	 */
	public void setCamera_Orientation(int orientation){
		this.camera_orientation = orientation;
	}
	private void initPhotoView(){

		firstBlood = true;
		//为photoHolder添加一个回调Callback
		photoHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if(firstBlood){
					open(camera_orientation);
					firstBlood = false;
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				autoFocus();

			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}
		});
	}

	
	/**
	 * Among sizes within 0.2 of the display's width/height ratio, picks the one whose height is
	 * nearest the display height; if none is that close in shape, it picks the nearest height
	 * overall, and on ties the first wins. Example: on a 1920x1080 display (1.778), sizes
	 * 1920x1080 and 1280x720 both match in shape, with height gaps 0 and 360, so 1920x1080 is
	 * chosen. The context must be an Activity, and a null list returns null.
	 */
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes) {
		final double ASPECT_TOLERANCE = 0.2;
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int w = displayMetrics.widthPixels;
		int h = displayMetrics.heightPixels;
		double aspectRatio = (double) w/(double) h;
		if (sizes == null)
			return null;
		Camera.Size preferSize = null;
		double minDiff = Double.MAX_VALUE;
		int targetHeight = h;
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - aspectRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				preferSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}
		if (preferSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					preferSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return preferSize;
	}
	
	private void initCamera(int camera_orientation) {

		// Does nothing while preview is running; close() resets isPreview so a new camera can be
		// opened.
		if (!isPreview) {
			try {
				if(camera_orientation==BEHIND_CAMERA){
					camera = Camera.open();
				}else if(camera_orientation==FRONT_CAMERA){
					// 检查设备是否存在前置摄像头
		    		if(!checkCameraFacingFront()){
		    			Toast.makeText(context, "你的手机没有前置摄像头，无法启动相机服务！", Toast.LENGTH_LONG).show();
		    			if(context instanceof Activity){
		    				((Activity)context).finish();
		    			}
		    			return;
		    		}
				}
				// Parameters are applied before the surface is attached and preview starts;
				// cancelAutoFocus then clears any focus request still pending.
				initCameraParameters(camera_orientation);
				camera.setPreviewDisplay(photoHolder);
				camera.startPreview();
				camera.cancelAutoFocus();
				isPreview = true;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "无法连接相机服务，请检查相机权限", Toast.LENGTH_LONG).show();
				close();
				if(context instanceof Activity){
					((Activity)context).finish();
				}
			}
		}
	}
	
	private void initCameraParameters(int camera_orientation) {
		if (camera != null) {
			Camera.Parameters cameraParameters = camera.getParameters();
			// The back camera keeps display orientation 0. The front camera is turned 90 degrees,
			// or 270 on the two listed models, and its saved JPEG rotation is set to 270.
			if(camera_orientation == BEHIND_CAMERA){
				camera.setDisplayOrientation(0);
			}else{
				if(Build.MODEL.equals("N9180")||Build.MODEL.equals("U9180")){
					camera.setDisplayOrientation(270);
				}else{
					camera.setDisplayOrientation(90);
				}
				cameraParameters.setRotation(270);
			}
			camera.getParameters().getSupportedPreviewSizes();
			cameraSizeMatcher = new CameraSizeMatcher(context);
			// CameraSizeMatcher reads the camera's parameters on its own; its results are copied
			// into this parameter object and take effect only at setParameters below.
			Camera.Size pictue = cameraSizeMatcher.findBestPictureResolution(camera);
			Camera.Size prev = cameraSizeMatcher.findBestPreviewResolution(camera);
			cameraParameters.setPictureSize(pictue.width, pictue.height);
			cameraParameters.setPreviewSize(prev.width, prev.height);
			Log.e("asos", "find best pictureSize:width = " + pictue.width + "height = " + pictue.height);
			Log.e("asos", "find best previewSize:width = " + prev.width + "height = " + prev.height);
			if(cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)){
				cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			Log.e("asos", "Build.Brand:"+Build.BRAND+"FocusMode == "+cameraParameters.getFocusMode());
			cameraParameters.setPictureFormat(ImageFormat.JPEG);
			// If the camera rejects these settings, the exception is only printed and preview
			// still starts.
			try {
				camera.setParameters(cameraParameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 检查设备是否有前置摄像头，有则打开它
	 * @return 是否找到并打开了前置摄像头
	 */
	private boolean checkCameraFacingFront(){
		// Opens the first camera whose facing is front; returns false when there is none or any
		// step throws.
		try {
			int cameraCount = Camera.getNumberOfCameras();
			for(int i = 0; i < cameraCount; i++){
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
	            Camera.getCameraInfo(i, cameraInfo);
	            if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
	            	camera = Camera.open(i);
	            	return true;
	            }
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private void autoFocus() {
		if (camera != null) {
			try {
				camera.autoFocus(
						new Camera.AutoFocusCallback() {
							public void onAutoFocus(boolean success, Camera camera) {
								// Only a successful focus sets ifFocus; a failed attempt leaves
								// the flag unchanged.
								if (success) {
									ifFocus = true;
									camera.cancelAutoFocus();
								}
							}
						}
				);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void open(final int camera_orientation) {
		Log.e("asos", "openPhotoView open");
		// Posting defers opening the camera until the view's queue runs this task, after the
		// current callback returns; autoFocus runs after initCamera finishes.
		this.post(new Runnable() {
			@Override
			public void run() {
				initCamera(camera_orientation);
				autoFocus();
			}
		});
	}
	
	public void close() {
		if (camera != null) {
			Log.e("asos", "openPhotoView close");
			// Preview stops before release, and camera is set to null so autoFocus and takePicture
			// do nothing until the next open.
			camera.setPreviewCallback(null);
			if (isPreview) {
				camera.stopPreview();
				isPreview = false;
			}
			camera.release();
			camera = null;
		}
	}
	
	public void startPreView(){
		open(camera_orientation);

	}

	public void takePicture() {
		if (camera != null && isPreview) {
			try {
				// If focus already succeeded, the picture is taken at once; otherwise focusing
				// runs first and the shot follows in its callback whatever the focus result.
				if (ifFocus) {
					camera.takePicture(shutterCallback, rawCallback,
							jpegCallback);
				} else {
					camera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							camera.takePicture(shutterCallback, rawCallback,
									jpegCallback);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		// 快门
		public void onShutter() {

		}
	};

	private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		// 拍摄的未压缩图像文件
		public void onPictureTaken(byte[] rawPicture, Camera camera) {

		}
	};

	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		// 压缩生成的JPG并且处于缓存中图像的回调文件
		public void onPictureTaken(byte[] jpegPicture, Camera camera) {
			// The camera is released before the receiver runs, so the Camera object passed on is
			// already released and a new shot needs startPreView.
			close();
			if(myJpegCallback != null)
				myJpegCallback.onMyJpegCallback(jpegPicture,camera);

		}
	};
}
