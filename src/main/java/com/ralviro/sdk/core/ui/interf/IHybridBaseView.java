package com.ralviro.sdk.core.ui.interf;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

/**最基本的混合应用view接口*/
public interface IHybridBaseView {
    /**创建原生View*/
    void createNativeView(GlobalMethodReq globalMethodReq, IYTWJsPromptResult jsPromptResult);
    /**激活view*/
    void activeNativeView(GlobalMethodReq globalMethodReq, IYTWJsPromptResult jsPromptResult);
    /**设置view属性*/
    void setNativeViewOptions(GlobalMethodReq globalMethodReq, IYTWJsPromptResult jsPromptResult);
    /**隐藏原生view*/
    void inActiveNativeView(GlobalMethodReq globalMethodReq, IYTWJsPromptResult jsPromptResult);
    /**回收原生view*/
    void destroyNativeView(GlobalMethodReq globalMethodReq, IYTWJsPromptResult jsPromptResult);
    /**上报原生view位置*/
    void reportClientArea(GlobalMethodReq globalMethodReq, IYTWJsPromptResult jsPromptResult);
}
