/*
 * Declares the single launch event, taking a GlobalMethodReq and an IYTWJsPromptResult, with its
 * startup steps listed on the method.
 */
package com.ralviro.sdk.core.interf;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public interface IBoxEvent {

    /**
     * step1：初始化Box
     * 1,前置准备
     * 2,是否加载缓存包
     * 3,载入UI浮层
     * 4,按activity初始化key
     * 5,是否可以进入选择日志
     */
    void event_onAppLaunched(GlobalMethodReq req, IYTWJsPromptResult res);

}
