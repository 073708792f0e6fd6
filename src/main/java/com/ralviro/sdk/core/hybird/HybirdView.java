/*
 * Routes native-view commands from the JS bridge to either a camera view or a web view, keyed by a
 * per-view nid string. Each handler parses the call's params into its own request type. It looks
 * up or records that nid's create and options requests in modelGroupMap, branches on the type
 * given at creation ("camera" or "iframe"), and answers through box.getJSBridge().callback.
 * clipLayoutMap holds a container LinearLayout per nid and is passed to the camera and web view
 * calls; this class itself only reads and removes its entries. A nid must be created before its
 * options, active or inActive calls succeed, and destroy drops both map entries.
 */
package com.ralviro.sdk.core.hybird;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.hybirdview.ActiveNativeViewReq;
import com.ralviro.sdk.core.entity.hybirdview.CreateNativeViewReq;
import com.ralviro.sdk.core.entity.hybirdview.DestroyNativeViewReq;
import com.ralviro.sdk.core.entity.hybirdview.InActiveNativeViewReq;
import com.ralviro.sdk.core.entity.hybirdview.ReportClientAreaReq;
import com.ralviro.sdk.core.entity.hybirdview.SetNativeViewOptionsReq;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.ui.interf.IHybirdCameraView;
import com.ralviro.sdk.core.ui.interf.IHybridBaseView;
import com.ralviro.sdk.core.ui.interf.IHybridWebView;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.util.HashMap;
import java.util.Map;

public class HybirdView implements IHybridBaseView{
    protected static final String TYPY_IFRAME = "iframe";
    protected static final String TYPY_CAMERA = "camera";
    /**
     * Id of the child view inside each container whose margins and size reportClientArea sets;
     * reportClientArea expects every container it finds to hold such a child.
     */
    public final int CHILD_ID = 4096;
    protected IHybirdCameraView hybirdCameraView;
    protected IHybridWebView hybridWebView;
    private IBoxCore box;

    //每个 nid 对应的创建参数和选项参数
    private Map<String,ModelGroup> modelGroupMap = new HashMap<>();
    //视图的容器
    private Map<String,LinearLayout> clipLayoutMap = new HashMap<>();

    public HybirdView(IBoxCore box,IHybirdCameraView hybirdCameraView,IHybridWebView hybridWebView){
        this.box = box;
        this.hybirdCameraView = hybirdCameraView;
        this.hybridWebView = hybridWebView;

    }

    @Override
    public void createNativeView(GlobalMethodReq globalMethodReq,IYTWJsPromptResult commJsPromptResult) {


        // 仅 iframe 类型在此创建 webview
        CreateNativeViewReq createNativeViewReq = (CreateNativeViewReq) new CreateNativeViewReq().getParams(globalMethodReq.getParams());

        // Only the first create for a nid is stored, so a repeated create with the same nid keeps
        // the earlier request, and later type checks for that nid use the first type.
        if(modelGroupMap.get(createNativeViewReq.getNid()) == null){ //没有 之前没设置过 参数
            ModelGroup modelGroup = new ModelGroup();
            modelGroup.setCreateNativeViewReq(createNativeViewReq);
            modelGroupMap.put(createNativeViewReq.getNid(),modelGroup);
        }

        // Only an "iframe" create does native work here; a "camera" create just records the
        // request until options or activation calls arrive.
        if(createNativeViewReq.getType().equals(TYPY_IFRAME)){
            hybridWebView._createNativeView(createNativeViewReq.getNid(),clipLayoutMap);
        }
        // Success is reported whatever the type, including types that match neither branch.
        box.getJSBridge().callback(globalMethodReq,commJsPromptResult);
    }

    @Override
    public void reportClientArea(GlobalMethodReq globalMethodReq,IYTWJsPromptResult commJsPromptResult) {
                /*
        rect客户端视图位置
        visible 是否可见
        clip 容器位置
        * */

        ReportClientAreaReq clientAreaReq = (ReportClientAreaReq) new ReportClientAreaReq().getParams(globalMethodReq.getParams());
              // 计算宽高 等比缩放
              clientAreaReq.reCount(box.getContext());
               // The null checks guard only the logging; the layout code below reads both rect and
               // clip, so both must be present once a container exists.
               if(clientAreaReq.getClip()!=null)
                   LogWriter.D("getClip:"+clientAreaReq.getClip().toString());
               if(clientAreaReq.getRect()!=null)
                LogWriter.D("getRect:"+clientAreaReq.getRect().toString());

               // With no container for this nid yet, nothing is moved, but the call still reports
               // success.
               LinearLayout linearLayout = clipLayoutMap.get(clientAreaReq.getNid());

               if(linearLayout!=null){
                   LogWriter.D(clientAreaReq.getVisible()+"");
                   if(clientAreaReq.getVisible()){
                       linearLayout.setVisibility(View.VISIBLE);
                       }else{
                       linearLayout.setVisibility(View.GONE);
 }

                   // The cast requires the container's parent to be a RelativeLayout.
                   RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();

                   // The container is placed at the rect origin plus the clip offset and sized to
                   // the clip. For example, rect x=100,y=200 with clip x=10,y=20,w=50,h=60 puts it
                   // at left 110, top 220, size 50x60.
                   layoutParams.setMargins((int)(clientAreaReq.getRect().getX()+clientAreaReq.getClip().getX()),(int)(clientAreaReq.getRect().getY()+clientAreaReq.getClip().getY()),0,0);
                   layoutParams.width = (int)clientAreaReq.getClip().getW();
                   layoutParams.height = (int) clientAreaReq.getClip().getH();
                   linearLayout.setLayoutParams(layoutParams);

                   View view = linearLayout.findViewById(CHILD_ID);
                   LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) view.getLayoutParams();
                   // The child is shifted by the negative clip offset and keeps the full rect
                   // size. With clip (10,20) it sits at (-10,-20) inside a container at (110,220),
                   // so its origin stays at the rect position (100,200), and the container shows
                   // only the clip window of it.
                   int marginx =(int)(clientAreaReq.getClip().getX()*-1.0f);
                   int marginy = (int)(clientAreaReq.getClip().getY()*-1.0f);
                   LogWriter.D("marginx:"+marginx+"marginy:"+marginy);

                   layoutParams1.setMargins(marginx,marginy,0,0);
                   layoutParams1.width = (int)clientAreaReq.getRect().getW();
                   layoutParams1.height = (int) clientAreaReq.getRect().getH();
                   view.setLayoutParams(layoutParams1);
               }

        box.getJSBridge().callback(globalMethodReq,commJsPromptResult);
    }

    @Override
    public void destroyNativeView(GlobalMethodReq globalMethodReq, IYTWJsPromptResult commJsPromptResult) {
        DestroyNativeViewReq destroyNativeViewReq = (DestroyNativeViewReq) new DestroyNativeViewReq().getParams(globalMethodReq.getParams());
        // Both entries are removed before the check, so even a failing destroy clears any
        // container mapped to this nid.
        ModelGroup  modelGroup = modelGroupMap.remove(destroyNativeViewReq.getNid());
        LinearLayout linearLayou  =  clipLayoutMap.remove(destroyNativeViewReq.getNid());
        if(modelGroup==null||modelGroup.getCreateNativeViewReq()==null){
            box.getJSBridge().callback(globalMethodReq,new Exception("not found nid view"),commJsPromptResult);
            return;
        }
        // A "camera" view gets no teardown call here; only its records are dropped.
        if(modelGroup.getCreateNativeViewReq().getType().equals(TYPY_IFRAME)){

            hybridWebView._destroyNativeView(destroyNativeViewReq.getNid(),linearLayou);
        }

        box.getJSBridge().callback(globalMethodReq,commJsPromptResult);
    }

    @Override
    public void setNativeViewOptions(GlobalMethodReq globalMethodReq, IYTWJsPromptResult commJsPromptResult) {

        SetNativeViewOptionsReq setNativeViewOptionsReq = (SetNativeViewOptionsReq) new SetNativeViewOptionsReq().getParams(globalMethodReq.getParams());
        ModelGroup  modelGroup = modelGroupMap.get(setNativeViewOptionsReq.getNid());
        if(modelGroup == null){
            box.getJSBridge().callback(globalMethodReq,new Exception("has no modelGroup"),commJsPromptResult);
            return;
        }
        // Success is reported before the options are merged and applied.
        box.getJSBridge().callback(globalMethodReq,commJsPromptResult);
        // The first options request is stored as is; later ones are merged into the stored params.
        if(modelGroup.getSetNativeViewOptionsReq() == null)
            modelGroup.setSetNativeViewOptionsReq(setNativeViewOptionsReq);
        else{
            // 新选项合并到之前保存的选项上
            Map<String,Object> map1 = (Map<String,Object>) JSON.parse(((JSONObject)setNativeViewOptionsReq.getParams()).toJSONString());
            Map<String,Object> map2 = (Map<String,Object>) JSON.parse(((JSONObject)modelGroup.getSetNativeViewOptionsReq().getParams()).toJSONString());
            // New keys override stored ones: stored {a:1,b:2} merged with new {b:3} gives
            // {a:1,b:3}.
            map2.putAll(map1);
            JSONObject jsonObject =  (JSONObject) JSONObject.toJSON(map2);

            modelGroup.getSetNativeViewOptionsReq().setParams(jsonObject);
            // The incoming request also gets the merged params, so the views below receive the
            // full accumulated set rather than just this call's keys.
            setNativeViewOptionsReq.setParams(jsonObject);
        }



        // The type recorded at creation decides the target; the camera view receives only the
        // request, while the web view also gets the nid.
        if(modelGroup.getCreateNativeViewReq().getType().equals(TYPY_CAMERA)){

            hybirdCameraView._setNativeViewOptions(setNativeViewOptionsReq);
        }else if(modelGroup.getCreateNativeViewReq().getType().equals(TYPY_IFRAME)){
            hybridWebView._setNativeViewOptions(setNativeViewOptionsReq.getNid(),setNativeViewOptionsReq);
        }
    }

    @Override
    public void activeNativeView(GlobalMethodReq globalMethodReq,IYTWJsPromptResult commJsPromptResult) {
        ActiveNativeViewReq activeNativeViewReq = (ActiveNativeViewReq) new ActiveNativeViewReq().getParams(globalMethodReq.getParams());
        ModelGroup modelGroup = modelGroupMap.get(activeNativeViewReq.getNid());
        // Only a nid recorded by createNativeViewReq can be activated; otherwise the caller gets
        // the "not found nid view" error.
        if(modelGroup==null||modelGroup.getCreateNativeViewReq()==null||modelGroup.getCreateNativeViewReq().getNid()==null){
            box.getJSBridge().callback(globalMethodReq,new Exception("not found nid view"),commJsPromptResult);
            return;

        }
        // Unlike inActiveNativeView, success is reported before the view is activated.
        box.getJSBridge().callback(globalMethodReq,commJsPromptResult);
        if(modelGroup.getCreateNativeViewReq().getType().equals(TYPY_CAMERA)){
            // The camera view gets the whole model group, so it can read the stored create and
            // options requests.
            hybirdCameraView._activeNativeView(activeNativeViewReq,modelGroup,clipLayoutMap);
        }else if(modelGroup.getCreateNativeViewReq().getType().equals(TYPY_IFRAME)){
           hybridWebView._activeNativeView(activeNativeViewReq.getNid(),clipLayoutMap);
        }


    }

    @Override
    public void inActiveNativeView(GlobalMethodReq globalMethodReq, IYTWJsPromptResult commJsPromptResult) {
        InActiveNativeViewReq inActiveNativeViewReq = (InActiveNativeViewReq) new InActiveNativeViewReq().getParams(globalMethodReq.getParams());
        ModelGroup modelGroup = modelGroupMap.get(inActiveNativeViewReq.getNid());
        if(modelGroup==null||modelGroup.getCreateNativeViewReq()==null||modelGroup.getCreateNativeViewReq().getNid()==null){
            box.getJSBridge().callback(globalMethodReq,new Exception("not found nid view"),commJsPromptResult);
            return;
        }

        if(modelGroup.getCreateNativeViewReq().getType().equals(TYPY_CAMERA)){
            // The camera view receives only this nid's container, which is null if none was
            // registered.
            hybirdCameraView._inActiveNativeView(modelGroup,clipLayoutMap.get(inActiveNativeViewReq.getNid()));
        }else if(modelGroup.getCreateNativeViewReq().getType().equals(TYPY_IFRAME)){
            hybridWebView._inActiveNativeView(inActiveNativeViewReq.getNid(),clipLayoutMap);
        }
          // Here success is reported only after the view has been deactivated.
          box.getJSBridge().callback(globalMethodReq,commJsPromptResult);

    }
}
