/*
 * Integer codes for the three camera modes: photo, video recording and code scanning.
 */
package com.ralviro.sdk.core.camera2.mode;

public final class Constant {
    // 拍照
    public static final int MODE_CAMERA = 1;
    // 摄像
    public static final int MODE_VIDEO_RECORD = 2;
    // 扫码
    public static final int MODE_QR = 3;
}
