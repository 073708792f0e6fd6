package com.tencent.qcloud.xiaoshipin.common.utils;

/**
 * 短视频模块的常量与全局开关
 */
public class TCConstants {

    /** 选择/拼接后待剪辑的视频路径 */
    public static String UGSV_VIDEO_CHOOSE_PATH;

    /** 视频列表是否自动播放 */
    public static boolean isAutoPlay = true;
}
