/*
 * Implements IHybirdCameraView with every lifecycle, native-view, photo and recording method left
 * empty, so calls through it have no effect. The constructor does not store its argument, so box
 * stays null.
 */
package com.ralviro.sdk.core.ui;

import android.widget.LinearLayout;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.hybirdview.ActiveNativeViewReq;
import com.ralviro.sdk.core.entity.hybirdview.SetNativeViewOptionsReq;
import com.ralviro.sdk.core.hybird.ModelGroup;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.ui.interf.IHybirdCameraView;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.util.Map;

public class HybirdCameraView4 implements IHybirdCameraView{

    private IBoxCore box;

    public HybirdCameraView4(IBoxCore box){
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void _activeNativeView(ActiveNativeViewReq activeNativeViewReq,ModelGroup modelGroup, Map<String, LinearLayout> modelLayoutMap) {

    }

    @Override
    public void _setNativeViewOptions(SetNativeViewOptionsReq setNativeViewOptionsReq) {

    }

    @Override
    public void _inActiveNativeView(ModelGroup modelGroup, LinearLayout hybirdLayout) {

    }

    /**
     * Empty body, like startRecord and stopRecord, so the IYTWJsPromptResult callback is never
     * invoked.
     */
    @Override
    public void takePhoto(GlobalMethodReq globalMethodReq, IYTWJsPromptResult result) {

    }

    @Override
    public void startRecord(GlobalMethodReq globalMethodReq,  IYTWJsPromptResult result) {

    }

    @Override
    public void stopRecord(GlobalMethodReq globalMethodReq,  IYTWJsPromptResult result) {

    }
}
