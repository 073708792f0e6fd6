/*
 * Declares the contract for a system component. It stores launch state: path and query, the app id
 * and extra data of the left and right sides, which side the launch came from, the action, and the
 * jump and main flags. It reacts to network status and configuration changes and exposes bridge
 * handlers that each take a GlobalMethodReq and answer through an IYTWJsPromptResult. Of those
 * handlers only invokeUserMethod returns a value, a boolean; the rest return nothing, so any
 * result has to travel through the prompt-result object. The nested SystemImpl types NetworkStatus
 * and LeftOrRight tie the contract to that class.
 */
package com.ralviro.sdk.core.system.interf;

import android.content.res.Configuration;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.system.SystemImpl;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.util.Map;

public interface ISystem {

    /**
     * 关闭APP
     */
    void closeApp();

    /**
     * 网络状态变化
     */
    void onNetworkStatusChanged(SystemImpl.NetworkStatus networkStatus);

    /**
     * 获取framework传入的信息
     */
    String getPath();

    /**
     * The query can be set from a raw string or from a map through the two overloads below, but it
     * is read back only as a map.
     */
    Map<String, String> getQuery();

    void setPath(String path);

    void setQuery(String query);

    void setQuery(Map<String, String> query);

    String getLeftAppId();

    void setLeftAppId(String leftAppId);

    /**
     * Extra data for the left side can be set from a JSON string or from a raw Map, while the
     * right side below has only the JSON string setter.
     */
    public Map getLeftExtraData();

    public void setLeftExtraData(String json);

    public void setLeftExtraData(Map leftExtraData);

    public String getRightAppId();

    public void setRightAppId(String rightAppId);

    public Map getRightExtraData() ;

    public void setRightExtraData(String json) ;

    public SystemImpl.LeftOrRight getFrom();

    public void setFrom(SystemImpl.LeftOrRight from);

    public String getAction();

    public void setAction(String action);

    public void onConfigurationChanged(Configuration newConfig);

    public boolean isJumpFromOther();

    public void setIsJumpFromOther(boolean isJumpFromOther);

    public boolean isMain();

    public void setMain(boolean main);


    //在此处添加操作
    public boolean invokeUserMethod(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult);

    public void getRegion(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult);

    public void getSystemInfo(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult);

    public void getAppInfo(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult);

    public void getNetworkType(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult);

    public void getAccountInfoSync(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult);

    public void getCurrentUser(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult);

    public void getUserPackages(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult);

    public void getClipboardData(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult);

    public void setClipboardData(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult);

    public void navigateToMiniProgram(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult);

    public void navigateBackMiniProgram(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult);

    public void transWxUrlToLocalUrl(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult);

    public void setStatusBarStyle(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult);

    /**
     * Bridge form of closeApp that takes a request and a prompt result, unlike the no-argument
     * closeApp declared near the top.
     */
    public void closeApp(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult);

    public void getRequestedOrientation(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult);

    public void setRequestedOrientation(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult);


    public void canBack(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult) ;

    public void iframeCanBack(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult) ;

    public void iframeGoBack(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult) ;

    public void inputFocus(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult) ;

    public void inputBlur(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult) ;
}
