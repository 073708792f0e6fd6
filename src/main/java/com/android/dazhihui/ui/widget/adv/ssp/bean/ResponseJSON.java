/*
 * Top level of an ad-server response: a success flag, the list of Ads, a splash rotation config, a
 * cache time, an error code, an engine ID and the time taken.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

import java.util.List;

public class ResponseJSON {
    //是否有广告返回
    public boolean success;
    //广告数据列表
    public List<Ads> ad_data;
    //贴片广告的分轮配置
    public SplashConfig splash_config;
    //广告缓存时间
    public int ad_cache_time;
    //错误码
    public int err_code;
    //ssp Engine id
    public String seid;
    //响应总时间
    public int time_cost;

    @Override
    public String toString() {
        // splash_config and seid are left out of this text.
        return "ResponseJSON{" +
                "success=" + success +
                ", ad_data=" + ad_data +
                ", ad_cache_time=" + ad_cache_time +
                ", err_code=" + err_code +
                ", time_cost=" + time_cost +
                '}';
    }
}
