/*
 * Implements the system bridge calls that a hosted mini-program page makes through the box's JS
 * bridge. Each handler parses its request from the GlobalMethodReq params, does the platform work
 * (clipboard, orientation, status bar, device and network info, input focus shifts, closing the
 * app) and answers through box.getJSBridge().callback with the same request and prompt result. It
 * also holds one box's navigation state: path, query, left and right app ids, extra data, the
 * launching action, the jump-from-other flag and the main flag. navigateBackMiniProgram and
 * closeApp read that state back. Orientation requests that need a rotation are parked under
 * response group 101 and answered from onConfigurationChanged, so that call must reach this object
 * for the reply to be sent.
 */
package com.ralviro.sdk.core.system;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralviro.sdk.Invoker;
import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.R;
import com.ralviro.sdk.UserInfo;
import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.cmd.CTM_MethodCMC;
import com.ralviro.sdk.core.entity.SystemInfo;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.baseentity.GlobalReqH5;
import com.ralviro.sdk.core.entity.system.CanBackResp;
import com.ralviro.sdk.core.entity.system.GetAccountInfoResp;
import com.ralviro.sdk.core.entity.system.GetAppInfoResp;
import com.ralviro.sdk.core.entity.system.GetClipboardDataResp;
import com.ralviro.sdk.core.entity.system.GetNetworkTypeResp;
import com.ralviro.sdk.core.entity.system.GetRequestedOrientationResp;
import com.ralviro.sdk.core.entity.system.IframeCanBackReq;
import com.ralviro.sdk.core.entity.system.IframeGoBack;
import com.ralviro.sdk.core.entity.system.InputFocusReq;
import com.ralviro.sdk.core.entity.system.NavigateBackMiniProgramReq;
import com.ralviro.sdk.core.entity.system.NavigateToMiniProgramReq;
import com.ralviro.sdk.core.entity.system.SetClipboardDataReq;
import com.ralviro.sdk.core.entity.system.SetRequestedOrientationReq;
import com.ralviro.sdk.core.entity.system.SetStatusBarStyleReq;
import com.ralviro.sdk.core.entity.system.TransWxUrlToLocalUrlReq;
import com.ralviro.sdk.core.entity.system.TransWxUrlToLocalUrlResp;
import com.ralviro.sdk.core.entity.userpackage.MethodReq;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.jsbriage.RespGroup;
import com.ralviro.sdk.core.net.monitor.NetStateUtils;
import com.ralviro.sdk.core.net.monitor.NetWorkState;
import com.ralviro.sdk.core.system.interf.ISystem;
import com.ralviro.sdk.core.utils.FileUtils;
import com.ralviro.sdk.core.utils.StatusBarUtil;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.core.utils.permissions.YTWPermissionsOld;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SystemImpl implements ISystem {

    private String path;
    private Map<String, String> query;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * construction must happen on a thread that has one. Both delayed tasks below, the orientation
     * reply and the input-focus shift, run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set by either setLeftExtraData overload; it stays null until one of them is called.
     */
    private Map leftExtraData;
    private Map rightExtraData;
    /**
     * When true, navigateBackMiniProgram returns control to the launching app; when false, that
     * call only answers the page.
     */
    private boolean isJumpFromOther = false;
    private String leftAppId;
    private String rightAppId;
    /**
     * Identifier of the launching box. If this is null or empty, navigateBackMiniProgram stops
     * after its callback.
     */
    private String action;

    private LeftOrRight leftOrRight;
    private boolean isMain = false;

    /**
     * Supplies every platform object used here: the activity, context, JS bridge, program data,
     * JSON converter and command runner.
     */
    private IBoxCore box;

    @Override
    public void setFrom(LeftOrRight leftOrRight) {
        this.leftOrRight = leftOrRight;
    }

    @Override
    public LeftOrRight getFrom() {
        return leftOrRight;
    }

    public SystemImpl(IBoxCore box) {
        this.box = box;
    }

    @Override
    public boolean isMain() {
        return isMain;
    }

    @Override
    public void setMain(boolean main) {
        isMain = main;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setQuery(Map<String, String> query) {
        this.query = query;
    }

    @Override
    public void setQuery(String queryStr) {
        // Null or empty strings leave the current query untouched, and so does a parse failure,
        // which is only printed.
        if (queryStr != null && !queryStr.equals(""))
            try {
                query = box.getGson().fromJson(queryStr, Map.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    @Override
    public Map<String, String> getQuery() {
        return query;
    }

    @Override
    public void navigateToMiniProgram(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        // The page is answered first, so the JS side sees success even when the target is this
        // same app or the launch below throws.
        box.getJSBridge().callback(global, jsPromptResult);
        NavigateToMiniProgramReq navigateToMiniProgramReq = (NavigateToMiniProgramReq) new NavigateToMiniProgramReq().getParams(global.getParams());
        // Navigating to the running app's own id does nothing after the callback.
        if (navigateToMiniProgramReq.getAppid().equals(box.getProgram().getAppid()))
            return;
        String path = null;
        String query = null;
        String extraData = null;
        Map queryMap = new HashMap();
        // The path is split at the first '?'. For example, 'pages/a?x=1&y' gives path 'pages/a'
        // and the query map {x: '1', y: ''}, which is serialized to JSON. Without a '?', the whole
        // string is the path and query stays null.
        if (navigateToMiniProgramReq.getPath() != null && !navigateToMiniProgramReq.getPath().equals("")) {
            int i = navigateToMiniProgramReq.getPath().indexOf("?");
            if (i != -1) {
                path = navigateToMiniProgramReq.getPath().substring(0, i);
                String queryStr = navigateToMiniProgramReq.getPath().substring(i + 1);
                String[] queryArry = queryStr.split("&");
                for (String s : queryArry) {
                    // Only the text between the first and second '=' becomes the value, so 'k=a=b'
                    // stores 'a'. A repeated key keeps its last value.
                    String[] keyAndValue = s.split("=");
                    queryMap.put(keyAndValue[0], keyAndValue.length > 1 ? keyAndValue[1] : "");
                }
                query = box.getGson().toJson(queryMap);
            } else {
                path = navigateToMiniProgramReq.getPath();
            }
        }

        // Extra data is forwarded as a JSON string, or as null when the request has none.
        if (navigateToMiniProgramReq.getExtraData() != null) {
            extraData = box.getGson().toJson(navigateToMiniProgramReq.getExtraData());
        }

        try {
            // The launch uses this app's id as the source and box.getAction() as the action.
            // Failures are only printed, because the page has already been answered.
            box.getCMRunner().getCMC(CTM_MethodCMC.class).launchAppPrivate(box.getProgram().getAppid(), navigateToMiniProgramReq.getAppid(), path, query, extraData, box.getAction());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void navigateBackMiniProgram(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        NavigateBackMiniProgramReq navigateBackMiniProgramReq = (NavigateBackMiniProgramReq) new NavigateBackMiniProgramReq().getParams(global.getParams());
        box.getJSBridge().callback(global, jsPromptResult);

        // Only a box that was opened by another app goes back. If the launcher's box is still in
        // memory, it gets onAppBack with this app id and the extra data as JSON; otherwise the
        // left app id is launched fresh. In both cases this box then closes through closeApp().
        if (isJumpFromOther) {
            String action = getAction();
            if (action == null || action.equals(""))
                return;
            if (box.getCMRunner().getCMC(CTM_MethodCMC.class).isPBoxInMemory(action)) {
                box.getCMRunner().getCMC(CTM_MethodCMC.class).onAppBack(action, box.getProgram().getAppid(), box.getGson().toJson(navigateBackMiniProgramReq.getExtraData()));
            } else {
                box.getCMRunner().getCMC(CTM_MethodCMC.class).launchApp(getLeftAppId());
            }
            closeApp();
        }

    }

    @Override
    public void setRequestedOrientation(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        SetRequestedOrientationReq setRequestedOrientationReq = (SetRequestedOrientationReq) new SetRequestedOrientationReq().getParams(global.getParams());
        // This is the orientation before the request. It decides whether a rotation, and so a
        // configuration change, will follow.
        int current = box.getActivity().getResources().getConfiguration().orientation;
        // Landscape also hides the status bar through FLAG_FULLSCREEN, and portrait clears that
        // flag. If the device already has the requested orientation, no configuration change will
        // arrive, so the page is answered at once.
        if (setRequestedOrientationReq.getOrientation().equals("landscape")) {
            box.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            box.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (current == Configuration.ORIENTATION_LANDSCAPE) {
                box.getJSBridge().callback(global, jsPromptResult);
                return;
            }

        } else if (setRequestedOrientationReq.getOrientation().equals("portrait")) {
            box.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            box.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (current == Configuration.ORIENTATION_PORTRAIT) {
                box.getJSBridge().callback(global, jsPromptResult);
                return;
            }
        } else {
            // Any value other than 'landscape' or 'portrait' changes nothing and is answered
            // immediately.
            box.getJSBridge().callback(global, jsPromptResult);
            return;
        }
        // answered from onConfigurationChanged once the rotation has happened
        box.getJSBridge().addRespGroup(101, new RespGroup(global, jsPromptResult));
    }

    /**
     * Pushes an onDeviceEvent named onOrientationChange with the current configuration
     * orientation. Anything that is not landscape, including an undefined orientation, is reported
     * as portrait.
     */
    private void onOrientationChange() {
        GlobalReqH5 globalReqH5 = new GlobalReqH5();
        globalReqH5.setMethod("onDeviceEvent");
        globalReqH5.setEventName("onOrientationChange");
        Orientation orientation = new Orientation();
        Integer o = box.getActivity().getResources().getConfiguration().orientation;
        if (o == Configuration.ORIENTATION_LANDSCAPE) {
            orientation.setOrientation("landscape");
        } else {
            orientation.setOrientation("portrait");
        }
        globalReqH5.setResult(orientation);
        String params = JSON.toJSONString(globalReqH5);
        box.getJSBridge().callback(params);
    }

    @Override
    public void onNetworkStatusChanged(NetworkStatus status) {
        // Forwards the given NetworkStatus unchanged as the result of an onNetworkStatusChanged
        // device event, serialized with fastjson.
        GlobalReqH5 globalReqH5 = new GlobalReqH5();
        globalReqH5.setMethod("onDeviceEvent");
        globalReqH5.setEventName("onNetworkStatusChanged");
        globalReqH5.setResult(status);
        String params = JSON.toJSONString(globalReqH5);
        box.getJSBridge().callback(params);
    }

    @Override
    public void getRequestedOrientation(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        GetRequestedOrientationResp getRequestedOrientationResp = new GetRequestedOrientationResp();
        // Reads the current configuration rather than the requested orientation. A square or
        // undefined value leaves the response's orientation unset.
        Integer o = box.getActivity().getResources().getConfiguration().orientation;
        if (o == Configuration.ORIENTATION_LANDSCAPE) {
            getRequestedOrientationResp.setOrientation("landscape");
        } else if (o == Configuration.ORIENTATION_PORTRAIT) {
            getRequestedOrientationResp.setOrientation("portrait");
        }
        box.getJSBridge().callback(global, getRequestedOrientationResp, jsPromptResult);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // If setRequestedOrientation parked a reply under 101, that reply is sent after a 1000 ms
        // delay on the handler. The orientation event below goes out on every configuration
        // change, including those with no pending request.
        RespGroup respGroup = box.getJSBridge().getRespGroup(101);
        if (respGroup != null) {
            handler.postDelayed(() -> box.getJSBridge().callback(respGroup.getReq(), respGroup.getJsPrompt()), 1000);
        }
        onOrientationChange();

    }

    @Override
    public void transWxUrlToLocalUrl(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        TransWxUrlToLocalUrlReq transWxUrlToLocalUrlReq = (TransWxUrlToLocalUrlReq) new TransWxUrlToLocalUrlReq().getParams(global.getParams());
        String localFile = transWxUrlToLocalUrlReq.getUrl();

        Log.v("wwwwwwwa", "transWxUrlToLocalUrl:" + localFile);

        if (localFile.startsWith("wxfile://")) {
            localFile = "file://" + Storage.getLocalFilePath(Storage.getAppIdPath(box), Utils.delSchema(transWxUrlToLocalUrlReq.getUrl()));
        }

        TransWxUrlToLocalUrlResp transWxUrlToLocalUrlResp = new TransWxUrlToLocalUrlResp();
        // The whitelist check runs on the original request URL, not the mapped one. A URL outside
        // contentDomains yields an empty string instead of an error.
        if (box.getDomainManager().isInWhiteList("contentDomains", transWxUrlToLocalUrlReq.getUrl())) {
            transWxUrlToLocalUrlResp.setUrl(localFile);
        } else {
            transWxUrlToLocalUrlResp.setUrl("");
        }
        box.getJSBridge().callback(global, transWxUrlToLocalUrlResp, jsPromptResult);
    }

    @Override
    public boolean invokeUserMethod(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        try {
            if (Utils.isJSONValid(global.getMethod())) {
                MethodReq methodReq = (MethodReq) new MethodReq().getParams(global.getMethod());
                if (methodReq.getPackageName() == null || methodReq.getName() == null)
                    return false;
                // Registered before dispatch so that the later result for global.getId() can find
                // its request and prompt.
                box.getJSBridge().addRespGroup(global.getId(), new RespGroup(global, jsPromptResult));

                // Packages that run on the main process get the id, action, package, method name
                // and raw params through the service manager; all others are invoked in this
                // process.
                boolean isMain = box.getCMRunner().getCMC(CTM_MethodCMC.class).isRunOnMainProcess(methodReq.getPackageName());
                if (isMain) {
                    box.getBoxServiceManager().transMathodNameAndParams(global.getId(), box.getAction(), methodReq.getPackageName(), methodReq.getName(), global.getParamsStr(), box.getProgram().getAppid());
                } else {

                    Class c = null;

                    try {

                        // The invoker class is looked up by package name and built with its
                        // no-argument constructor. It then receives the activity, context, box,
                        // action, request id and app id before the named method is called.
                        c = Class.forName(box.getCMRunner().getCMC(CTM_MethodCMC.class).getInvokerClassName(methodReq.getPackageName()));

                        Invoker invoker = (Invoker) c.newInstance();

                        invoker.setActivity(box.getActivity());

                        invoker.setContext(box.getContext());

                        invoker.setBox(box);

                        // On this branch the value is always false.
                        invoker.isRunOnMainProcess = isMain;

                        invoker.setAction(box.getAction());

                        invoker.setId(global.getId());

                        invoker.setAppId(box.getProgram().getAppid());

                        // The target must be a public method taking a single fastjson JSONObject,
                        // and the params string is parsed into one. Any lookup or invocation
                        // failure is sent to the page by request id, and the method still returns
                        // true.
                        Method method = c.getMethod(methodReq.getName(), com.alibaba.fastjson.JSONObject.class);

                        method.invoke(invoker, JSONObject.parseObject(global.getParamsStr()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        box.getJSBridge().callback(global.getId(), e);
                    }
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        }
        return false;
    }

    @Override
    public void inputBlur(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        // Restores the container offset that inputFocus may have shifted.
        box.getWebViewContainers().setPosY(0);
        box.getJSBridge().callback(global, jsPromptResult);
    }

    @Override
    public void inputFocus(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        InputFocusReq inputFocusReq = (InputFocusReq) new InputFocusReq().getParams(global.getParams());
        // The page is answered at once. The scroll adjustment runs 500 ms later on the handler,
        // once the visible frame reflects the keyboard.
        box.getJSBridge().callback(global, jsPromptResult);
        // shift the page up when the focused input ends below the visible area
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                box.getWebViewContainers().getWindowVisibleDisplayFrame(r);
                LogWriter.D(box.getGson().toJson(r));
                // The input's bottom edge in dp (y + height) is converted to px and compared with
                // the visible frame height. For example, if 600 + 40 dp converts to 1280 px and
                // the frame is 1000 px tall, posY becomes -280. An input that fits leaves the
                // offset as it was.
                Float h = inputFocusReq.getRect().getHeight() + inputFocusReq.getRect().getY();
                float npx = Utils.dip2px(box.getContext(), h);
                if (npx > r.bottom - r.top) {
                    float pos = npx - (r.bottom - r.top);
                    box.getWebViewContainers().setPosY((int) pos * -1);
                }
            }
        }, 500);
    }

    @Override
    public void getUserPackages(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        // Replies with the service manager's package array, wrapped as a list.
        box.getJSBridge().callback(global, Arrays.asList(box.getBoxServiceManager().getPackages()), jsPromptResult);
    }

    @Override
    public void getClipboardData(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {

        ClipboardManager cm = (ClipboardManager) box.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = cm.getPrimaryClip();
        // Only the first item is read. An empty clipboard, a clip with no items, or a first item
        // without text all yield an empty string.
        ClipData.Item item = (cd == null || cd.getItemCount() == 0) ? null : cd.getItemAt(0);
        GetClipboardDataResp getClipboardDataResp = new GetClipboardDataResp();
        getClipboardDataResp.setData(item == null || item.getText() == null ? "" : item.getText().toString());
        box.getJSBridge().callback(global, getClipboardDataResp, jsPromptResult);
    }

    @Override
    public void setClipboardData(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        SetClipboardDataReq setClipboardDataReq = (SetClipboardDataReq) new SetClipboardDataReq().getParams(global.getParams());
        ClipboardManager clipboard = (ClipboardManager) box.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with a plain-text clip labelled 'text', then answers without a
        // result.
        ClipData clip = ClipData.newPlainText("text", setClipboardDataReq.getData());
        clipboard.setPrimaryClip(clip);
        box.getJSBridge().callback(global, jsPromptResult);
    }

    @Override
    public void canBack(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        CanBackResp defaultResp = new CanBackResp();
        // Reports box.canBack() as is.
        defaultResp.setCanBack(box.canBack());
        box.getJSBridge().callback(global, defaultResp, jsPromptResult);
    }

    @Override
    public void closeApp() {
        if (box.getSystemManager().isMain())
            return;
        if (box.hasUrl()) {
            box.getActivity().finish();
            return;
        }
        if (!box.isBackProcessKeepAlive()) {
            box.getReportEvent().system_onAppClosed();
            box.getActivity().finish();
        } else {
            if (Build.BRAND.toLowerCase().contains("samsung")) {
                box.getReportEvent().system_onAppClosed();
                box.getActivity().finish();
            } else {
                box.getReportEvent().system_onAppClosed();
                box.getBoxUIControl().menuClose();
            }
        }
    }

    @Override
    public void closeApp(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        // The page is answered before process services stop, so the callback goes out even when
        // closeApp() returns early for a main box.
        box.getJSBridge().callback(global, jsPromptResult);
        box.closeProcessServices();
        closeApp();
    }

    @Override
    public void getAppInfo(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        GetAppInfoResp appInfoResp = new GetAppInfoResp();
        appInfoResp.setTitle(box.getProgram().getTitle());
        appInfoResp.setVersion(box.getProgram().getVersion());
        String icon = box.getProgram().getIcon();
        // With no icon configured, the bundled default drawable is decoded as ARGB_8888
        // (premultiplied on API 19 and up). It is then Base64-encoded without line breaks and
        // given a JPEG data-URI prefix if missing. A configured icon passes through unchanged.
        if (box.getProgram().getIcon() == null || box.getProgram().getIcon().equals("")) {
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                options2.inPremultiplied = true;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(box.getContext().getResources(), R.drawable.miniprogram_icon, options2);
            byte[] bitmapByte = Utils.bitmapToBase64Byte(bitmap);
            icon = Base64.encodeToString(bitmapByte, Base64.NO_WRAP);
            if (!icon.startsWith("data:image/jpeg;base64,")) {
                icon = "data:image/jpeg;base64," + icon;
            }
        }

        appInfoResp.setIcon(icon);
        box.getJSBridge().callback(global, appInfoResp, jsPromptResult);
    }

    @Override
    public void getSystemInfo(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        SystemInfo systemInfo = new SystemInfo();
        DisplayMetrics dm = box.getContext().getResources().getDisplayMetrics();
        // pixelRatio is the display density, for example 3.0 on a 480 dpi screen.
        float pexelRatio = dm.density;
        systemInfo.setPixelRatio(pexelRatio);

        systemInfo.setBrand(Build.BRAND);
        systemInfo.setModel(Build.MODEL);

        // Screen and window size are both the full screen size, converted from px to dp.
        systemInfo.setScreenWidth(Utils.px2dip(box.getContext(), Utils.getScreenWidth(box.getContext())));
        systemInfo.setScreenHeight(Utils.px2dip(box.getContext(), Utils.getScreenHeight(box.getContext())));

        systemInfo.setWindowWidth(Utils.px2dip(box.getContext(), Utils.getScreenWidth(box.getContext())));
        systemInfo.setWindowHeight(Utils.px2dip(box.getContext(), Utils.getScreenHeight(box.getContext())));

        // These fields are fixed: status bar height 0, empty language and version, benchmark level
        // -1 and camera not authorized.
        systemInfo.setStatusBarHeight(0);
        systemInfo.setLanguage("");
        systemInfo.setVersion("");
        // Joins the codename and the release, for example 'REL 13' on a release build.
        systemInfo.setSystem(Build.VERSION.CODENAME + " " + Build.VERSION.RELEASE);

        systemInfo.setPlatform("android");

        systemInfo.setBenchmarkLevel(-1);
        systemInfo.setCameraAuthorized(false);
        // Location and microphone flags come from the live permission checks.
        systemInfo.setLocationAuthorized(YTWPermissionsOld.hasLocationPermission(box.getContext()));
        systemInfo.setMicrophoneAuthorized(YTWPermissionsOld.hasMicrophonePermission(box.getContext()));
        systemInfo.setSafeAreaBottomHeight(0);
        systemInfo.setSafeAreaTopHeight(0);

        box.getActivity().getWindow().getDecorView();
        // The safe-area top set to 0 above is replaced by the status bar height in dp; the bottom
        // stays 0.
        systemInfo.setSafeAreaTopHeight(StatusBarUtil.getStatusBarHeightDp(box.getContext()));
        systemInfo.setSafeAreaBottomHeight(0);
        box.getJSBridge().callback(global, systemInfo, jsPromptResult);
    }


    @Override
    public Map getLeftExtraData() {
        return leftExtraData;
    }

    @Override
    public void setLeftExtraData(String leftExtraData) {
        // Null or empty input and parse failures leave the previous value in place.
        if (leftExtraData != null && !leftExtraData.equals(""))
            try {
                this.leftExtraData = box.getGson().fromJson(leftExtraData, Map.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void setLeftExtraData(Map leftExtraData) {
        this.leftExtraData = leftExtraData;
    }

    @Override
    public void setRightExtraData(String rightExtraData) {
        // Follows the same parsing rules as the string form of setLeftExtraData.
        if (rightExtraData != null && !rightExtraData.equals(""))
            try {
                this.rightExtraData = box.getGson().fromJson(rightExtraData, Map.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public Map getRightExtraData() {
        return rightExtraData;
    }

    @Override
    public String getLeftAppId() {
        // navigateBackMiniProgram launches this id when the launcher's box is no longer in memory.
        return leftAppId;
    }

    @Override
    public String getRightAppId() {
        return rightAppId;
    }

    @Override
    public void setLeftAppId(String leftAppId) {
        this.leftAppId = leftAppId;
    }

    @Override
    public void setRightAppId(String rightAppId) {
        this.rightAppId = rightAppId;
    }

    @Override
    public void setIsJumpFromOther(boolean isJumpFromOther) {
        this.isJumpFromOther = isJumpFromOther;
    }

    @Override
    public boolean isJumpFromOther() {
        return isJumpFromOther;
    }

    @Override
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Read by navigateBackMiniProgram. It is separate from box.getAction(), which launches and
     * invoker calls use.
     */
    @Override
    public String getAction() {
        return action;
    }

    @Override
    public void getAccountInfoSync(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        GetAccountInfoResp getAccountInfoResp = new GetAccountInfoResp();
        // Only the app id is filled in.
        getAccountInfoResp.setAppId(box.getProgram().getAppid());
        box.getJSBridge().callback(global, getAccountInfoResp, jsPromptResult);
    }

    @Override
    public void getCurrentUser(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        // The command channel returns the current user as a JSON string, which is parsed into
        // UserInfo before the reply.
        String userStr = box.getCMRunner().getCMC(CTM_MethodCMC.class).getCurrentUser();
        UserInfo userInfo = box.getGson().fromJson(userStr, UserInfo.class);
        box.getJSBridge().callback(global, userInfo, jsPromptResult);
    }

    @Override
    public void setStatusBarStyle(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        SetStatusBarStyleReq req = (SetStatusBarStyleReq) new SetStatusBarStyleReq().getParams(global.getParams());
        String style = req.getStyle();
        // 'content' passes false and 'default' passes true to fullScreenAndSetStatusTextColor. An
        // empty or unknown style gets the same error reply and leaves the status bar unchanged.
        if (TextUtils.isEmpty(style)) {
            box.getJSBridge().callback(global, new Exception("style is null"), jsPromptResult);
            return;
        }
        if (style.equals("content")) {
            StatusBarUtil.fullScreenAndSetStatusTextColor(false, box.getActivity());
        } else if (style.equals("default")) {
            StatusBarUtil.fullScreenAndSetStatusTextColor(true, box.getActivity());
        } else {
            box.getJSBridge().callback(global, new Exception("style is null"), jsPromptResult);
            return;
        }
        box.getJSBridge().callback(global, jsPromptResult);
    }

    @Override
    public void getNetworkType(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        NetWorkState netWorkState = NetStateUtils.getAPNType(box.getContext());
        GetNetworkTypeResp getNetworkTypeResp = new GetNetworkTypeResp();
        // Maps the detected state to a lowercase name. NONE, and any state not listed here, is
        // reported as 'none'.
        switch (netWorkState) {
            case NONE:
                getNetworkTypeResp.setNetworkType("none");
                break;
            case WIFI:
                getNetworkTypeResp.setNetworkType("wifi");
                break;
            case G2:
                getNetworkTypeResp.setNetworkType("2g");
                break;
            case G3:
                getNetworkTypeResp.setNetworkType("3g");
                break;
            case G4:
                getNetworkTypeResp.setNetworkType("4g");
                break;
            default:
                getNetworkTypeResp.setNetworkType("none");
        }

        box.getJSBridge().callback(global, getNetworkTypeResp, jsPromptResult);
    }

    @Override
    public void getRegion(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        try {
            // Replies with the parsed region.json array from assets. A read failure is sent back
            // as the error.
            JSONArray array = JSONArray.parseArray(FileUtils.readFileInAssets(box.getContext(), "region.json"));
            box.getJSBridge().callback(global, array, jsPromptResult);
        } catch (IOException e) {
            e.printStackTrace();
            box.getJSBridge().callback(global, e, jsPromptResult);
        }
    }

    @Override
    public void iframeCanBack(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        IframeCanBackReq iframeCanBackReq = (IframeCanBackReq) new IframeCanBackReq().getParams(global.getParams());
        // The web view's answer for the frame with this nid is returned directly as the result.
        box.getJSBridge().callback(global, box.getHybirdWebView().iframeCanBack(iframeCanBackReq.getNid()), jsPromptResult);
    }

    @Override
    public void iframeGoBack(GlobalMethodReq global, IYTWJsPromptResult jsPromptResult) {
        IframeGoBack iframeGoBack = (IframeGoBack) new IframeGoBack().getParams(global.getParams());
        // Navigates that frame back before answering; the callback carries no result.
        box.getHybirdWebView().iframeGoBack(iframeGoBack.getNid());
        box.getJSBridge().callback(global, jsPromptResult);
    }

    /**
     * Result payload of the onOrientationChange event, holding 'landscape' or 'portrait'.
     */
    private class Orientation {
        private String orientation;

        public String getOrientation() {
            return orientation;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }
    }

    /**
     * Payload that onNetworkStatusChanged forwards unchanged; the caller fills it in.
     */
    public static class NetworkStatus {
        private boolean isConnected;
        private String networkType;

        public boolean isConnected() {
            return isConnected;
        }

        public void setConnected(boolean connected) {
            isConnected = connected;
        }

        public String getNetworkType() {
            return networkType;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }
    }

    /**
     * Side recorded by setFrom and returned by getFrom.
     */
    public enum LeftOrRight {
        left,
        right
    }

}
