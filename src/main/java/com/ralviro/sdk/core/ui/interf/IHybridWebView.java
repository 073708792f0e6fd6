/*
 * Manages native views inside a web view, keyed by a string value or iframe ID. Create, activate
 * and deactivate look up LinearLayouts in a map the caller supplies, and destroy takes the layout
 * to remove. It inherits CHILD_ID and adds per-iframe back-navigation checks.
 */
package com.ralviro.sdk.core.ui.interf;

import android.widget.LinearLayout;

import com.ralviro.sdk.core.entity.hybirdview.SetNativeViewOptionsReq;

import java.util.Map;

public interface IHybridWebView extends IHybirdViewConstant {
    /**创建原生view*/
    void _createNativeView(String iframeId, Map<String, LinearLayout> virtualDomMap);
    /**激活原生view*/
    void _activeNativeView(String value, Map<String, LinearLayout> virtualDomMap);
    /**隐藏原生view*/
    void _inActiveNativeView(String value, Map<String, LinearLayout> virtualDomMap);
    /**销毁原生view*/
    void _destroyNativeView(String value,LinearLayout removeView);

    /**设置view属性*/
    void _setNativeViewOptions(String value,SetNativeViewOptionsReq setNativeViewOptionsReq);


    boolean iframeCanBack(String value);
    void iframeGoBack(String value);





}
