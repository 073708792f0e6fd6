/*
 * Picks camera picture and preview sizes from the supported lists and takes a still photo with the
 * camera that the video capture engine currently holds. takePicture is the entry point. It checks
 * the call state and a click guard, and recomputes the target picture size into shared static
 * fields only when the camera index or requested width has changed. It then autofocuses, applies
 * that size and captures; on a worker thread it restarts preview and hands the decoded bitmap to
 * the native engine. Three of the four size searches keep only entries whose width-to-height
 * ratio, truncated to two decimals, lies between 1.32 and 1.34, and all four nearest-width
 * searches let later entries win ties.
 */
package com.pingan.pavideo.main.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.pingan.pavideo.crash.utils.LogM;
import com.pingan.pavideo.jni.LDEngineDemo;
import com.pingan.pavideo.main.PAVideoSdkApiManager;

import java.util.List;

import org.webrtc.videoengine.VideoCaptureAndroid;

public class CameraUtils {

    static String TAG = "CameraUtils";


    public static final int LEVEL_640 = 0;
    public static final int LEVEL_2000 = 1;
    public static final int LEVEL_PROXIMAT = 2;
    public static final int LEVEL_MAX = 3;

    /**
     * Guards takePicture against re-entry: it is cleared before autofocus starts and set back to
     * true on each completion or exception path handled here, so a call made in between returns at
     * once.
     */
    public static boolean enableClick = true;

    /**
     * The picture size that the autofocus callback applies. Both calculateCameraParams overloads
     * write it, and the width overload leaves it unchanged when no supported size passes its ratio
     * filter.
     */
    static int approximatWidth = 0;
    static int approximatHeight = 0;
    /**
     * Results of the Context overload: the largest supported width, the sizes nearest to 640 and
     * 2000 wide, and the screen dimensions that the nearest-to-screen search compares against.
     */
    private static int maxSizeWidth;
    private static int maxSizeHeight;
    private static int l640Width;
    private static int l640Height;
    private static int l2000Width;
    private static int l2000Height;
    private static int widthPixels;
    private static int heightPixels;

    /**
     * Camera index and width used for the last size calculation. With start values of -1 and 0,
     * the first takePicture recomputes unless getCameraIndex returns -1 and the width is 0.
     */
    private static int currentCameraIndex = -1;
    private static int currentWidth;

    /* 前置和后置摄像头判断 需要在设备sdk>=9才可以实现 */

    private static boolean checkCameraFacing(int facing) {
        // Camera info queries need API level 9, so older devices report no camera of either
        // facing.
        if (getSdkVersion() < 9) {
            return false;
        }
        final int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();

        // Stops at the first camera with the requested facing; with zero cameras the loop doesn't
        // run and false is returned.
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (facing == info.facing) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasBackFacingCamera() {
        // 0 and 1 are the values of CameraInfo.CAMERA_FACING_BACK and CAMERA_FACING_FRONT.
        final int CAMERA_FACING_BACK = 0;
        return checkCameraFacing(CAMERA_FACING_BACK);
    }

    public static boolean hasFrontFacingCamera() {
        final int CAMERA_FACING_FRONT = 1;
        return checkCameraFacing(CAMERA_FACING_FRONT);
    }


    // 得到安卓的API的版本号
    private static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }


    // 查找前置摄像头
    public static int FindFrontCamera() {
        // Returns the index of the first front camera, or -1 when there is none; unlike
        // checkCameraFacing, there is no API-level check here.
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras(); // get cameras number

        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                return camIdx;
            }
        }
        return -1;
    }

    // 查找后置摄像头
    public static int FindBackCamera() {
        // Same scan as FindFrontCamera, but for the back facing, again returning -1 when none is
        // found.
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras(); // get cameras number

        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // 代表摄像头的方位，CAMERA_FACING_FRONT前置
                // CAMERA_FACING_BACK后置
                return camIdx;
            }
        }
        return -1;
    }


    /**
     * 拍照
     */
    public static void takePicture(final int proximatWidth) {
        Log.e(TAG, "takePicture Thread : " + Thread.currentThread().getName());
        // Capture only proceeds when the SDK manager reports call state 2.
        if (PAVideoSdkApiManager.getCallState() != 2) {
            return;
        }
        if (!enableClick) {
            LogM.d(TAG, "重复点击,中断操作。");
            return;
        }
        // Uses whatever camera the WebRTC capture class currently holds; this method never opens
        // or releases it.
        Camera camera = VideoCaptureAndroid.cameraCurrent;
        if (camera == null) {
            LogM.e(TAG, "takePicture camera=null  ");
            return;
        }
        enableClick = false;
        // The size search is cached. It runs only when the active camera or the requested width
        // differs from the last call, so repeating takePicture(1280) on the same camera reuses
        // approximatWidth and approximatHeight.
        if ((currentCameraIndex != PAVideoSdkApiManager.getCameraIndex() || proximatWidth != currentWidth)) {
            currentCameraIndex = PAVideoSdkApiManager.getCameraIndex();
            currentWidth = proximatWidth;
            calculateCameraParams(camera, proximatWidth);
        }
        try {
        // autoFocus can throw RuntimeException; the outer catch restores enableClick before
        // rethrowing, so the guard isn't left closed.
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, final Camera camera) {

                try {
                    Log.e(TAG, "takePicture onAutoFocus Thread : " + Thread.currentThread().getName());
                    Log.e(TAG, "onAutoFocus--success=" + success);
                    android.hardware.Camera.Parameters params = camera.getParameters();
                    if (params != null) {
                        try {
                            // The size is applied only after focus completes. If setParameters
                            // fails, the exception is logged and the picture is still taken at the
                            // camera's current size.
                            params.setPictureSize(approximatWidth, approximatHeight);
                            LogM.d(TAG, "takePicture--autofocus--" + approximatWidth + ",," + approximatHeight);
                            camera.setParameters(params);
                        } catch (Exception e) {
                            LogM.e(TAG, "takePicture--autofocus-Exception", e);
                            e.printStackTrace();
                        }
                    }
                    // Only the JPEG callback is passed, so data holds the encoded image bytes.
                    camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(final byte[] data, final Camera camera01) {
                            Log.e(TAG, "takePicture onPictureTaken Thread : " + Thread.currentThread().getName());
                            // Restarting preview and decoding run on a fresh thread rather than on
                            // the callback's thread; preview must be restarted because taking a
                            // picture stops it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        camera01.cancelAutoFocus();
                                        camera01.startPreview();
                                        Bitmap bitmap = BitmapUtils.decodeToBitmap(data);
                                        // The bitmap goes to the native engine with code 25, and
                                        // the guard reopens only after this hand-off.
                                        LDEngineDemo.outputAVCallStatus(25, bitmap);
                                        enableClick = true;
                                    } catch (Exception e) {
                                        enableClick = true;
                                        LogM.e(TAG, "takePicture--onPictureTaken-Exception", e);
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    });
                } catch (Exception e) {
                    // Any failure inside the focus callback, including from camera.takePicture,
                    // reopens the guard so later calls are not blocked.
                    enableClick = true;
                    e.printStackTrace();
                }

            }
        });
        } catch (RuntimeException e) {
            enableClick = true;
            throw e;
        }

    }


    /**
     * 初始化拍照时所需的各项参数
     *
     * @param context
     */
    private static void initResolutionParams(Context context) {
        // Reads the default display's metrics for screen width and height, and zeroes every
        // computed size so results from an earlier calculation don't carry over.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        widthPixels = outMetrics.widthPixels;
        heightPixels = outMetrics.heightPixels;
        maxSizeWidth = 0;
        maxSizeHeight = 0;
        approximatWidth = 0;
        approximatHeight = 0;
        l640Width = 0;
        l640Height = 0;
        l2000Width = 0;
        l2000Height = 0;
    }

    private static void calculateCameraParams(Context context, Camera camera) {
        if (camera == null) {
            return;
        }
        // Must run first, because the loop compares against widthPixels and relies on the zeroed
        // maximum.
        initResolutionParams(context);
        List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
        // The three deltas are seeded from the first supported size, so that entry always matches,
        // since its delta equals the seed; no aspect-ratio filter applies in this overload.
        int deltaValue = Math.abs(sizes.get(0).width - widthPixels);
        int delta640 = Math.abs(sizes.get(0).width - 640);
        int delta2000 = Math.abs(sizes.get(0).width - 2000);

        for (int i = 0, count = sizes.size(); i < count; i++) {
            Log.e(TAG, "w: " + sizes.get(i).width + "   h:" + sizes.get(i).height);
            // The strict > keeps the first size of the largest width, while the nearest-width
            // checks use >= and <= so later entries win ties.
            if (sizes.get(i).width > maxSizeWidth) {
                maxSizeWidth = sizes.get(i).width;
                maxSizeHeight = sizes.get(i).height;
            }

            // Example: widths 640, 1280 and 1920 on a 1080-pixel-wide screen give deltas 440, 200
            // and 840, so 1280 is chosen; against 2000 the deltas are 1360, 720 and 80, so 1920 is
            // picked.
            int dTemp = Math.abs(sizes.get(i).width - widthPixels);
            if (deltaValue >= dTemp) {
                deltaValue = dTemp;
                approximatWidth = sizes.get(i).width;
                approximatHeight = sizes.get(i).height;
            }

            int d640 = Math.abs(sizes.get(i).width - 640);
            if (d640 <= delta640) {
                delta640 = d640;
                l640Width = sizes.get(i).width;
                l640Height = sizes.get(i).height;
            }

            int d2000 = Math.abs(sizes.get(i).width - 2000);
            if (d2000 <= delta2000) {
                delta2000 = d2000;
                l2000Width = sizes.get(i).width;
                l2000Height = sizes.get(i).height;
            }
        }

        LogM.i("tagparams", "widthPixels:" + widthPixels + "   heightPixels: " + heightPixels);

        LogM.i("tagparams", "maxSizeWidth:" + maxSizeWidth + "   maxSizeHeight: " + maxSizeHeight);

        LogM.i("tagparams", "approximatWidth:" + approximatWidth + "   approximatHeight: " + approximatHeight);

        LogM.i("tagparams", "l640Width:" + l640Width + "   l640Height: " + l640Height);

        LogM.i("tagparams", "l2000Width:" + l2000Width + "   l2000Height: " + l2000Height);

    }

    private static void calculateCameraParams(Camera camera, int proximatWidth) {
        LogM.d(TAG, "calculateCameraParams--proximatWidth=" + proximatWidth);

        List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
        // Starting at Integer.MAX_VALUE lets the first size that passes the ratio filter be taken;
        // if none passes, approximatWidth and approximatHeight keep their earlier values.
        int deltaValue = Integer.MAX_VALUE;

        for (int i = 0, count = sizes.size(); i < count; i++) {
            // The ratio is truncated to two decimals. 640x480 gives 1.3333, which becomes 133 and
            // then 1.33, so it is kept; 1280x720 gives 1.77 and is skipped, leaving only sizes
            // near 4:3.
            double ratio = (int) (((double) sizes.get(i).width / (double) sizes.get(i).height) * 100) / 100.0;
            if (ratio > 1.34 || ratio < 1.32) {
                continue;
            }
            Log.d(TAG, "calculateCameraParams-pic-after-w: " + sizes.get(i).width + "   h:" + sizes.get(i).height);

            int dTemp = Math.abs(sizes.get(i).width - proximatWidth);
            // With >=, a later size at the same distance replaces an earlier one; for example, a
            // target of 1000 with widths 960 and 1040 picks 1040.
            if (deltaValue >= dTemp) {
                deltaValue = dTemp;
                approximatWidth = sizes.get(i).width;
                approximatHeight = sizes.get(i).height;
            }
        }
        LogM.d(TAG, "approximatWidth:" + approximatWidth + "   approximatHeight: " + approximatHeight);

    }

    public static Camera.Size getProximatPictureSizes(Camera camera, int proximalWidth) {
        LogM.d(TAG, "getProximatPictureSizes--proximalWidth=" + proximalWidth);
        // Uses the same ratio filter and nearest-width search as calculateCameraParams, but
        // returns the matching Size itself and writes no shared state. It returns null when no
        // supported picture size passes the filter.
        Camera.Size size = null;
        List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
        int deltaValue = Integer.MAX_VALUE;

        for (int i = 0, count = sizes.size(); i < count; i++) {
            double ratio = (int) (((double) sizes.get(i).width / (double) sizes.get(i).height) * 100) / 100.0;
            if (ratio > 1.34 || ratio < 1.32) {
                continue;
            }

            int dTemp = Math.abs(sizes.get(i).width - proximalWidth);
            if (deltaValue >= dTemp) {
                deltaValue = dTemp;
                size = sizes.get(i);
            }
        }

        return size;
    }

    public static Camera.Size getProximatPreviewSizes(Camera camera, int proximalWidth) {
        LogM.d(TAG, "getProximatPreviewSizes--proximalWidth=" + proximalWidth);
        // Preview-size counterpart of getProximatPictureSizes that searches
        // getSupportedPreviewSizes; it returns null when no preview size has a ratio between 1.32
        // and 1.34.
        Camera.Size size = null;
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        int deltaValue = Integer.MAX_VALUE;

        for (int i = 0, count = sizes.size(); i < count; i++) {
            double ratio = (int) (((double) sizes.get(i).width / (double) sizes.get(i).height) * 100) / 100.0;
            if (ratio > 1.34 || ratio < 1.32) {
                continue;
            }

            int dTemp = Math.abs(sizes.get(i).width - proximalWidth);
            if (deltaValue >= dTemp) {
                deltaValue = dTemp;
                size = sizes.get(i);
            }
        }

        return size;
    }
}
