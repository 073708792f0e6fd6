/*
 * Turns socket lifecycle events into JSON messages for the page's JS bridge. Each of the four
 * methods fills a GlobalReqH5 with method "onNetworkEvent", the connection's nid, an event name
 * and an event-specific result. It then serializes the request with fastjson, logs it at verbose
 * level and passes it to box.getJSBridge().callback. Subclasses own the connections and call these
 * methods once they are on the thread they want events delivered from.
 */
package com.ralviro.sdk.core.websocket;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ralviro.sdk.core.entity.baseentity.GlobalReqH5;
import com.ralviro.sdk.core.entity.websocket.OnError;
import com.ralviro.sdk.core.entity.websocket.OnMessage;
import com.ralviro.sdk.core.entity.websocket.OnOpen;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.websocket.interf.IWebSocket;

import java.util.Map;

public abstract class BaseWebSocket implements IWebSocket
{

    protected Handler handler;
    protected IBoxCore box;

    public BaseWebSocket(IBoxCore box)
    {
        // The no-argument Handler binds to the Looper of the thread that constructs this object,
        // so it must be built on a thread that has one (usually the main thread), or the
        // constructor throws. WebSocketImpl4 posts its library callbacks through it.
        this.handler = new Handler();
        this.box = box;
    }

    protected void onClose(String nid)
    {
        GlobalReqH5 clientReq = new GlobalReqH5();
        clientReq.setMethod("onNetworkEvent");
        clientReq.setNid(nid);
        clientReq.setEventName("SocketTask_onClose");
        // A bare Object has no fields, so the close event carries no code or reason.
        Object closeRtn = new Object();
        clientReq.setResult(closeRtn);
        String json = JSON.toJSONString(clientReq);
        Log.v("KKKKKKK", json);
        box.getJSBridge().callback(json);
    }

    protected void onError(String nid, String er)
    {
        GlobalReqH5 clientReq = new GlobalReqH5();
        clientReq.setMethod("onNetworkEvent");
        clientReq.setNid(nid);
        clientReq.setEventName("SocketTask_onError");
        OnError rtn = new OnError();
        rtn.setErrMsg(er);
        clientReq.setResult(rtn);
        String json = JSON.toJSONString(clientReq);
        Log.v("KKKKKKK", json);
        box.getJSBridge().callback(json);
    }

    protected void onOpen(String nid, Map<String, String> map)
    {
        GlobalReqH5 clientReq = new GlobalReqH5();
        clientReq.setMethod("onNetworkEvent");
        clientReq.setNid(nid);
        clientReq.setEventName("SocketTask_onOpen");
        OnOpen openRtn = new OnOpen();
        // The header map is passed through as given: WebSocketImpl4 sends an empty map and
        // WebSocketImpl5 sends the handshake response headers.
        openRtn.setHeader(map);
        clientReq.setResult(openRtn);
        String json = JSON.toJSONString(clientReq);
        Log.v("KKKKKKK", json);
        box.getJSBridge().callback(json);
    }

    protected void onMessage(String nid, String data)
    {
        GlobalReqH5 clientReq = new GlobalReqH5();
        clientReq.setMethod("onNetworkEvent");
        clientReq.setNid(nid);
        clientReq.setEventName("SocketTask_onMessage");
        OnMessage msgRtn = new OnMessage();
        msgRtn.setData(data);
        clientReq.setResult(msgRtn);
        String json = JSON.toJSONString(clientReq);
        Log.v("KKKKKKK", json);
        box.getJSBridge().callback(json);
    }
}
