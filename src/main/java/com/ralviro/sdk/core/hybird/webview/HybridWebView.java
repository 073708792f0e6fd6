/*
 * Keeps one IFrame per view id in iframeMap, while the caller owns a map from the same id to the
 * LinearLayout wrapping that frame. Create builds the frame inside a hidden wrapper in the
 * container's webview layout. Options load the params' "src", and active and inactive only toggle
 * the wrapper's visibility. Destroy clears, detaches and destroys the frame. Options sent before
 * create are stored but load nothing.
 */
package com.ralviro.sdk.core.hybird.webview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.ralviro.sdk.core.entity.hybirdview.SetNativeViewOptionsReq;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.ui.interf.IHybridWebView;

import java.util.HashMap;
import java.util.Map;

public class HybridWebView  implements IHybridWebView{

    /**
     * viewid-->IFrame
     */
    private Map<String,IFrame> iframeMap = new HashMap<>();
    /**
     * viewid-->JSONObject
     */
    private Map<String,JSONObject> iframeParam = new HashMap<>();

    private IBoxCore box;

    public HybridWebView(IBoxCore box){
        this.box = box;
    }

    @Override
    public boolean iframeCanBack(String viewid){
        IFrame iframe = iframeMap.get(viewid);
        if(iframe != null){
            return iframe.canGoBack();
        }
        return false;
    }

    @Override
    public void iframeGoBack(String viewid){
        IFrame iframe = iframeMap.get(viewid);
        if(iframe != null){
            iframe.goBack();
        }
    }

    /**
     * Returns "" when params are null or lack "src", so {"width":100} gives "", which
     * setAndLoadUrl ignores.
     */
    private String getUrl(JSONObject param){
        if(param == null) return "";
        if(param.containsKey("src")){
            return param.getString("src");
        }
        return "";
    }

    /**
     * Params must be a fastjson JSONObject or null, or the casts throw ClassCastException.
     */
    @Override
    public void _setNativeViewOptions(String className, SetNativeViewOptionsReq msg) {
        IFrame iframe = iframeMap.get(className);
        iframeParam.put(className,(JSONObject) msg.getParams());
        //取url时要取param的
        if(iframe != null) iframe.setAndLoadUrl(getUrl((JSONObject) msg.getParams()));
    }

    @Override
    public void _inActiveNativeView(String className, Map<String,LinearLayout> iframeLayout) {
        // className must already be a key of iframeLayout, as _createNativeView puts it; otherwise
        // get returns null and this throws NullPointerException.
        iframeLayout.get(className).setVisibility(View.GONE);
    }

    @Override
    public void _activeNativeView(String className, Map<String,LinearLayout> iframeLayout) {
        iframeLayout.get(className).setVisibility(View.VISIBLE);
    }

    /**
     * Only iframeMap is updated here; dropping the id from the caller's layout map is left to the
     * caller.
     */
    @Override
    public void _destroyNativeView(String className, LinearLayout iframeLayout) {
        IFrame iframe = iframeMap.remove(className);
        if(iframe != null){
            iframe.stopLoading();
            iframe.setWebViewClient(null);
            iframe.setWebChromeClient(null);
            iframe.clearAnimation();
            iframe.clearCache(true);
            iframe.clearDisappearingChildren();
            iframe.clearFocus();
            iframe.clearFormData();
            iframe.clearHistory();
            iframe.clearMatches();
            iframe.clearSslPreferences();
            SensorsDataAutoTrackHelper.loadUrl(iframe, "about:blank");
            System.gc();
        }
        iframeLayout.removeAllViews();
        // Emptying the wrapper before removing it takes the frame out of the view tree before
        // destroy.
        box.getWebViewContainers().getWebviewlayout().removeView(iframeLayout);
        if(iframe != null) iframe.destroy();
    }

    @Override
    public void _createNativeView(String className, Map<String,LinearLayout> iframeLayout) {
        IFrame iframe = new IFrame(box);
        iframe.setNid(className);
        iframe.setHorizontalScrollBarEnabled(false);//水平不显示
        iframe.setVerticalScrollBarEnabled(false); //垂直不显示
        iframe.init(box);
        iframe.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        iframe.setId(4096);

        IFrame old = iframeMap.put(className,iframe);

        LinearLayout layout =  iframeLayout.get(className);
        // On first create the wrapper joins the container hidden (GONE) until _activeNativeView,
        // and is recorded in the caller's map.
        if(layout == null){
            layout = new LinearLayout(box.getContext());
            layout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            layout.addView(iframe);
            box.getWebViewContainers().getWebviewlayout().addView(layout);
            layout.setVisibility(View.GONE);
            iframeLayout.put(className,layout);
        } else {
            // On re-create the old frame is swapped out of the existing wrapper, which keeps its
            // visibility.
            if(old != null) layout.removeView(old);
            layout.addView(iframe);
        }
        // The replaced frame is destroyed only after leaving the map and view tree, without the
        // clearing steps of _destroyNativeView.
        if(old != null) old.destroy();
    }
}
