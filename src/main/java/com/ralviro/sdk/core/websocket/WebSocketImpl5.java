/*
 * Implements the same socket calls on OkHttp. connectSocket checks the "socket" domain whitelist
 * and builds a request with the page's headers and optional subprotocols. It opens the socket with
 * a new OkHttpClient, stores it in map at once and answers success before the handshake. Listener
 * callbacks run on OkHttp threads and are moved to the UI thread with runOnUiThread before
 * reaching BaseWebSocket. closeSocket removes the entry immediately, sendSocketMessage URL-decodes
 * the payload before sending, and closeAllConnect does nothing.
 */
package com.ralviro.sdk.core.websocket;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.websocket.CloseSocketReq;
import com.ralviro.sdk.core.entity.websocket.ConnectSocketReq;
import com.ralviro.sdk.core.entity.websocket.SendSocketMessageReq;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketImpl5 extends BaseWebSocket
{

    /**
     * Maps each nid to its socket. Entries are added when connect is called, before the handshake,
     * so send and close work during the handshake.
     */
    private Map<String, WebSocket> map = new HashMap<String, WebSocket>();

    public WebSocketImpl5(IBoxCore box)
    {
        super(box);
    }

    /**
     * Joins the protocols with commas and no spaces, for example ["chat","v2"] gives "chat,v2". A
     * null or empty list returns null.
     */
    private String getSecWebSocketProtocol(List<String> protocols)
    {
        if (protocols == null || protocols.size() == 0)
        {
            return null;
        }
        String secWebSocketProtocol = "";
        for (int i = 0; i < protocols.size(); i++)
        {
            if (i < protocols.size() - 1)
            {
                secWebSocketProtocol = secWebSocketProtocol + protocols.get(i) + ",";
            }
            else
            {
                secWebSocketProtocol = secWebSocketProtocol + protocols.get(i);
            }
        }
        return secWebSocketProtocol;
    }

    @Override
    public void connectSocket(GlobalMethodReq clientReq, IYTWJsPromptResult result)
    {
        final ConnectSocketReq connectSocketReq = new ConnectSocketReq().getParams(clientReq.getParams());

        if (!box.getDomainManager().isInWhiteList("socket", connectSocketReq.getUrl()))
        {
            box.getJSBridge().callback(clientReq, new Exception(connectSocketReq.getUrl() + " is not in domains list"), result);
            return;
        }

        //通过建造者模式，构造request对象
        Request.Builder builder = new Request.Builder();
        builder.url(connectSocketReq.getUrl());
        for (String key : connectSocketReq.getHeader().keySet())
        {
            // Request.Builder.header replaces any earlier value with the same name, so each header
            // name ends up with one value.
            builder.header(key, connectSocketReq.getHeader().get(key));
        }
        if(connectSocketReq.getProtocols() != null && connectSocketReq.getProtocols().size() > 0)
        {
            // Set after the page's headers, so this value replaces any Sec-WebSocket-Protocol the
            // page passed itself.
            builder.header("Sec-WebSocket-Protocol", getSecWebSocketProtocol(connectSocketReq.getProtocols()));
        }
        Request request = builder.build();
        // Each connection gets its own OkHttpClient.
        OkHttpClient client = new OkHttpClient.Builder().build();
        //通过异步，实现相应callback即可
        WebSocket w = client.newWebSocket(request, new YWebSocketListener(connectSocketReq.getNid())
        {

            @Override
            public void onOpen(WebSocket webSocket, Response response)
            {
                // All response headers are copied; when a name repeats, the last value wins in the
                // map.
                Headers header = response.headers();
                Map<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < header.size(); i++)
                {
                    map.put(header.name(i), header.value(i));
                }
                box.getActivity().runOnUiThread(() -> WebSocketImpl5.this.onOpen(connectSocketReq.getNid(), map));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text)
            {
                box.getActivity().runOnUiThread(() -> WebSocketImpl5.this.onMessage(connectSocketReq.getNid(), text));
            }

            // Nothing is sent to the page on onClosing; the close event is sent only from
            // onClosed.
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason)
            {
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason)
            {
                // onClosed leaves map unchanged; closeSocket has already removed the entry when
                // the page started the close.
                box.getActivity().runOnUiThread(() -> WebSocketImpl5.this.onClose(getNid()));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response)
            {
                // Failure drops the map entry if it still holds this socket and sends onError and
                // onClose to the page.
                box.getActivity().runOnUiThread(() -> {
                    if (WebSocketImpl5.this.map.get(getNid()) == webSocket)
                    {
                        WebSocketImpl5.this.map.remove(getNid());
                        WebSocketImpl5.this.onError(getNid(), t.getMessage());
                        WebSocketImpl5.this.onClose(getNid());
                    }
                });
                webSocket.close(1000, "");
            }
        });
        // Registered before any handshake, so sends are queued by OkHttp until open; a socket
        // already held under the same nid is cancelled.
        WebSocket old = map.put(connectSocketReq.getNid(), w);
        if (old != null)
        {
            old.cancel();
        }
        // shutdown() stops this client's dispatcher from accepting new calls, while work already
        // running is allowed to finish.
        client.dispatcher().executorService().shutdown();

        // Success is reported before the handshake; a failure reaches the page later as onError
        // and onClose events.
        box.getJSBridge().callback(clientReq, result);

    }

    @Override
    public void closeAllConnect()
    {
    }

    @Override
    public void closeSocket(GlobalMethodReq clientReq, IYTWJsPromptResult result)
    {
        CloseSocketReq closeSocketReq = new CloseSocketReq().getParams(clientReq.getParams());
        // The entry is removed before closing, so a later onFailure for this socket fails its
        // identity check and sends no events.
        WebSocket webSocket = map.remove(closeSocketReq.getNid());
        if (webSocket == null)
        {
            box.getJSBridge().callback(clientReq, new Exception("not connect"), result);
            return;
        }
        webSocket.close(closeSocketReq.getCode(), closeSocketReq.getReason());
        box.getJSBridge().callback(clientReq, result);
    }

    @Override
    public void sendSocketMessage(GlobalMethodReq clientReq, IYTWJsPromptResult result)
    {
        SendSocketMessageReq sendSocketMessageReq = new SendSocketMessageReq().getParams(clientReq.getParams());
        WebSocket webSocket = map.get(sendSocketMessageReq.getNid());
        if (webSocket == null)
        {
            box.getJSBridge().callback(clientReq, new Exception("not connect"), result);
            return;
        }
        String data = sendSocketMessageReq.getData();
        try
        {
            // Decoding turns "a%20b" and "a+b" into "a b". A malformed escape throws
            // IllegalArgumentException, and the raw data is then sent unchanged.
            data = URLDecoder.decode(sendSocketMessageReq.getData(), "UTF-8");
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        webSocket.send(data);
        box.getJSBridge().callback(clientReq, result);
    }

    /**
     * 定义一个Websocket的回调，携带连接的nid
     */
    public abstract class YWebSocketListener extends WebSocketListener
    {

        /**
         * Fixed when the listener is built, so every callback reports the nid given to
         * connectSocket.
         */
        private String nid;

        public YWebSocketListener(String nid)
        {
            this.nid = nid;
        }

        public String getNid()
        {
            return nid;
        }
    }
}
