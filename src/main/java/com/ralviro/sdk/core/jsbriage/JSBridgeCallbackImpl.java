/*
 * Turns native results into JavaScript replies and delivers them. Replies keyed by a request id
 * look up and remove the pending RespGroup. Replies built from a GlobalMethodReq are wrapped in a
 * sync or async envelope serialized with gson. Every path ends in callback(String, prompt), which
 * either confirms the pending prompt result or, when there is none, calls $$handleApiResp in the
 * page through the WebView containers.
 */
package com.ralviro.sdk.core.jsbriage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodNSyncResp;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodSyncResp;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public class JSBridgeCallbackImpl extends JSBridgeMethodInvoker {
    public final String CALL_BACK_FUNCTION = "$$handleApiResp";
    private Gson gson;
    private Gson gsonNoNull;

    public JSBridgeCallbackImpl(IBoxCore box) {
        super(box);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // serializeNulls keeps null fields of the response objects in the JSON instead of dropping
        // them, so the keys still reach the JS side.
        gsonBuilder.serializeNulls();
        gson = gsonBuilder.create();
        gsonNoNull = new GsonBuilder().create();
    }

    @Override
    public void callback(int reqId, String data) {
        // getRespGroup removes the entry, so only the first reply for an id is delivered; later
        // calls with the same id, or unknown ids, do nothing.
        RespGroup respGroup = box.getJSBridge().getRespGroup(reqId);
        if (respGroup != null) {
            if (Utils.isJSONValid(data)) {
                JSONObject obj = new JSONObject();
                obj.put("id", reqId);
                // For id 7 and data {"a":1} this sends an object with id 7 and data {"a":1},
                // bypassing the sync/async envelope; non-JSON text goes through the request-based
                // overload instead.
                obj.put("data", JSON.parseObject(data));
                callback(obj.toJSONString()
                        , respGroup.getJsPrompt());
            } else {
                callback(respGroup.getReq(), data
                        , respGroup.getJsPrompt());
            }
        }
    }


    @Override
    public void callback(int reqId, Exception e) {
        RespGroup respGroup = box.getJSBridge().getRespGroup(reqId);
        if (respGroup != null) {
            callback(respGroup.getReq()
                    , e
                    , respGroup.getJsPrompt());
        }
    }

    @Override
    public void callback(GlobalMethodReq miniAppReq, Object data, IYTWJsPromptResult jsPromptResult) {
        // expend() runs before the reply is built; JSBridgeDispath's catch checks isExpend()
        // before sending an error for the same request.
        miniAppReq.expend();
        String callData = "undefined";
        if (miniAppReq.isSync()) {
            GlobalMethodSyncResp globalMethodResp = new GlobalMethodSyncResp();
            globalMethodResp.setData(data);
            callData = gson.toJson(globalMethodResp);
        } else {//异步
            GlobalMethodNSyncResp globalMethodNSyncResp = new GlobalMethodNSyncResp(miniAppReq);
            globalMethodNSyncResp.setData(data);
            callData = gson.toJson(globalMethodNSyncResp);
        }
        callback(callData
                , jsPromptResult);
    }

    @Override
    public void callback(GlobalMethodReq miniAppReq, IYTWJsPromptResult jsPromptResult) {
        miniAppReq.expend();
        String callData = "undefined";
        if (miniAppReq.isSync()) {
            GlobalMethodSyncResp globalMethodResp = new GlobalMethodSyncResp();

            callData= gson.toJson(globalMethodResp);
        } else {//异步
            GlobalMethodNSyncResp globalMethodNSyncResp = new GlobalMethodNSyncResp(miniAppReq);

            callData = gson.toJson(globalMethodNSyncResp);
        }

        if (callData.contains("Attempt to invoke virtual")){

        }

        callback(callData
                , jsPromptResult);
    }

    @Override
    public void callback(GlobalMethodReq miniAppReq, Exception e, IYTWJsPromptResult jsPromptResult) {
        miniAppReq.expend();
        String callData = "undefined";
        if (miniAppReq.isSync()) {
            GlobalMethodSyncResp globalMethodResp = new GlobalMethodSyncResp();
            // The sync envelope carries the message via setErr and the async one via setErrMsg;
            // e.getMessage() may be null, which gson writes as null.
            globalMethodResp.setErr(e.getMessage());
            callData= gson.toJson(globalMethodResp);
        } else {//异步
            GlobalMethodNSyncResp globalMethodNSyncResp = new GlobalMethodNSyncResp(miniAppReq);
            globalMethodNSyncResp.setErrMsg(e.getMessage());

            callData = gson.toJson(globalMethodNSyncResp);
        }
        callback(callData
                , jsPromptResult);
    }

    @Override
    public void callback(String data, IYTWJsPromptResult jsPromptResult) {
        LogWriter.D("resolve" + data);
        //jsPromptResult返回
        if (jsPromptResult == null) {
            // No prompt to answer, as for requests arriving through callNativeApi, so the reply is
            // pushed into the page by script instead.
            callback(data);
        } else {
            jsPromptResult.confirm(data);
        }

    }

    @Override
    public void callback(String data) {
        // Example: data {"id":7} becomes javascript:$$handleApiResp({"id":7}); data is inserted
        // unquoted, so it must already be a JS expression such as JSON.
        String callfunc = "javascript:" + CALL_BACK_FUNCTION + "(" + data + ")";

        box.getWebViewContainers().callback(callfunc);

    }

}
