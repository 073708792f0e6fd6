/*
 * Front-camera capture screen. It reads the target path from the fileFullName extra, sets the
 * static CameraView.isBackCamera to false, and passes the path to takePicture. When CameraView
 * calls dispalyPicture, the screen finishes. On confirmation it returns RESULT_OK with that path
 * under TakePictureManager.BEAST_FACE_IMG; otherwise it returns RESULT_CANCELED with no data.
 */
package com.torvora.app.sjkh.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.torvora.app.sjkh.manager.TakePictureManager;

import cn.com.solrinix.kaihu.view.CameraView;

/**
 * 人脸拍照：前置摄像头拍一张照片存到 fileFullName，以 BEAST_FACE_IMG 返回其路径
 */
public class FaceCameraActivity extends Activity implements CameraView.PictureDisplayCallback {

    private String mFileFullName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFileFullName = getIntent().getStringExtra("fileFullName");
        FrameLayout root = new FrameLayout(this);
        // Static flag shared with TakeModelActivity, which sets it to true; it is set here before
        // this CameraView is created.
        CameraView.isBackCamera = false;
        final CameraView cameraView = new CameraView(this);
        cameraView.setDisplayPicture(this);
        root.addView(cameraView);
        Button take = new Button(this);
        take.setText("拍照");
        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block a second capture; the activity ends in the callback, so the
                // button is not re-enabled.
                v.setEnabled(false);
                cameraView.takePicture(mFileFullName);
            }
        });
        root.addView(take, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    @Override
    public void dispalyPicture(Bitmap bitmap, boolean isConfirmOk) {
        if (isConfirmOk) {
            // Returns the path the photo was written to, not the bitmap.
            setResult(RESULT_OK, new Intent().putExtra(TakePictureManager.BEAST_FACE_IMG, mFileFullName));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
