/*
 * Declares the box's central access point. It has getters for the JS bridge, UI, storage, network,
 * media, location, permission and hybrid view services. It also has setters and getters for run
 * state such as program, host, url, status, back permission, X5 init result and task id. IFrame
 * and HybridWebView reach their context, JS bridge and webview container through it.
 */
package com.ralviro.sdk.core.interf;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.ralviro.sdk.Invoker;
import com.ralviro.sdk.audio.interf.IRecorderManager;
import com.ralviro.sdk.core.BoxCore;
import com.ralviro.sdk.core.BoxStatus;
import com.ralviro.sdk.core.aidlservice.BoxServiceManager;
import com.ralviro.sdk.core.audiorecord.interf.IAudioRecord;
import com.ralviro.sdk.core.db.dao.MiniProgramDAO;
import com.ralviro.sdk.core.download.interf.IDownloadEvent;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.jsbriage.JSBridge;
import com.ralviro.sdk.core.jsbriage.interf.IJSBridgeCallBack;
import com.ralviro.sdk.core.jsbriage.interf.IJSBridgeInvoker;
import com.ralviro.sdk.core.location.interf.ILocationEvent;
import com.ralviro.sdk.core.method.interf.ICanvas;
import com.ralviro.sdk.core.method.interf.IDBStorage;
import com.ralviro.sdk.core.method.interf.IFileSystemManager;
import com.ralviro.sdk.core.net.INetMain;
import com.ralviro.sdk.core.network.interf.INetWork;
import com.ralviro.sdk.core.permission.biz.interf.IPermissionBiz;
import com.ralviro.sdk.core.report.interf.IReportEvent;
import com.ralviro.sdk.core.system.interf.ISystem;
import com.ralviro.sdk.core.ui.interf.IHybirdCameraView;
import com.ralviro.sdk.core.ui.interf.IHybridBaseView;
import com.ralviro.sdk.core.ui.interf.IHybridWebView;
import com.ralviro.sdk.core.ui.interf.IImage;
import com.ralviro.sdk.core.ui.interf.IUIWeiget;
import com.ralviro.sdk.core.upload.interf.IUploadEvent;
import com.ralviro.sdk.core.websocket.interf.IWebSocket;
import com.ralviro.sdk.core.webview.WebviewType;
import com.ralviro.sdk.core.webview.interf.IWebViewContainers;

import java.util.Map;

/**
 * @description:BoxCore
 */
public interface IBoxCore {

    /**
     * 主要是初始化UI相关工作
     */
    void init(WebviewType type);

    /**
     * IFrame registers this bridge as the "mpapi" JavaScript interface and sends its load and
     * error messages through its callback.
     */
    JSBridge getJSBridge();

    IDomain getDomainManager();

    IBoxUIControl getBoxUIControl();

    IUIWeiget getBoxUIWeiget();

    IBoxEvent getEvent();

    Activity getActivity();

    /**
     * Used for new IFrames, their wrapper layouts and the geolocation database directory.
     */
    Context getContext();

    void onLoadFail();

    /**
     * HybridWebView adds and removes each frame's wrapper layout in this container's webview
     * layout.
     */
    IWebViewContainers getWebViewContainers();

    <T extends IWebViewContainers> void setWebViewContainers(T containers);

    IDBStorage getDBStorage();

    MiniProgramDAO getDao();

    ISystem getSystemManager();

    ICanvas getCanvas();

    IImage getImage();

    INetWork getNetWorkManager();

    IWebSocket getWebSocketManager();

    IUploadEvent getUploadEvent();

    IDownloadEvent getDownloadEvent();

    Gson getGson();

    IFileSystemManager getFileSystemManager();

    IAudioRecord getAudioRecord();

    IRecorderManager getRecorderManager();

    ILocationEvent getLocationEvent();

    INetMain getNet();

    /**
     * Gives access to MTC_CRunner, MTC_Method and other runners by class.
     */
    ICMRunner getCMRunner();

    IBoxTransPageControl getBoxTransPageControl();//关闭轻活动用

    void closeProcessServices();//关闭其他进程Services

    boolean isBackProcessKeepAlive();

    void setIsBackProcessKeepAlive(boolean alive);

    IPermissionBiz getBoxPermission();

    IBoxMsgToH5 getBoxMsgToH5();

    IBoxSocket getBoxSocket();

    BoxServiceManager getBoxServiceManager();

    BoxCore getBoxCore();

    BoxStatus getBoxStatus();

    void setBoxStatus(BoxStatus status);

    IJSBridgeInvoker getIJSBridgeInvoker();

    IJSBridgeCallBack getJSBridgeCallBack();

    IReportEvent getReportEvent();

    Map<String, Invoker> getUserInvokerMap();

    /**
     * Paired with setX5InitSuccess, while onX5init takes an init flag as well.
     */
    boolean isX5InitSuccess();

    boolean canBack();

    void setCanBack(boolean canback);

    void initProgram(Program program);

    Program getProgram();

    void setProgram(Program program);

    void removeAndFinish(Program program);

    void setX5InitSuccess(boolean success);

    String getHost();

    void setHost(String host);

    boolean hasUrl();

    String getUrl();

    void setUrl(String url);

    String getAction();

    int getSZTaskId();

    void setSZTaskId(int taskId);

    int getProcessIndex();

    IHybridBaseView getHybirdView();

    /**
     * Returns the IHybridWebView type that HybridWebView implements.
     */
    IHybridWebView getHybirdWebView();

    IHybirdCameraView getHybirdCameraView();

    void onX5init(boolean init);
}
