/*
 * Pairs one device identifier string with a numeric type taken from the constants below.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

public class Device_Id {
    /**
     * The codes run 1 to 6 and then 8. Nothing here checks that the type field holds one of them.
     */
    public static final int TYPE_IMEI = 1;
    public static final int TYPE_MAC = 2;
    public static final int TYPE_IDFA = 3;
    public static final int TYPE_ANDROIDID = 4;
    public static final int TYPE_IDFV = 5;
    public static final int TYPE_OPEN_UDID = 6;
    public static final int TYPE_OAID = 8;
    //设备ID类型
    public int type;
    //设备ID
    public String id;
}
