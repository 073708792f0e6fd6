/*
 * Holds at most one camera, opened in surfaceCreated, previewing from surfaceChanged, and released
 * in surfaceDestroyed or when opening fails. takePicture requests a JPEG, writes the bytes to the
 * path, then decodes and rotates them for the callback. The handled failures (no open camera,
 * write error, undecodable data, open error) all go through fail(), so the callback gets either a
 * bitmap with true or null with false.
 */
package cn.com.solrinix.kaihu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相机预览：surface 建好后打开前置或后置摄像头预览，takePicture 把照片存到给定路径，
 * 然后把旋正的照片交给 PictureDisplayCallback；打不开相机或保存失败时回调 (null, false)
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	public interface PictureDisplayCallback {
		void dispalyPicture(Bitmap bitmap, boolean isConfirmOk);
	}

	/** 在创建 CameraView 前设置 */
	public static boolean isBackCamera = true;

	private Camera mCamera;
	private PictureDisplayCallback mCallback;

	public CameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setDisplayPicture(PictureDisplayCallback callback) {
		mCallback = callback;
	}

	public void takePicture(final String path) {
		if (mCamera == null) {
			fail();
			return;
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				FileOutputStream out = null;
				try {
					// The file receives the unrotated JPEG bytes; only the bitmap passed to the
					// callback is turned upright.
					out = new FileOutputStream(path);
					out.write(data);
				} catch (IOException e) {
					fail();
					return;
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException ignored) {
						}
					}
				}
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap == null) {
					fail();
					return;
				}
				Matrix matrix = new Matrix();
				// Fixed rotation per facing, 90 for back and 270 for front; a 640x480 capture
				// therefore becomes a 480x640 bitmap.
				matrix.postRotate(isBackCamera ? 90 : 270);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				if (mCallback != null) {
					mCallback.dispalyPicture(bitmap, true);
				}
			}
		});
	}

	private void fail() {
		if (mCallback != null) {
			mCallback.dispalyPicture(null, false);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		int facing = isBackCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		Camera.CameraInfo info = new Camera.CameraInfo();
		try {
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == facing) {
					mCamera = Camera.open(i);
					break;
				}
			}
			if (mCamera == null) {
				// Falls back to the default camera if no camera has the wanted facing;
				// Camera.open() can return null, and the next line then throws into the catch.
				mCamera = Camera.open();
			}
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
			release();
			fail();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera != null) {
			// Preview starts only here, once the surface has a size; stopping first lets each size
			// change restart it.
			mCamera.stopPreview();
			mCamera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

	private void release() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
