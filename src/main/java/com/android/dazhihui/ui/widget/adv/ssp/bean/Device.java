package com.android.dazhihui.ui.widget.adv.ssp.bean;

import java.util.List;

/**
 * Device part of a request. os_type defaults to 1. type takes one of the TYPE_* values below, and
 * 0 means unknown.
 */
public class Device {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_PC = 2;
    public static final int TYPE_TABLET = 3;
    public static final int TYPE_TV = 4;
    //操作系统类型
    public int os_type = 1;
    // 设备ID列表
    public List<Device_Id> ids;
    //设备品牌
    public String brand;
    //设备型号
    public String model;
    //操作系统版本
    public Version os_version;
    //设备屏幕密度
    public double screen_density;
    //设备类型: 1:phone, 2:pc, 3:pad, 4:tv
    public int type;
    //设备屏幕宽高
    public Size screen_size;
    //DZH 用户ID
    public String dzh_user;
}
