/*
 * Turns one camera preview frame into a saved JPEG. onPreviewFrame reads the NV21 frame at the
 * current preview size and re-encodes it as a JPEG to decode a Bitmap. It then rotates the Bitmap
 * and may mirror it, and for ID-card types 4 and 5 may crop it through the owning activity's
 * clipBitmap. The result is written to the app's private files directory. It then goes either to
 * the optional CameraCallback or, when none was given, back to the caller as a RESULT_OK intent
 * carrying imageType, lastOrientation and filePath. Any failure sets result code 4 and finishes
 * the activity.
 */
package com.jalvirex.mobile.account_pa.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.pingan.paphone.GlobalConstants;
import com.ryg.dynamicload.DLBasePluginActivity;
import com.jalvirex.mobile.account_pa.tools.ImageUtil;
import com.jalvirex.mobile.account_pa.utils.PLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraPreviewCallback implements Camera.PreviewCallback
{
    /**
     * Built from the owning activity's class name, e.g. "CameraFirstHorActivity[Preview]", so log
     * lines show which screen captured the frame.
     */
    private final String TAG;

    /**
     * Receives the result or error. Every path through onPreviewFrame finishes it, except a
     * successful hand-off to the callback.
     */
    private Activity activity;
    private int imageType;
    private int lastOrientation;
    private CameraCallback cameraCallback;

    public CameraPreviewCallback(DLBasePluginActivity activity, int imageType , int lastOrientation){
        // Without a callback, the frame result goes back through setResult and finish.
        this(activity,imageType,lastOrientation,null);
    }

    public CameraPreviewCallback(DLBasePluginActivity activity, int imageType , int lastOrientation,CameraCallback cameraCallback){
        TAG = activity.getClass().getSimpleName()+ "[Preview]";
        PLogger.d(TAG, "imageType:"+imageType+", orientation:"+lastOrientation);
        this.activity = activity;
        this.imageType = imageType;
        this.lastOrientation = lastOrientation;
        this.cameraCallback = cameraCallback;
    }

    public interface CameraCallback{
        void success(File file);
    }


    /**
     * byte[]->JPG->Bitmap->Matrix->Bitmap[拍摄最新]
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        PLogger.d(TAG, "action - onPreviewFrame");
        // The preview size gives the dimensions of the NV21 buffer and of the JPEG rectangle
        // below.
        Camera.Size previewSize = camera.getParameters().getPreviewSize();//获取尺寸,格式转换的时候要用到

        try {
            YuvImage image = new YuvImage(data, ImageFormat.NV21, previewSize.width, previewSize.height, null);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Compresses the full frame at quality 80. Decoding those bytes back yields a Bitmap
            // that can be rotated.
            image.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 80, stream);
            Bitmap previewImage = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            stream.close();

            int degree;
            boolean flipX;
            // For non-ID frames, one camera gives 90 degrees with no mirror, and more than one
            // camera gives 270 degrees mirrored. The choice depends on how many cameras the device
            // has, not on which camera produced the frame.
            if (imageType != 4 && imageType != 5) {
                if(Camera.getNumberOfCameras() == 1){
                    flipX = false;
                    degree = 90;
                } else {
                    //前置摄像头采集图像旋转270度并镜像
                    flipX = true;
                    degree = 270;
                }
            } else {
                // 身份证照片不旋转
                flipX = false;
                degree = 0;
            }

            Bitmap thumbImage = null;
            //旋转图片
            Bitmap rotatedImage = ImageUtil.rotateBitmap(previewImage, degree, flipX);
            // Cropping needs both an ID-card type and screenshotsType "1". An owning activity of
            // any other class leaves thumbImage null, so the whole rotated image is saved.
            if((imageType == 4 || imageType == 5) &&
                    "1".equals(GlobalConstants.screenshotsType)){
                if(activity instanceof CameraActivity){
                    thumbImage = ((CameraActivity)activity).clipBitmap(previewSize,rotatedImage);
                }else if(activity instanceof CameraFirstHorActivity){
                    thumbImage = ((CameraFirstHorActivity)activity).clipBitmap(previewSize,rotatedImage);
                }
            }

            File filePath;
            FileOutputStream fos = null;
            try
            {
                // Stored in app-internal storage under pakh/camera, which is created on first use.
                File photoDir = new File(activity.getApplicationContext().getFilesDir(), "pakh/camera");
                if (!photoDir.exists())
                {
                    photoDir.mkdirs();
                }

                // Names have second precision, so two captures within the same second write to the
                // same file and the later one replaces the earlier.
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss")
                        .format(new Date()) + ".jpg";
                filePath = new File(photoDir,
                        fileName);

                fos = new FileOutputStream(filePath);
                if (thumbImage != null)
                {
                    thumbImage.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                } else
                {
                    rotatedImage.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                }
                fos.flush();
                // Closed here on success. The finally block closes it again for the exception
                // path, and a second close of a FileOutputStream has no effect.
                fos.close();
            }
            catch (Exception e)
            {
                PLogger.w(TAG, "unexpected for getPreViewImage-001", e);
                // Write failures give the caller result code 4, the same code the outer catch
                // uses.
                activity.setResult(4, new Intent());
                activity.finish();
                return;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
                // Bitmaps are released once writing ends, whether or not it succeeded. The
                // isRecycled checks skip any bitmap already released through another reference.
                if (thumbImage != null && !thumbImage.isRecycled()) {
                    thumbImage.recycle();
                }
                if (rotatedImage != null && !rotatedImage.isRecycled()) {
                    rotatedImage.recycle();
                }
                if(previewImage !=null && !previewImage.isRecycled()){
                    previewImage.recycle();
                }
                System.gc();
            }

            PLogger.d(TAG,"----------保存拍照图片 filePath："+filePath.getAbsolutePath());
            // With a callback, this class leaves the activity running and the callback decides
            // what follows. CameraFirstHorActivity and CameraFirstVirActivity both finish in their
            // onSuccess.
            if(cameraCallback!=null){
                cameraCallback.success(filePath);
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("imageType", imageType);
            intent.putExtra("lastOrientation",lastOrientation);
            intent.putExtra("filePath", filePath.getAbsolutePath());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } catch (Exception e) {
            // Catches failures from conversion, rotation or cropping, such as a crop rectangle
            // outside the bitmap, and reports them with result code 4.
            PLogger.e(TAG, "unexpected for getPreViewImage-002", e);
            activity.setResult(4, new Intent());
            activity.finish();
        }
    }
}
