/*
 * Sets up the camera preview as a SurfaceView's surface goes through its lifecycle. On creation it
 * applies focus, preview size and a 90-degree display rotation, on change it attaches the surface
 * and starts the preview, and on destruction it unregisters itself. The camera and size come from
 * the constructor, and the focus choice reads RecorderManager's static camera index.
 */
package com.pingan.pavideo.main.videorecoder;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.pingan.pavideo.crash.utils.LogM;

import java.io.IOException;

/**
 * SurfaceHolder监听器
 *
 */
public class MySurfaceHolderCallback implements SurfaceHolder.Callback {
	private final String TAG = "MySurfaceHolderCallback";
	private Camera mCamera;
	private SurfaceHolder mSurfaceHolder;
	public static boolean temp;

	private int mWidth;
	private int mHeight;

	public MySurfaceHolderCallback(Camera camera, int width, int height) {
		mCamera = camera;
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogM.i(TAG, "surfaceCreated--" + holder + "---mCamera=" + mCamera);
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			// Camera index 1 keeps its default focus mode; any other index gets continuous focus.
			if (RecorderManager.index != 1) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			parameters.setPreviewSize(mWidth, mHeight);
			mCamera.setParameters(parameters);

			mCamera.setDisplayOrientation(90);
		} catch (Exception e) {
			LogM.e(TAG, "surfaceCreated-Exception-" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogM.i(TAG, "surfaceChanged--" + holder);
		LogM.i(TAG, "surfaceChanged-2-" + holder.getSurface());
		try { 
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			LogM.e(TAG, "surfaceChanged-IOException-" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogM.i(TAG, "surfaceDestroyed--" + holder);
		// After removing itself, the callback sets nothing up on a new surface until it is
		// re-added, as RecorderManager.restartPreview does.
		holder.removeCallback(this);
	}
}
