package com.ralviro.sdk;

/**
 * 类描述: 微盒启动生命周期回调, 可在调用启动app时为其配置
 */
public interface LifeCallBack {
    /**
     * app成功启动时回调此方法
     *
     * @param appId 小程序appId
     */
    void onAppLaunched(String appId);
}
