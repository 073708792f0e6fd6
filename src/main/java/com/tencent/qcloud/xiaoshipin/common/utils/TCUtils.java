/*
 * Stateless helpers for the short-video screens. They map the active connection to one of five
 * network codes, turn a second count into a clock string, and cut a bitmap into a centred circle.
 * Each method works only on its arguments and, where a Context is passed, on system services.
 */
package com.tencent.qcloud.xiaoshipin.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * 短视频模块的通用工具
 */
public class TCUtils {

    public static final int NETTYPE_NONE = 0;
    public static final int NETTYPE_WIFI = 1;
    public static final int NETTYPE_2G = 2;
    public static final int NETTYPE_3G = 3;
    public static final int NETTYPE_4G = 4;

    /**
     * 当前网络类型：0 无网络，1 WIFI，2 2G，3 3G，4 4G（未知移动网络按 4G）
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, rather than
        // failing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETTYPE_NONE;
        }
        // Any connected type other than Wi-Fi, mobile or not, falls through to the subtype checks
        // below.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETTYPE_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETTYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETTYPE_3G;
            // LTE, newer subtypes and unrecognised values, including subtype 0, all count as 4G.
            default:
                return NETTYPE_4G;
        }
    }

    /**
     * 秒数格式化为 mm:ss，超过一小时为 hh:mm:ss
     */
    public static String formattedTime(long second) {
        // For 3725, hours is 1, minutes 2 and seconds 5, which prints 01:02:05; 125 has 0 hours
        // and prints 02:05.
        long hours = second / 3600;
        long minutes = second % 3600 / 60;
        long seconds = second % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    /**
     * 把图片裁成居中的圆形
     *
     * @param source 原图
     * @param radius 圆半径，0 表示取短边的一半
     */
    public static Bitmap createCircleImage(Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        // The square's side is the short edge, capped at the diameter: a 400x300 source gives 300
        // with radius 0, or 200 with radius 100.
        int size = Math.min(source.getWidth(), source.getHeight());
        if (radius > 0) {
            size = Math.min(size, radius * 2);
        }
        Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Shifts the source so its centre lines up with the square's centre; for 400x300 and size
        // 200 the shift is (-100, -50). The circle then lies inside the source, so CLAMP never
        // stretches edge pixels into it.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return target;
    }
}
