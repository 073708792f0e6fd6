/*
 * Switches the view to software layer rendering when either of two portal page addresses is
 * loaded. It always returns false, so UrlLoadInterceptor still runs and does the load.
 */
package com.android.dazhihui.ui.widget.webview;

import android.view.View;

/** 
* 对特定url设置软件渲染的LayerType
*/
class LayerTypeUrlInterceptor implements DzhWebView.OnLoadUrlListener {
    @Override
    public boolean shouldInterceptUrl(String url, DzhWebView view) {
        if (url.contains("portal-a.example/index.php") || url.contains("portal-b.example/diagnosis/index.html")) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        return false;
    }
}
