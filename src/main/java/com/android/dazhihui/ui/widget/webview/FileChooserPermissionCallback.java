/*
 * Holds a file-chooser request while a runtime permission is asked for. On grant it replays the
 * captured url, params and view through DzhWebChromeClient.fileChooser; on denial it shows the
 * permission dialog from the host activity.
 */
package com.android.dazhihui.ui.widget.webview;

import android.webkit.WebChromeClient;

import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.screen.BaseActivity;

import java.util.List;

/** 
 * 文件选择对应的权限回调
 * 
 */ 
class FileChooserPermissionCallback implements PermissionRequester.PermissionCallback {

    private String url;
    private WebChromeClient.FileChooserParams chooserParams;
    private DzhWebView webView;
    private DzhWebChromeClient chromeClient;

    FileChooserPermissionCallback(String url, WebChromeClient.FileChooserParams chooserParams, DzhWebView webView, DzhWebChromeClient chromeClient) {
        this.url = url;
        this.chooserParams = chooserParams;
        this.webView = webView;
        this.chromeClient = chromeClient;
    }

    @Override
    public void onGranted(boolean isFirstRequest, int requestIndex) {
        //调起文件选择
        chromeClient.fileChooser(url, chooserParams, webView);
    }

    /**
     * A cancelled request does nothing, so the chooser does not open.
     */
    @Override
    public void onRequestCancled() {

    }

    @Override
    public void onDenied(List<String> deniedList) {
        //权限被拒绝，弹出提示框
        PermissionRequester permissionUtil = ((BaseActivity)webView.getContext()).getPermissionUtil();
        permissionUtil.buildPermissionDialog(deniedList, true);
    }
}
