/*
 * Process-wide video settings held in mutable static fields that any code can read or change. The
 * frame size and sample rate fields have no initializer and start at 0 until assigned.
 */
package com.solrador.ztb.video.config;

public class VideoConfig {

    public static int videoMode = 1;
    //视频连接超时时间 单位毫秒
    public static int timeoutMillis = 180000;
    //心跳检测间隔时间，单位 秒
    public static int heartbeatIntervalSec = 12;
    //视频等级
    public static int bitrateLevel = 4;
    //重试次数
    public static int retryLimit = 3;
    //音频
    public static int audioEnabled = 1;

    public static int frameWidth;
    public static int frameHeight;
    public static int sampleRate;

    //摄像头选择
    public static int cameraFacing = 1;

    public static int networkType = 1;

    //错误码
    public static int errorCode = 0x00;
    public static int logLevel = 1;
    public static int pageIndex = 0;
}
