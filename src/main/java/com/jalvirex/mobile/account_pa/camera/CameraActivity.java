/*
 * Camera activity whose clipBitmap crops a captured image to the viewfinder region inside fixed
 * margins.
 */
package com.jalvirex.mobile.account_pa.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;

/**
 * 证件照拍照页面：与 CameraVirActivity 相同的拍照流程（结果以 setResult 返回），
 * 截图方式为 1 时只保留取景框内的区域
 */
public class CameraActivity extends CameraVirActivity {

    /** 取景框四周留出的比例：左右各 10%，上下各 15% */
    private static final double MARGIN_X = 0.1;
    private static final double MARGIN_Y = 0.15;

    /**
     * 按取景框裁剪图片
     */
    public Bitmap clipBitmap(Camera.Size size, Bitmap oriBitmap) {
        int width = oriBitmap.getWidth();
        int height = oriBitmap.getHeight();
        int left = (int) (width * MARGIN_X);
        int top = (int) (height * MARGIN_Y);
        // The same margin is cut from both sides: a 1000x800 image gives left 100, top 120 and an
        // 800x560 crop.
        return Bitmap.createBitmap(oriBitmap, left, top, width - 2 * left, height - 2 * top);
    }
}
