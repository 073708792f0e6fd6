package com.android.dazhihui.util;

import android.graphics.Bitmap;

/**
 * 二维码参数类
 */
class QRCodeInfo {
    String content; // 内容
    /**
     * x, y and inner are in units of the outer frame, not pixels, when scaled by the
     * three-argument drawStyleQRcode.
     */
    int outer, inner, x, y; // 外框值，内码值，二维码所在的x，y
    int point = 300; // 二维码宽度
    Bitmap bg; // 背景图片
    int color; // 背景颜色
    Bitmap logo; // 二维码中间图片
}
