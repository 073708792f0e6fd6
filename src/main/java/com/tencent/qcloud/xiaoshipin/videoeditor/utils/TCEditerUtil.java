package com.tencent.qcloud.xiaoshipin.videoeditor.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 视频编辑工具
 */
public class TCEditerUtil {

    private static final String OUTPUT_DIR_NAME = "TXUGC";

    /**
     * 生成一个新的视频输出路径（外部存储 TXUGC 目录下，以时间命名）
     */
    public static String generateVideoPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), OUTPUT_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
        return new File(dir, "TXVideo_" + time + ".mp4").getAbsolutePath();
    }
}
