/*
 * Ties camera preview setup and teardown to the preview surface's lifecycle. When the surface is
 * created it picks preview and picture sizes by image type, applies JPEG output, focus mode and
 * display rotation, and starts the preview. Types 4 and 5 share one set of cached sizes in shared
 * preferences, and type 3 uses another set with "Vir" keys. Each set is computed the first time
 * from the camera's supported sizes, fitted to the surface by
 * CameraCommonUtil.getOptimalPreviewSize. When the surface is destroyed it stops the preview and
 * releases the camera it was given.
 */
package com.jalvirex.mobile.account_pa.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pingan.paphone.utils.SharedPrefUtils;
import com.jalvirex.mobile.account_pa.utils.PLogger;

import java.util.List;

public class HolderCallback implements SurfaceHolder.Callback {
    private final String TAG;
    private Activity activity;
    private Camera camera;

    /**
     * True only after startPreview succeeds; if setup failed, surfaceDestroyed releases the camera
     * without calling stopPreview.
     */
    private boolean isPreview;

    private SurfaceView surfaceview;

    private int cameraType;

    private int imageType;

    public HolderCallback(Activity activity, SurfaceView surfaceview, Camera camera, int cameraType, int imageType) {
        // Log tag built from the hosting activity's class name, e.g. "CameraVirActivity[Holder]".
        TAG = activity.getClass().getSimpleName() + "[Holder]";
        PLogger.d(TAG, "cameraType:" + cameraType + ", imageType:" + imageType);
        this.activity = activity;
        this.surfaceview = surfaceview;
        this.camera = camera;
        this.cameraType = cameraType;
        this.imageType = imageType;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        PLogger.d(TAG, "action - surfaceCreated");
        // Without a camera the activity finishes with result code 4 and an empty intent, which
        // tells the caller the camera could not be opened.
        if (camera == null) {
            surfaceview = null;
            activity.setResult(4, new Intent());
            activity.finish();
            return;
        }
        try {
            Camera.Parameters parameter = camera.getParameters();
            // 预览画面大小
            int previesWidth = 1440;
            int previesHeight = 1080;
            int pictureWidth = 1280;
            int pictureHeight = 768;
            int degree = 0;

            if (imageType == 4 || imageType == 5) {

                // Missing preferences read as 0, and 0 marks the cache as unset.
                int tPrevWidth = SharedPrefUtils.getInt(activity, "prevWidth", 0);
                int tPrevHeight = SharedPrefUtils.getInt(activity, "prevHeight", 0);
                int tPictureWidth = SharedPrefUtils.getInt(activity, "pictureWidth", 0);
                int tPictureHeight = SharedPrefUtils.getInt(activity, "pictureHeight", 0);

                // All four cached values must be non-zero to be reused; a single zero triggers a
                // full recompute.
                if (tPrevWidth == 0 || tPrevHeight == 0 || tPictureHeight == 0 || tPictureWidth == 0) {
                    // Mi4 使用固定尺寸 1440×1080
                    if (Build.MODEL.contains("MI 4")
                            && (imageType == 4 || imageType == 5)) {
                        previesWidth = 1440;
                        previesHeight = 1080;
                    } else {
                        // 根据屏幕的大小
                        PLogger.i(TAG,
                                "mSurfaceview.getWidth()=" + surfaceview.getWidth()
                                        + "    mSurfaceview.getHeight()=" + surfaceview.getHeight()
                                        + "   ratio="
                                        + (double) surfaceview.getWidth()
                                        / (double) surfaceview.getHeight());

                        List<Camera.Size> list = parameter.getSupportedPreviewSizes();
                        for (int i = 0, size = list.size(); i < size; i++) {
                            PLogger.d(TAG,
                                    "SupportedPreviewSizes : " + list.get(i).width + "x"
                                            + list.get(i).height + "   ratio="
                                            + (double) list.get(i).width / (double) list.get(i).height);
                        }
                        // Matches against the surface's own width and height, with 0.1 as the
                        // helper's last argument.
                        Camera.Size previewSize = CameraCommonUtil.getOptimalPreviewSize(list,
                                surfaceview.getWidth(), surfaceview.getHeight(), 0.1);

                        previesWidth = previewSize.width;
                        previesHeight = previewSize.height;

                        List<Camera.Size> mSizes = parameter.getSupportedPictureSizes();

                        for (int i = 0; i < mSizes.size(); i++) {
                            PLogger.d(TAG,
                                    "SupportedPictureSizes : " + mSizes.get(i).width + "x"
                                            + mSizes.get(i).height + "   ratio="
                                            + (double) mSizes.get(i).width / (double) mSizes.get(i).height);
                        }

                        // The picture size is picked by the same helper against the same surface
                        // dimensions, so the saved photo's shape follows the screen rather than
                        // the preview list.
                        Camera.Size optionPictureSize = CameraCommonUtil.getOptimalPreviewSize(mSizes,
                                surfaceview.getWidth(), surfaceview.getHeight(), 0.1);

                        pictureWidth = optionPictureSize.width;
                        pictureHeight = optionPictureSize.height;
                    }
                    // Caches the result, so later launches skip the size search; these keys are
                    // separate from the type 3 keys.
                    SharedPrefUtils.putInt(activity, "prevWidth", previesWidth);
                    SharedPrefUtils.putInt(activity, "prevHeight", previesHeight);
                    SharedPrefUtils.putInt(activity, "pictureWidth", pictureWidth);
                    SharedPrefUtils.putInt(activity, "pictureHeight", pictureHeight);

                } else {
                    previesWidth = tPrevWidth;
                    previesHeight = tPrevHeight;
                    pictureWidth = tPictureWidth;
                    pictureHeight = tPictureHeight;
                }

            } else if (imageType == 3) {

                // 竖屏

                int tPrevWidth = SharedPrefUtils.getInt(activity, "prevWidthVir", 0);
                int tPrevHeight = SharedPrefUtils.getInt(activity, "prevHeightVir", 0);
                int tPictureWidth = SharedPrefUtils.getInt(activity, "pictureWidthVir", 0);
                int tPictureHeight = SharedPrefUtils.getInt(activity, "pictureHeightVir", 0);

                // Same cache-or-compute scheme as types 4 and 5, but under the "Vir" keys, so the
                // sizes for each type group do not overwrite each other.
                if (tPrevWidth == 0 || tPrevHeight == 0 || tPictureHeight == 0 || tPictureWidth == 0) {

                    if (Build.MODEL.contains("MI 4")
                            && (imageType == 4 || imageType == 5)) {
                        previesWidth = 1440;
                        previesHeight = 1080;
                    } else {
                        // 根据屏幕的大小
                        PLogger.d(TAG,
                                "mSurfaceview.getWidth()=" + surfaceview.getWidth()
                                        + "    mSurfaceview.getHeight()=" + surfaceview.getHeight()
                                        + "   ratio="
                                        + (double) surfaceview.getWidth()
                                        / (double) surfaceview.getHeight());

                        List<Camera.Size> list = parameter.getSupportedPreviewSizes();
                        for (int i = 0, size = list.size(); i < size; i++) {
                            PLogger.d(TAG,
                                    "SupportedPreviewSizes : " + list.get(i).width + "x"
                                            + list.get(i).height + "   ratio="
                                            + (double) list.get(i).width / (double) list.get(i).height);
                        }
                        // Height and width are swapped here. A 1080×1920 portrait surface is
                        // matched as 1920×1080, the landscape form that camera sizes usually take.
                        Camera.Size previewSize = CameraCommonUtil.getOptimalPreviewSize(list,
                                surfaceview.getHeight(), surfaceview.getWidth(), 0.1);

                        previesWidth = previewSize.width;
                        previesHeight = previewSize.height;

                        List<Camera.Size> mSizes = parameter.getSupportedPictureSizes();

                        for (int i = 0; i < mSizes.size(); i++) {
                            PLogger.d(TAG,
                                    "SupportedPictureSizes : " + mSizes.get(i).width + "x"
                                            + mSizes.get(i).height + "   ratio="
                                            + (double) mSizes.get(i).width / (double) mSizes.get(i).height);
                        }

                        // Uses the same swapped dimensions as the preview choice, so both sizes
                        // aim at the same aspect ratio.
                        Camera.Size optionPictureSize = CameraCommonUtil.getOptimalPreviewSize(mSizes,
                                surfaceview.getHeight(), surfaceview.getWidth(), 0.1);

                        pictureWidth = optionPictureSize.width;
                        pictureHeight = optionPictureSize.height;
                    }

                    SharedPrefUtils.putInt(activity, "prevWidthVir", previesWidth);
                    SharedPrefUtils.putInt(activity, "prevHeightVir", previesHeight);
                    SharedPrefUtils.putInt(activity, "pictureWidthVir", pictureWidth);
                    SharedPrefUtils.putInt(activity, "pictureHeightVir", pictureHeight);

                } else {
                    previesWidth = tPrevWidth;
                    previesHeight = tPrevHeight;
                    pictureWidth = tPictureWidth;
                    pictureHeight = tPictureHeight;
                }
            } else {
                previesWidth = 0;
                previesHeight = 0;
                pictureWidth = 0;
                pictureHeight = 0;
            }

            // Values are only recorded on the parameters object here; the camera receives them
            // when setParameters is called below.
            parameter.setPreviewSize(previesWidth, previesHeight);
            parameter.setPictureSize(pictureWidth, pictureHeight);
            PLogger.i(TAG, "previewSize:" + previesWidth + "    "
                    + previesHeight);
            PLogger.i(TAG, "pictureSizes: " + pictureWidth + "    "
                    + pictureHeight);
            PLogger.i(TAG, "camera is null:" + (camera == null));

            // 生成图片的格式
            parameter.setPictureFormat(ImageFormat.JPEG);
            // Quality is on the 1–100 scale, so 80 trades some detail for smaller JPEG files.
            parameter.setJpegQuality(80);

            // Continuous-picture focus is requested only for types 4 and 5; type 3 keeps the
            // camera's default focus mode.
            if (imageType == 4 || imageType == 5) {
                // 自动聚焦
                parameter.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            // 设置相机参数
            camera.setParameters(parameter);
            // 是否旋转
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                // Portrait needs a 90° turn because camera output is landscape. This rotates only
                // the on-screen preview, not the frame bytes that preview callbacks receive.
                degree = 90;
            } else {
                degree = 0;
            }
            camera.setDisplayOrientation(degree);
            // The display must be attached before startPreview, or the preview has nowhere to
            // render.
            camera.setPreviewDisplay(holder); // 设置显示的holder
            camera.startPreview(); // 开始预览
            // Sensor type 2 skips cancelAutoFocus; every other type clears any pending autofocus
            // once preview has started.
            if (cameraType != 2) {
                camera.cancelAutoFocus();
            }
            isPreview = true;
        } catch (Exception e) {
            // Any failure during setup, including a rejected size, closes the activity without
            // setting a result here.
            PLogger.w(TAG, "unexpected for surfaceCreated 002", e);
            activity.finish();

        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        PLogger.d(TAG, "action - surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        PLogger.d(TAG, "action - surfaceDestroyed");
        // Clearing the field after release makes a repeated destroy call a no-op.
        if (camera != null) {
            if (isPreview) {
                camera.stopPreview(); // 停止预览
                isPreview = false;
            }
            // The camera is released after stopPreview, so another component can open it once this
            // surface is gone.
            camera.release(); // 释放相机
            camera = null;
        }
    }
}
