/*
 * Implements the page's socket calls on the Java-WebSocket client, with connections keyed by the
 * nid the page supplies. connectSocket first checks the URL against the "socket" domain whitelist.
 * On a MethodExecutor task it then builds a YWebSocketClient with the requested subprotocols,
 * headers, a 30-second connect timeout and an SSL socket, and connects it. The library's callbacks
 * arrive on its own threads and are posted to the handler. There an opened client is stored in
 * map, the connect request is answered, and events are forwarded through BaseWebSocket.
 * closeAllConnect closes every client and sets map to null, which onOpen and onClose check for.
 */
package com.ralviro.sdk.core.websocket;

import android.util.Log;

import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.HttpsUtils;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.websocket.CloseSocketReq;
import com.ralviro.sdk.core.entity.websocket.ConnectSocketReq;
import com.ralviro.sdk.core.entity.websocket.SendSocketMessageReq;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.task.MethodExecutor;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketImpl4 extends BaseWebSocket
{

    /**
     * Maps each nid to its client, but only once that client has opened; a client that is still
     * connecting is not in this map.
     */
    Map<String, YWebSocketClient> map = new HashMap<String, YWebSocketClient>();

    public WebSocketImpl4(IBoxCore box)
    {
        super(box);
    }

    @Override
    public void connectSocket(GlobalMethodReq clientReq, IYTWJsPromptResult result)
    {
        final ConnectSocketReq connectSocketReq = new ConnectSocketReq().getParams(clientReq.getParams());

        Log.v("KKKKKKK", "connectSocket");
        LogWriter.D("---connectSocket---", box.getGson().toJson(connectSocketReq));

        // A URL that fails the whitelist is answered with an error, and no connection is
        // attempted.
        if (!box.getDomainManager().isInWhiteList("socket", connectSocketReq.getUrl()))
        {
            box.getJSBridge().callback(clientReq, new Exception(connectSocketReq.getUrl() + " is not in domains list"), result);
            return;
        }

        // Captures the outer object because inside the anonymous client below, this refers to the
        // client.
        final WebSocketImpl4 impl = this;
        MethodExecutor.execute(() -> {
            try
            {
                // This check sees only clients that have already opened. A second connect for the
                // same nid while the first is still handshaking passes here and is caught in
                // onOpen.
                final YWebSocketClient webSocket = map.get(connectSocketReq.getNid());
                if (webSocket == null)
                {
                    // 30 * 1000 gives a 30000 ms connect timeout. YDraft adds the
                    // Sec-WebSocket-Protocol header when protocols are given.
                    YWebSocketClient c = new YWebSocketClient(new URI(connectSocketReq.getUrl()), new YDraft(connectSocketReq.getProtocols()), connectSocketReq.getHeader(), 30 * 1000)
                    {
                        // Marks a client that was closed because its nid was already taken or the
                        // map was gone, so that its onClose sends nothing to the page.
                        private boolean dropped;

                        @Override
                        public void onOpen(ServerHandshake handshakedata)
                        {
                            Log.v("KKKKKKK", "onOpen");
                            impl.handler.post(() -> {
                                // Runs on the handler thread. If closeAllConnect has already run
                                // (map is null) or another client opened first under this nid,
                                // this client is closed. An error is reported only if the map
                                // still exists.
                                if (impl.map == null || impl.map.get(connectSocketReq.getNid()) != null)
                                {
                                    dropped = true;
                                    close();
                                    if (impl.map != null)
                                    {
                                        impl.box.getJSBridge().callback(clientReq, new Exception(connectSocketReq.getNid() + " websocket is aleady create"), result);
                                    }
                                    return;
                                }
                                impl.map.put(connectSocketReq.getNid(), this);
                                impl.box.getJSBridge().callback(clientReq, result);
                                // The page receives an empty header map here; the handshake's
                                // response headers are not forwarded.
                                impl.onOpen(connectSocketReq.getNid(), new HashMap<String, String>());
                            });
                        }

                        @Override
                        public void onMessage(String message)
                        {
                            Log.v("KKKKKKK", "onMessage");
                            System.out.println(message);
                            impl.handler.post(() -> {
                                impl.onMessage(connectSocketReq.getNid(), message);
                            });
                        }

                        @Override
                        public void onMessage(ByteBuffer message)
                        {
                            Log.v("KKKKKKK", "onMessage");
                            impl.handler.post(() -> {
                                // Binary frames reach the page as UTF-8 text decoded from the
                                // buffer's backing array; array() requires an array-backed buffer.
                                byte[] data = message.array();
                                try
                                {
                                    String str = new String(data, "utf-8");
                                    impl.onMessage(connectSocketReq.getNid(), str);
                                }
                                catch (UnsupportedEncodingException e)
                                {
                                    e.printStackTrace();
                                }
                            });
                        }

                        @Override
                        public void onClose(int code, String reason, boolean remote)
                        {
                            Log.v("KKKKKKK", "onClose");
                            // Closing removes the map entry if it still points at this client.
                            impl.handler.post(() -> {
                                if (dropped)
                                {
                                    return;
                                }
                                if (impl.map != null && impl.map.get(getNid()) == this)
                                {
                                    impl.map.remove(getNid());
                                }
                                // The close event goes to the page whether or not the map entry
                                // matched, for example after a handshake that never opened.
                                impl.onClose(getNid());
                            });
                        }

                        @Override
                        public void onError(Exception ex)
                        {
                            Log.v("KKKKKKK", "onError");
                            impl.handler.post(() -> {
                                // The exception is passed both as the connectSocket result and as
                                // an onError event for the nid.
                                impl.box.getJSBridge().callback(clientReq, ex, result);
                                impl.onError(getNid(), ex.getMessage());
                            });
                        }
                    };
                    c.setTcpNoDelay(connectSocketReq.isTcpNoDelay());
                    c.setNid(connectSocketReq.getNid());
                    // The client is given an unconnected socket from the HttpsUtils SSL factory
                    // and connects it itself during connect().
                    c.setSocket(HttpsUtils.getSSLSocketFactory().createSocket());
                    c.connect(); // 当socket第一次open的时候调用返回到h5的回调是在上面的onOpen方法里面
                }
                else
                {
                    // This branch runs on the executor thread, so the reply is posted to the
                    // handler to match the other callbacks.
                    impl.handler.post(() -> {
                        impl.box.getJSBridge().callback(clientReq, new Exception(connectSocketReq.getNid() + " websocket is aleady create"), result);
                    });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Failures while parsing the URI, creating the socket or connecting are answered
                // directly from the executor thread, not through the handler.
                impl.box.getJSBridge().callback(clientReq, e, result);
            }
        });
    }

    @Override
    public void sendSocketMessage(GlobalMethodReq clientReq, IYTWJsPromptResult result)
    {
        Log.v("KKKKKKK", "sendSocketMessage");

        SendSocketMessageReq sendSocketMessageReq = new SendSocketMessageReq().getParams(clientReq.getParams());
        // Only opened clients are found here, so sending on a socket that is still connecting
        // yields "not connect".
        YWebSocketClient webSocket = map.get(sendSocketMessageReq.getNid());
        if (webSocket == null)
        {
            box.getJSBridge().callback(clientReq, new Exception("not connect"), result);
            return;
        }
        // The text is sent exactly as received; there is no URL-decoding, unlike WebSocketImpl5.
        webSocket.send(sendSocketMessageReq.getData());
        box.getJSBridge().callback(clientReq, result);
    }

    @Override
    public void closeSocket(GlobalMethodReq clientReq, IYTWJsPromptResult result)
    {
        Log.v("KKKKKKK", "closeSocket");

        CloseSocketReq closeSocketReq = new CloseSocketReq().getParams(clientReq.getParams());
        YWebSocketClient webSocket = map.get(closeSocketReq.getNid());
        if (webSocket == null)
        {
            box.getJSBridge().callback(clientReq, new Exception("not connect"), result);
            return;
        }
        // The entry stays in the map until onClose runs, so sends before then reach a closing
        // client.
        webSocket.close(closeSocketReq.getCode(), closeSocketReq.getReason());
        // Success is reported as soon as the close starts; the SocketTask_onClose event follows
        // once the library finishes closing.
        box.getJSBridge().callback(clientReq, result);
    }

    @Override
    public void closeAllConnect()
    {
        Log.v("KKKKKKK", "closeAllConnect");

        if (map != null)
        {
            for (YWebSocketClient webSocket : map.values())
            {
                // 1000 is the normal-closure status code.
                webSocket.close(1000, "app close");
            }

            map.clear();
            map = null;
        }
    }

    /**
     * Adds an nid to the library client so callbacks can name their connection. setNid is called
     * before connect(), so every callback can read it.
     */
    public static abstract class YWebSocketClient extends WebSocketClient
    {

        public YWebSocketClient(URI uri, Draft draft, Map<String, String> headers, int connectTimeout)
        {

            super(uri, draft, headers, connectTimeout);
        }

        private String nid;

        public String getNid()
        {
            return nid;
        }

        public void setNid(String nid)
        {
            this.nid = nid;
        }

    }
}
