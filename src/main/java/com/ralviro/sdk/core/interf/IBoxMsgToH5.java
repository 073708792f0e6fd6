/*
 * Declares the box's update, back, jslib-status and red-dot callbacks. Two of them take an
 * IYTWJsPromptResult, and the rest take a flag or nothing.
 */
package com.ralviro.sdk.core.interf;

import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public interface IBoxMsgToH5 {
    void onCheckForUpdate(boolean hasUpdate); //是否有更新
    void onUpdateReady(); //更新已经下载好

    void onUpdateFailed(); //更新失败

    void back(IYTWJsPromptResult strUrl);//返回

    void setJslibInitStatus(boolean status);

    void dotShow(IYTWJsPromptResult result); //更多操作显示红点

    void dotHide();//更多操作隐藏红点

    void dotHideImmediately();

    void resetStatus();
}
