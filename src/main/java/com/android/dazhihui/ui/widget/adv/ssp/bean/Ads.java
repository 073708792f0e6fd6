/*
 * Holds one ad returned by the ad server. It carries either an HTML snippet or a native material,
 * chosen by material_type, plus source, refresh and cache-expiry settings.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

public class Ads {
    /**
     * Values for material_type. 1 goes with html_snippet and 2 with native_material, by the field
     * comments below.
     */
    public static final int METERIAL_TYPE_HTML = 1;
    public static final int METERIAL_TYPE_NATIVE = 2;
    //广告位ID
    public String adslot;
    //广告素材形式
    public int material_type;
    //广告来源
    public int ad_src;
    //广告刷新方式
    public int refreshtype;
    //广告缓存过期时间
    public long cache_invalid_time;
    //html素材
    public String html_snippet;
    //native素材
    public Native_Material native_material;

    @Override
    public String toString() {
        // refreshtype and cache_invalid_time are left out of this text, so logs built from it
        // won't show them.
        return "Ads{" +
                "adslot='" + adslot + '\'' +
                ", material_type=" + material_type +
                ", ad_src=" + ad_src +
                ", html_snippet='" + html_snippet + '\'' +
                ", native_material=" + native_material +
                '}';
    }
}
