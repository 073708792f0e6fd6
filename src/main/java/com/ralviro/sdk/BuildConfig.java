package com.ralviro.sdk;

import com.ralviro.sdk.core.net.INetMain;
import com.ralviro.sdk.core.net.NetMainImpl;
import com.ralviro.sdk.core.webview.FixWebViewContainers;
import com.ralviro.sdk.core.webview.interf.IWebViewContainers;

import java.util.HashMap;
import java.util.Map;

public final class BuildConfig {
    public static final String APPLICATION_ID =
            "com.ralviro.sdk";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final boolean IS_DEBUG = false;


    public static final String FLAVOR =
            "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

    public static final Map<String, INetMain> netMap = new HashMap<>();
    public static final Map<String, IWebViewContainers> containerMap = new HashMap<>();

    public static final INetMain net1 = new NetMainImpl();
    public static final INetMain net2 = new NetMainImpl();
    public static final INetMain net3 = new NetMainImpl();
    public static final INetMain net4 = new NetMainImpl();
    public static final INetMain net5 = new NetMainImpl();
    public static final INetMain net6 = new NetMainImpl();
    public static final INetMain net7 = new NetMainImpl();
    public static final INetMain net8 = new NetMainImpl();
    public static final INetMain net9 = new NetMainImpl();
    public static final INetMain net10 = new NetMainImpl();
    public static final INetMain net11 = new NetMainImpl();
    public static final INetMain net12 = new NetMainImpl();
    public static final INetMain net13 = new NetMainImpl();
    public static final INetMain net14 = new NetMainImpl();
    public static final INetMain net15 = new NetMainImpl();
    public static final INetMain net16 = new NetMainImpl();
    public static final INetMain net17 = new NetMainImpl();
    public static final INetMain net18 = new NetMainImpl();
    public static final INetMain net19 = new NetMainImpl();
    public static final INetMain net20 = new NetMainImpl();


    public static final INetMain netGlobal = new NetMainImpl();

    public static final IWebViewContainers webViewContainers1 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers2 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers3 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers4 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers5 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers6 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers7 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers8 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers9 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers10 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers11 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers12 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers13 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers14 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers15 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers16 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers17 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers18 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers19 = new FixWebViewContainers();
    public static final IWebViewContainers webViewContainers20 = new FixWebViewContainers();
}
