/*
 * Abstract Activity that hosts a mini-program screen: it builds one instance of each helper (web
 * view, camera view, JS bridge, file system, storage, network, socket, permissions, media,
 * location and more) as field initializers, passes itself to most of them, and hands them out
 * through getters so the helpers reach one another through this activity. It also keeps per-screen
 * state such as the current Program, URL, host, status, task id and keep-alive flag, and returns
 * itself for the event, UI-control, context and core roles. Closing always goes through finish,
 * which closes the page transition first. JSON is parsed with a lazily built Gson whose map
 * adapter keeps whole numbers as Integer or Long.
 */
package com.ralviro.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ralviro.sdk.BoxMsgToH5;
import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.Invoker;
import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.YTWSDK;
import com.ralviro.sdk.audio.RecorderManager;
import com.ralviro.sdk.audio.interf.IRecorderManager;
import com.ralviro.sdk.core.aidlservice.BoxServiceManager;
import com.ralviro.sdk.core.audiorecord.AudioRecordImpl;
import com.ralviro.sdk.core.audiorecord.interf.IAudioRecord;
import com.ralviro.sdk.core.cmd.CTM_MethodCMC;
import com.ralviro.sdk.core.db.dao.MiniProgramDAO;
import com.ralviro.sdk.core.download.DownLoadEventImpl;
import com.ralviro.sdk.core.download.interf.IDownloadEvent;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.hybird.HybirdView;
import com.ralviro.sdk.core.hybird.camera.HybirdCameraView6;
import com.ralviro.sdk.core.hybird.webview.HybridWebView;
import com.ralviro.sdk.core.interf.IBoxBoardCastReceiver;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.interf.IBoxEvent;
import com.ralviro.sdk.core.interf.IBoxMsgToH5;
import com.ralviro.sdk.core.interf.IBoxSocket;
import com.ralviro.sdk.core.interf.IBoxTestCase;
import com.ralviro.sdk.core.interf.IBoxTransPageControl;
import com.ralviro.sdk.core.interf.IBoxUIControl;
import com.ralviro.sdk.core.interf.ICMRunner;
import com.ralviro.sdk.core.interf.IDomain;
import com.ralviro.sdk.core.jsbriage.JSBridge;
import com.ralviro.sdk.core.jsbriage.interf.IJSBridgeCallBack;
import com.ralviro.sdk.core.jsbriage.interf.IJSBridgeInvoker;
import com.ralviro.sdk.core.location.LocationEventImpl;
import com.ralviro.sdk.core.location.interf.ILocationEvent;
import com.ralviro.sdk.core.method.CanvasImpl;
import com.ralviro.sdk.core.method.DBStorageImpl;
import com.ralviro.sdk.core.method.FileSystemManagerImpl;
import com.ralviro.sdk.core.method.interf.ICanvas;
import com.ralviro.sdk.core.method.interf.IDBStorage;
import com.ralviro.sdk.core.method.interf.IFileSystemManager;
import com.ralviro.sdk.core.net.INetMain;
import com.ralviro.sdk.core.network.NetWorkOkHttpImpl;
import com.ralviro.sdk.core.network.interf.INetWork;
import com.ralviro.sdk.core.permission.biz.GlobalPermission;
import com.ralviro.sdk.core.permission.biz.interf.IPermissionBiz;
import com.ralviro.sdk.core.report.ReportEventImpl;
import com.ralviro.sdk.core.report.interf.IReportEvent;
import com.ralviro.sdk.core.system.SystemImpl;
import com.ralviro.sdk.core.system.interf.ISystem;
import com.ralviro.sdk.core.task.MethodExecutor;
import com.ralviro.sdk.core.ui.HybirdCameraView4;
import com.ralviro.sdk.core.ui.ImageImpl;
import com.ralviro.sdk.core.ui.UIWeigetImpl;
import com.ralviro.sdk.core.ui.interf.IHybirdCameraView;
import com.ralviro.sdk.core.ui.interf.IHybridBaseView;
import com.ralviro.sdk.core.ui.interf.IHybridWebView;
import com.ralviro.sdk.core.ui.interf.IImage;
import com.ralviro.sdk.core.ui.interf.IUIWeiget;
import com.ralviro.sdk.core.upload.UploadEventImpl;
import com.ralviro.sdk.core.upload.interf.IUploadEvent;
import com.ralviro.sdk.core.websocket.WebSocketImpl4;
import com.ralviro.sdk.core.websocket.interf.IWebSocket;
import com.ralviro.sdk.core.webview.interf.IWebViewContainers;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BoxCore extends Activity implements IBoxBoardCastReceiver, IBoxCore, IBoxEvent,
        IBoxTestCase, IBoxUIControl, Serializable {

    private boolean isX5InitSuccess = false;
    private boolean isBackProcessKeepAlive = true;//默认是切后台后不销毁进程
    /**
     * Each activity instance gets its own recorder manager.
     */
    private IRecorderManager recorderManager = new RecorderManager();

    protected BoxServiceManager boxServiceManager;

    @Override
    public boolean isBackProcessKeepAlive() {
        return isBackProcessKeepAlive;
    }

    @Override
    public void setIsBackProcessKeepAlive(boolean isBackProcessKeepAlive) {
        this.isBackProcessKeepAlive = isBackProcessKeepAlive;
    }

    private String url;

    @Override
    public boolean hasUrl() {
        // TextUtils.isEmpty treats both null and "" as empty, so this is true only after a
        // non-empty URL has been set.
        return !TextUtils.isEmpty(url);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    //业务层可以重写此方法以在主进程加载失败时执行别的操作
    @Override
    public void onLoadFail() {
        // getProgram never returns null, so this still runs when no program was set; the removal
        // then uses an empty Program's appid and jslib version.
        removeAndFinish(getProgram());
    }

    @Override
    public void removeAndFinish(Program program) {
        // Removes the app's record by appid and its jslib version before finishing, so a failed
        // load leaves neither behind.
        getCMRunner().getCMC(CTM_MethodCMC.class).removeApp(program.getAppid());
        YTWSDK.removeJslib(program.getJslibVersion(), this);
        finish();
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // The page transition is closed before the task goes to the back, matching what finish
        // does.
        getBoxTransPageControl().closeTran(this);
        return super.moveTaskToBack(nonRoot);
    }

    //关闭界面
    public void finish(long delayTime) {
        // The Runnable runs on the handler's thread after delayTime milliseconds and goes through
        // the overridden finish, so the transition is still closed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delayTime);
    }

    @Override
    public void finish() {
        getBoxTransPageControl().closeTran(this);
        // overridePendingTransition must follow super.finish to take effect; passing 0, 0 turns
        // off the exit animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public INetMain getNet() {
        return inet;
    }

    //lowmemory warnning
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Chosen from BuildConfig.containerMap by getAction() during construction; it is null if the
     * map has no entry for that key, until setWebViewContainers replaces it.
     */
    protected IWebViewContainers iWebViewCore = BuildConfig.containerMap.get(getAction());

    private Program program;
    protected Program recivedProgram;

    @Override
    public void setProgram(Program program) {
        this.program = program;
        // Logging dereferences program, so a null argument throws here after the field has already
        // been set.
        LogWriter.D("program.getAppid():" + program.getAppid());
    }

    @Override
    public IRecorderManager getRecorderManager() {
        return recorderManager;
    }

    private IHybirdCameraView HybirdCameraView() {
        // API 21 (LOLLIPOP) and above gets HybirdCameraView6, older devices get HybirdCameraView4;
        // this runs once, from the field initializer below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new HybirdCameraView6(this);
        } else {
            return new HybirdCameraView4(this);
        }
    }

    @Override
    public IHybridWebView getHybirdWebView() {
        return hybridWebView;
    }

    @Override
    public IHybirdCameraView getHybirdCameraView() {
        return hybirdCameraView;
    }

    /**
     * Java runs field initializers in textual order, so this and hybridWebView must stay above
     * hybridBaseView, which receives both; moved below it, they would be passed as null.
     */
    protected IHybirdCameraView hybirdCameraView = HybirdCameraView();

    protected IHybridWebView hybridWebView = new HybridWebView(this);

    //<MethodName,Invoker>
    protected Map<String, Invoker> userInvokerMap = new HashMap<>();

    @Override
    public Map<String, Invoker> getUserInvokerMap() {
        return userInvokerMap;
    }


    /**
     * Every new screen starts in the back status until setBoxStatus changes it.
     */
    private BoxStatus boxStatus = BoxStatus.back;

    @Override
    public BoxStatus getBoxStatus() {
        return boxStatus;
    }

    @Override
    public void setBoxStatus(BoxStatus status) {
        this.boxStatus = status;
    }

    /**
     * Holds -1 until setSZTaskId is called.
     */
    private int szTaskId = -1;

    @Override
    public void setSZTaskId(int taskId) {
        this.szTaskId = taskId;
    }

    @Override
    public int getSZTaskId() {
        return szTaskId;
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * activity; finish(long) posts to it.
     */
    protected Handler handler = new Handler();

    /**
     * Looked up in BuildConfig.netMap by getAction(), like iWebViewCore; null if the key has no
     * entry.
     */
    protected INetMain inet = BuildConfig.netMap.get(getAction());

    private String host;

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public void setHost(String host) {
        this.host = host;
        // A null host is stored as "", so getHost returns null only before setHost is first
        // called.
        if (this.host == null) {
            this.host = "";
        }
    }

    @Override
    public IJSBridgeCallBack getJSBridgeCallBack() {
        // The callback view and the invoker view below are the same JSBridge object.
        return jsBridge;
    }

    @Override
    public IJSBridgeInvoker getIJSBridgeInvoker() {
        return jsBridge;
    }

    @Override
    public Program getProgram() {
        // Lazily creates an empty Program, so callers never get null; a later setProgram replaces
        // it.
        if (program == null) {
            program = new Program();
        }
        return program;
    }

    protected MiniProgramDAO dao;

    @Override
    public MiniProgramDAO getDao() {
        return dao;
    }

    protected IBoxTransPageControl boxTransPageControl = new BoxTransPageControl();

    /**
     * Receives the camera and web views built above, so it shares those exact instances with
     * getHybirdCameraView and getHybirdWebView.
     */
    protected IHybridBaseView hybridBaseView = new HybirdView(this, hybirdCameraView, hybridWebView);

    protected IFileSystemManager fileSystemManager = new FileSystemManagerImpl(this);
    protected IDBStorage dbStorage = new DBStorageImpl(this);

    @Override
    public IFileSystemManager getFileSystemManager() {
        return fileSystemManager;
    }

    @Override
    public IDBStorage getDBStorage() {
        return dbStorage;
    }

    @Override
    public IUIWeiget getBoxUIWeiget() {
        return boxUIWeiget;
    }

    @Override
    public JSBridge getJSBridge() {
        return jsBridge;
    }

    @Override
    public IWebViewContainers getWebViewContainers() {
        return iWebViewCore;
    }

    @Override
    public <T extends IWebViewContainers> void setWebViewContainers(T iWebViewCore) {
        this.iWebViewCore = iWebViewCore;
    }

    @Override
    public IImage getImage() {
        return image;
    }

    @Override
    public ICanvas getCanvas() {
        return canvas;
    }

    @Override
    public IBoxSocket getBoxSocket() {
        return boxSocket;
    }

    @Override
    public IBoxMsgToH5 getBoxMsgToH5() {
        return boxMsgToH5;
    }

    @Override
    public IPermissionBiz getBoxPermission() {
        return boxPermission;
    }

    @Override
    public IHybridBaseView getHybirdView() {
        return hybridBaseView;
    }

    @Override
    public IBoxTransPageControl getBoxTransPageControl() {
        return boxTransPageControl;
    }

    @Override
    public BoxServiceManager getBoxServiceManager() {
        return boxServiceManager;
    }


    @Override
    public boolean isX5InitSuccess() {
        return isX5InitSuccess;
    }

    @Override
    public void setX5InitSuccess(boolean bool) {
        this.isX5InitSuccess = bool;
    }

    /**
     * These helpers are built while the activity is being constructed, before Android attaches its
     * base context; each gets this activity as its owner.
     */
    protected IPermissionBiz boxPermission = new GlobalPermission((IBoxCore) this);
    protected IBoxMsgToH5 boxMsgToH5 = new BoxMsgToH5(this);
    protected IBoxSocket boxSocket = new BoxSocket();
    protected ICanvas canvas = new CanvasImpl(this);
    protected IImage image = new ImageImpl(this);
    protected JSBridge jsBridge = new JSBridge(this);
    protected IUIWeiget boxUIWeiget = new UIWeigetImpl(this);
    protected IDownloadEvent downloadEvent = new DownLoadEventImpl(this);
    protected IAudioRecord audioRecord = new AudioRecordImpl(this);
    protected IUploadEvent upload = new UploadEventImpl(this);
    protected IReportEvent report = new ReportEventImpl(this);
    protected ILocationEvent location = new LocationEventImpl(this);
    protected IDomain domain = new DomainImpl(this);
    protected INetWork network = new NetWorkOkHttpImpl(this);
    protected IWebSocket websocket = new WebSocketImpl4(this);
    protected ISystem system = new SystemImpl(this);
    /**
     * cmRunner is what removeAndFinish uses to reach the CTM_MethodCMC command object.
     */
    protected ICMRunner cmRunner = new CMRunner(this);

    @Override
    public IDownloadEvent getDownloadEvent() {
        return downloadEvent;
    }

    @Override
    public IAudioRecord getAudioRecord() {
        return audioRecord;
    }

    @Override
    public IUploadEvent getUploadEvent() {
        return upload;
    }

    @Override
    public IReportEvent getReportEvent() {
        return report;
    }

    @Override
    public ILocationEvent getLocationEvent() {
        return location;
    }

    @Override
    public IDomain getDomainManager() {
        return domain;
    }

    @Override
    public INetWork getNetWorkManager() {
        return network;
    }

    @Override
    public IWebSocket getWebSocketManager() {
        return websocket;
    }

    @Override
    public ISystem getSystemManager() {
        return system;
    }

    protected Gson gson;

    @Override
    public Gson getGson() {
        // Built on first use and cached; later calls return the same Gson instance.
        if (gson == null) {
            // The adapter is registered for Map.class, so it applies when the target type is Map,
            // and nested values are read with the same rules.
            gson = new GsonBuilder().registerTypeAdapter(Map.class, new MapTypeAdapter()).create();
        }
        return gson;
    }

    @Override
    public ICMRunner getCMRunner() {
        return cmRunner;
    }

    /**
     * Reads any JSON value into plain Java types: arrays become ArrayList, objects become
     * LinkedTreeMap, which keeps key order, and numbers keep their integer type.
     */
    public class MapTypeAdapter extends TypeAdapter<Object> {

        @Override
        public Object read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case BEGIN_ARRAY:
                    List<Object> list = new ArrayList<Object>();
                    in.beginArray();
                    while (in.hasNext()) {
                        // Recursive call, so nested arrays and objects are read to any depth.
                        list.add(read(in));
                    }
                    in.endArray();
                    return list;

                case BEGIN_OBJECT:
                    Map<String, Object> map = new LinkedTreeMap<>();
                    in.beginObject();
                    while (in.hasNext()) {
                        // A repeated key replaces the earlier value, because put overwrites.
                        map.put(in.nextName(), read(in));
                    }
                    in.endObject();
                    return map;

                case STRING:
                    return in.nextString();

                case NUMBER:
                    /**
                     * 改写数字的处理逻辑，将数字值分为整型与浮点型。
                     */
                    String numberStr = in.nextString();
                    // Any decimal point or exponent means a Double, e.g. "2.5" gives 2.5 and "1e3"
                    // gives 1000.0.
                    if (numberStr.contains(".") || numberStr.contains("e")
                            || numberStr.contains("E")) {
                        return Double.parseDouble(numberStr);
                    }
                    // A whole number longer than the long range makes Long.parseLong throw
                    // NumberFormatException.
                    long longValue = Long.parseLong(numberStr);
                    // Fits in int, so an Integer is returned, e.g. "42" gives Integer 42, while
                    // "3000000000" exceeds Integer.MAX_VALUE and falls through to Long.
                    if (longValue <= Integer.MAX_VALUE && longValue >= Integer.MIN_VALUE) {
                        return Integer.parseInt(numberStr);
                    }
                    return Long.parseLong(numberStr);

                case BOOLEAN:
                    return in.nextBoolean();

                case NULL:
                    in.nextNull();
                    return null;

                default:
                    // Reached for tokens that cannot start a value here, such as END_ARRAY or
                    // END_DOCUMENT.
                    throw new IllegalStateException();
            }
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
        }
    }

    @Override
    public void closeProcessServices() {
        // Runs off the calling thread via MethodExecutor; any failure, including a missing class,
        // is printed and swallowed, so callers get no error.
        MethodExecutor.execute(() -> {
            try {
                // The service class name is the fixed prefix plus getProcessIndex(), so each
                // process index maps to its own service class.
                Class classService = Class.forName("com.ralviro.sdk.box.PBoxS" + getProcessIndex());
                Intent stopIntent = new Intent(this, classService);
                stopService(stopIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public Activity getActivity() {
        // The activity plays each of these roles itself, so these getters hand out this same
        // object under different interfaces.
        return this;
    }

    @Override
    public BoxCore getBoxCore() {
        return this;
    }

    @Override
    public IBoxUIControl getBoxUIControl() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public IBoxEvent getEvent() {
        return this;
    }
}
