/*
 * Declares a native camera view for hybrid pages, with three kinds of calls. Activating,
 * configuring and deactivating a LinearLayout camera view use a shared ModelGroup. Photo,
 * start-record and stop-record requests from JS are answered through IYTWJsPromptResult. Lifecycle
 * hooks cover resume and pause. Activation receives a map from string keys to layouts, while
 * deactivation receives a single layout.
 */
package com.ralviro.sdk.core.ui.interf;

import android.widget.LinearLayout;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.hybirdview.ActiveNativeViewReq;
import com.ralviro.sdk.core.entity.hybirdview.SetNativeViewOptionsReq;
import com.ralviro.sdk.core.hybird.ModelGroup;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.util.Map;

public interface IHybirdCameraView {
    /**激活原生view*/
    void _activeNativeView(ActiveNativeViewReq activeNativeViewReq, ModelGroup _shareModel, Map<String, LinearLayout> mViewCameraMap);
    /**设置原生view*/
    void _setNativeViewOptions(SetNativeViewOptionsReq setNativeViewOptionsReq);
    /**隐藏原生view*/
    void _inActiveNativeView(ModelGroup _shareModel, LinearLayout cameraView);


    /**拍照*/
    void takePhoto(GlobalMethodReq baseReq, IYTWJsPromptResult jsPromptResult);
    /**打开录像*/
    void startRecord(GlobalMethodReq baseReq, IYTWJsPromptResult jsPromptResult);
    /**关闭录像*/
    void stopRecord(GlobalMethodReq baseReq, IYTWJsPromptResult jsPromptResult);


    void onResume();
    void onPause();

}
