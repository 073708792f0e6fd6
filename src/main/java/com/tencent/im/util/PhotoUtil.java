/*
 * Gets a picture from the camera or gallery, then hands it to the system crop activity and tells
 * an UploadListener whether a cropped file was written. takePhoto or takeGallery first calls
 * prepare, which stores the listener and both file paths in fields the later steps read. The host
 * must pass its onActivityResult calls here, where a camera or gallery result starts the crop and
 * the crop result ends the flow. A new call replaces those fields, so one flow is tracked at a
 * time.
 */
package com.tencent.im.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Takes a picture with the camera (request 14) or from the gallery (request 13), then crops it
 * (request 15) into a file beside the given temporary one, of the given size at most.
 */
public class PhotoUtil {
    /**
     * These codes come back through the host's onActivityResult, so the host must not use 13, 14
     * or 15 for its own requests.
     */
    private static final int REQUEST_GALLERY = 13;
    private static final int REQUEST_CAMERA = 14;
    private static final int REQUEST_CROP = 15;

    public interface UploadListener {
        void uploadEnd(boolean upload);
    }

    private final Activity activity;
    private final Fragment fragment;
    private final int outputWidth;
    private final int outputHeight;
    private File photoFile;
    private File cropFrontalPhotoFile;
    private UploadListener listener;

    public PhotoUtil(Activity activity, Fragment fragment) {
        this(activity, fragment, 500, 500);
    }

    public PhotoUtil(Activity activity, Fragment fragment, int outputWidth, int outputHeight) {
        this.activity = activity;
        this.fragment = fragment;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }

    public File getCropFrontalPhotoFile() {
        return cropFrontalPhotoFile;
    }

    public void takePhoto(String tempFilePath, UploadListener listener) {
        prepare(tempFilePath, listener);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        start(camera, REQUEST_CAMERA);
    }

    public void takeGallery(String tempFilePath, UploadListener listener) {
        prepare(tempFilePath, listener);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, for any of the three requests, such as the user backing out, ends the
        // flow with false.
        if (resultCode != Activity.RESULT_OK) {
            if (listener != null) {
                listener.uploadEnd(false);
            }
            return;
        }
        if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            crop(data.getData());
        } else if (requestCode == REQUEST_CAMERA && photoFile != null) {
            crop(Uri.fromFile(photoFile));
        } else if (requestCode == REQUEST_CROP && listener != null) {
            listener.uploadEnd(cropFrontalPhotoFile != null && cropFrontalPhotoFile.exists());
        }
    }

    private void prepare(String tempFilePath, UploadListener listener) {
        this.listener = listener;
        photoFile = new File(tempFilePath);
        File dir = photoFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The crop goes beside the temporary file, e.g. "/x/tmp/a.jpg" gives "/x/tmp/crop_a.jpg";
        // with no parent folder, File(null, name) makes the path relative.
        cropFrontalPhotoFile = new File(dir, "crop_" + photoFile.getName());
    }

    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", outputWidth);
        intent.putExtra("outputY", outputHeight);
        intent.putExtra("scale", true);
        // With return-data off, the crop is written to EXTRA_OUTPUT instead of being returned in
        // the intent, which is why the crop result is judged by the file existing.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFrontalPhotoFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        start(intent, REQUEST_CROP);
    }

    private void start(Intent intent, int requestCode) {
        // The fragment is preferred so that its own onActivityResult gets the result; with
        // neither, nothing is started.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
