/*
 * Keeps one shared, lazily created instance whose static setters store the web container, title
 * bar, context and optional settings, and builds a SystemInfo snapshot from them. Callers must set
 * box, titlebar and context before getSystemInfoSync. If any of them is null, the resulting
 * NullPointerException is caught, recorded through YError, and an empty SystemInfo is returned.
 * wxSetting is optional. Without it, font size, SDK version and notification stay unset, and
 * location and microphone fall back to runtime permission checks.
 */
package com.ralviro.sdk;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.ralviro.sdk.core.YError;
import com.ralviro.sdk.core.entity.SystemInfo;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.core.utils.permissions.YTWPermissionsOld;

import java.lang.reflect.Method;

public class MethodInvoker {
    protected IBoxCore box;
    protected RelativeLayout titlebar;
    protected Context context;
    protected WXSetting wxSetting;
    private static MethodInvoker newInstance;
    private boolean isInit=false;

    private MethodInvoker() {
    }

    public static void
    setWebView(IBoxCore box) {
        MethodInvoker.newInstance().box = box;
    }

    public static void setTitleBar(RelativeLayout titlebar) {
        MethodInvoker.newInstance().titlebar = titlebar;
    }

    public static void
    setContext(Context context) {
        MethodInvoker.newInstance().context = context;
    }

    public  static void setWXSetting(WXSetting wxSetting) {
        MethodInvoker.newInstance().wxSetting = wxSetting;
    }

    /**
     * Every static setter goes through this, so all of them write to the same instance that later
     * serves getSystemInfoSync.
     */
    public static MethodInvoker newInstance() {
        if (newInstance == null) {
            newInstance = new MethodInvoker();
        }
        return newInstance;
    }

    /**
     * 获取系统信息,屏幕和窗口尺寸单位为dp
     */
    public SystemInfo getSystemInfoSync() {
        try {
        SystemInfo systemInfo = new SystemInfo();
        systemInfo.setPixelRatio(context.getResources().getDisplayMetrics().density);
        systemInfo.setBrand(Build.BRAND);
        systemInfo.setModel(Build.MODEL);
        // Screen sizes are measured in pixels and converted to dp as the javadoc promises. Window
        // sizes use the container's measured size, which Android reports as 0 until a layout pass
        // has run.
        systemInfo.setScreenWidth(Utils.px2dip(context, Utils.getScreenWidth(context)));
        systemInfo.setScreenHeight(Utils.px2dip(context, Utils.getScreenHeight(context)));
        systemInfo.setWindowWidth(Utils.px2dip(context, box.getWebViewContainers().getMeasuredWidth()));
        systemInfo.setWindowHeight(Utils.px2dip(context, box.getWebViewContainers().getMeasuredHeight()));
        // The status bar height is the title bar's measured height in raw pixels, not passed
        // through px2dip like the sizes above.
        systemInfo.setStatusBarHeight(titlebar.getMeasuredHeight());
        systemInfo.setLanguage("");
        systemInfo.setVersion("");
        // Joins codename and release with one space, e.g. codename "REL" and release "13" give
        // "REL 13".
        systemInfo.setSystem(Build.VERSION.CODENAME + " " + Build.VERSION.RELEASE);
        systemInfo.setPlatform("android");
        if (wxSetting != null) {
            systemInfo.setFontSizeSetting(wxSetting.getFontSize());
        }
        if (wxSetting != null) {
            systemInfo.setSDKVersion(wxSetting.getSDKVersion());
        }
        // Benchmark level and camera are fixed values; nothing from wxSetting changes them.
        systemInfo.setBenchmarkLevel(-1);
        systemInfo.setCameraAuthorized(false);
        // An explicit Boolean in wxSetting wins. Only when wxSetting or its value is null is the
        // permission actually granted to the context consulted.
        if (wxSetting != null && wxSetting.getLocationAuthorized() != null) {
            systemInfo.setLocationAuthorized(wxSetting.getLocationAuthorized());
        } else {
            systemInfo.setLocationAuthorized(YTWPermissionsOld.hasLocationPermission(context));
        }
        if (wxSetting != null && wxSetting.getMicrophoneAuthorized() != null) {
            systemInfo.setMicrophoneAuthorized(wxSetting.getMicrophoneAuthorized());
        } else {
            systemInfo.setMicrophoneAuthorized(YTWPermissionsOld.hasMicrophonePermission(context));
        }
        // Notification has no fallback: without wxSetting it stays unset, and a null from
        // wxSetting is copied as is.
        if (wxSetting != null) {
            systemInfo.setNotificationAuthorized(wxSetting.getNotificationAuthorized());
        }
        // Both safe areas start at 0 and stay 0 unless the check below finds a display
        // cutout.
        systemInfo.setSafeAreaBottomHeight(0);
        systemInfo.setSafeAreaTopHeight(0);
        // A null activity or window here throws into the outer catch, so the caller gets an empty
        // SystemInfo rather than partial data.
        final View decorView = this.box.getActivity().getWindow().getDecorView();
        // The cutout insets are read right away, before the object is returned; if the view is not
        // attached yet there are no insets and both safe areas stay 0.
        new Runnable() {
            @Override
            public void run() {
                // 判断 Android P 以上才能读取刘海屏安全区域
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        WindowInsets windowInsets = decorView.getRootWindowInsets();
                        if (windowInsets == null) {
                            return;
                        }
                        // The cutout is looked up reflectively. Any reflection failure is caught
                        // just below and printed, leaving both safe areas at 0 while the rest of
                        // the info is still returned.
                        Method getDisplayCutout = windowInsets.getClass().getMethod("getDisplayCutout");
                        Object displayCutout = getDisplayCutout.invoke(windowInsets);
                        if (displayCutout == null) {
                            return;
                        }
                        // bottom高度计算
                        Method getSafeInsetBottom = displayCutout.getClass().getMethod("getSafeInsetBottom");
                        Integer bottomHeight = (Integer) getSafeInsetBottom.invoke(displayCutout);
                        // Only positive insets are stored, so a cutout that touches only the top
                        // keeps the bottom at 0. Values are cutout pixels, not dp.
                        if (bottomHeight != null && bottomHeight > 0) {
                            systemInfo.setSafeAreaBottomHeight(bottomHeight);
                        }
                        // top高度计算
                        Method getSafeInsetTop = displayCutout.getClass().getMethod("getSafeInsetTop");
                        Integer topHeight = (Integer) getSafeInsetTop.invoke(displayCutout);
                        if (topHeight != null && topHeight > 0) {
                            systemInfo.setSafeAreaTopHeight(topHeight);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.run();
        return systemInfo;
        } catch (Exception e) {
            // The outer catch turns any failure in the steps above into a recorded error plus an
            // empty SystemInfo, so callers never receive null.
            YError.record(e);
            return new SystemInfo();
        }
    }


}
