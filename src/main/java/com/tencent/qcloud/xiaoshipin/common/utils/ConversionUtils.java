package com.tencent.qcloud.xiaoshipin.common.utils;

import java.math.BigDecimal;

/**
 * 转换工具类
 */

public class ConversionUtils {

    /**
     * 将数字转换为以万(w)为单位的字符串
     * @param number
     * @return
     */
    public static String conversionNumber(int number)
    {
        String str = "";
        int iLowNum = 0;
        float fNum = 0;//保留一位小数

        // Values under 10000 are returned as is, e.g. 9999 gives "9999".
        iLowNum = number / 10000;
        if(iLowNum == 0)
            return number+"";

        // Truncated, not rounded, to one decimal place, e.g. 15678 gives 1.5 and "1.5w".
        fNum = reserveDecimal(number / 10000f,1);
        str = fNum + "w";
        if(iLowNum /10000 == 0)
            return str;
        return str;
    }

    private static float reserveDecimal(float fNum, int posNum)
    {
        BigDecimal b = new BigDecimal(Float.toString(fNum));
        // ROUND_DOWN drops extra digits, so 1.59 becomes 1.5.
        return b.setScale(posNum,BigDecimal.ROUND_DOWN).floatValue();
    }

    /**
     * 将文件大小的long值转换成字符串可显示的格式
     * @param fileS
     * @return
     */
    public static String conversionFileSize(long fileS) {
        if (fileS < 1024) {
            return String.valueOf(fileS)+"B";
        }
        long sizeKB = fileS/1024;
        if (sizeKB < 1024) {
            return String.valueOf(sizeKB)+"KB";
        }
        long sizeMB = sizeKB/1024;
        if (sizeMB < 1024) {
            // sizeMB is a whole number, so temp%100 is always 0 and the MB value always reads like
            // "12.0MB".
            long temp = sizeMB*100;
            return String.valueOf(temp/100)+"."+String.valueOf(temp%100)+"MB";
        }
        // GB keeps two decimals as a truncated hundredth, e.g. 1536 MB gives temp 150 and
        // "1.50GB"; 1034 MB gives temp 100 and "1.00GB", because the remainder is zero-padded.
        long temp = sizeMB*100/1024;
        return String.valueOf(temp/100)+"."+(temp%100 < 10 ? "0" : "")+String.valueOf(temp%100)+"GB";
    }

}
