/*
 * Coordinates, a timestamp, and codes for the coordinate system and the source; type defaults to 3
 * (BD09) and source to 2 (Baidu), matching the constants below.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

public class Location {
    /**
     * 传感器类型
     */
    public static final int TYPE_WGS84 = 1;
    public static final int TYPE_GCJ02 = 2;
    public static final int TYPE_BD09  = 3;

    /**
     * 传感器来源
     */
    public static final int SOURCE_NATIVE = 1;
    public static final int SOURCE_BAIDU  = 2;


    /**
     * 经度
     */
    public double longitude;
    /**
     * 纬度
     */
    public double latitude;

    /**
     * 时间戳
     */
    public int timestamp;

    /**
     * 传感器类型：1-WGS84坐标系；2-GCJ02坐标系；3-BD09坐标系
     * 默认百度
     */
    public int type = 3;

    /**
     * 传感器来源：1-原生（Native）；2-百度（Baidu）
     */
    public int source = 2;
}
