/*
 * Appends "?keytime=" and the current time as yyyyMMddHHmm to a URL, so calls within the same
 * minute give the same string.
 */
package com.android.dazhihui.util;

import java.text.SimpleDateFormat;
import java.util.Date;

//创建带有时间戳的 url 地址
public class KeyTimeCreateUtil {

    public static String createKeyTimeStringUrl(String imageUrl) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(imageUrl + "?keytime=");
        try {
            Date nowTime = new Date(System.currentTimeMillis());
            // Minute precision, using the default time zone and locale.
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmm");
            String keyTime = timeFormat.format(nowTime);
            stringBuffer.append(keyTime);
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

}
