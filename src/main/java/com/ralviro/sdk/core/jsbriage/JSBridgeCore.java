/*
 * Holds the bridge state shared by the dispatch and callback layers: the box, a Handler bound to
 * the constructing thread's Looper, and the map of pending requests by id. JavaScript enters
 * through callNativeApi.
 */
package com.ralviro.sdk.core.jsbriage;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.jsbriage.interf.IJSBridgeCallBack;
import com.ralviro.sdk.core.jsbriage.interf.IJSBridgeInvoker;
import com.ralviro.sdk.core.jsbriage.interf.IJSBridgeMethodInvoker;

import java.util.HashMap;
import java.util.Map;

public abstract class JSBridgeCore implements IJSBridgeCallBack, IJSBridgeInvoker, IJSBridgeMethodInvoker {
    protected final int APPID_UNKNOWN_ERROR =-1;
    protected IBoxCore box;
    protected Handler handler = new Handler();

    //Map<js请求，分组>
    protected Map<Integer, RespGroup> respGroupMap = new HashMap<>();

    public JSBridgeCore(IBoxCore box) {
        this.box = box;
    }
    //增加请求
    public void addRespGroup(Integer reqId, RespGroup respGroup) {
        respGroupMap.put(reqId, respGroup);
    }

    //取出并移除请求
    public RespGroup getRespGroup(Integer reqId) {
        return respGroupMap.remove(reqId);
    }

    @JavascriptInterface
    public void callNativeApi(final String data) {
        LogWriter.D("callNativeApi:" + data);
        new Thread(()->{
            // Parsing runs on a new thread. The request is marked async and invoke is posted back
            // to the handler's thread with no prompt, so replies go out through $$handleApiResp.
            final GlobalMethodReq miniAppReq = GlobalMethodReq.getReqEntity(data);
            miniAppReq.setSync(false);
            handler.post(()->{
                invoke(miniAppReq,null);
            });

        }).start();
    }

}
