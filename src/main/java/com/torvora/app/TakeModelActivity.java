/*
 * Shows a full-screen back-camera preview built in code, with two buttons along the bottom. "拍照"
 * passes the path from the PARAM_NAME extra to CameraView.takePicture. CameraView then calls
 * dispalyPicture, which finishes with RESULT_OK or RESULT_CANCELED depending on isConfirmOk. "扫描"
 * also returns RESULT_OK, but with the boolean extra scanner set to true. The caller must
 * therefore check that extra to tell a scan request from a taken photo.
 */
package com.torvora.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.solrinix.kaihu.view.CameraView;

/**
 * 拍照识别证件：预览后拍一张照片存到 PARAM_NAME 给出的路径并返回 RESULT_OK；
 * 选“扫描”则带 scanner 返回，回到实时扫描
 */
public class TakeModelActivity extends Activity implements CameraView.PictureDisplayCallback {

    /**
     * Intent extra key for the file path the photo is written to; it is passed straight to
     * takePicture.
     */
    public static final String PARAM_NAME = "path";

    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPath = getIntent().getStringExtra(PARAM_NAME);

        FrameLayout root = new FrameLayout(this);
        // isBackCamera is a static field, shared by every CameraView. FaceCameraActivity sets it
        // to false, so it is set to true here before this view is built.
        CameraView.isBackCamera = true;
        final CameraView cameraView = new CameraView(this);
        cameraView.setDisplayPicture(this);
        root.addView(cameraView);

        LinearLayout buttons = new LinearLayout(this);
        Button scan = new Button(this);
        scan.setText("扫描");
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("scanner", true));
                finish();
            }
        });
        Button take = new Button(this);
        take.setText("拍照");
        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot start another capture. It is never re-enabled,
                // because the activity finishes in the dispalyPicture callback.
                v.setEnabled(false);
                cameraView.takePicture(mPath);
            }
        });
        buttons.addView(scan);
        buttons.addView(take);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL);
        root.addView(buttons, lp);
        setContentView(root);
    }

    @Override
    public void dispalyPicture(Bitmap bitmap, boolean isConfirmOk) {
        // Returns an empty Intent; the caller reads the image from the path it supplied.
        setResult(isConfirmOk ? RESULT_OK : RESULT_CANCELED, new Intent());
        finish();
    }
}
