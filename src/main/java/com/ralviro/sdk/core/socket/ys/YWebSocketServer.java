package com.ralviro.sdk.core.socket.ys;

import com.ralviro.sdk.LogWriter;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class YWebSocketServer extends WebSocketServer {

    /**
     * Only the most recently opened connection is kept; earlier clients stop receiving sendMsg
     * output, and a closed one is not cleared.
     */
    public WebSocket lastConn;
    public YWebSocketServer(int port){
        super(new InetSocketAddress(port));
    }
    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    LogWriter.D("onOpen");
    lastConn=conn;
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {

    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    LogWriter.D(message);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(WebSocket conn, Exception ex) {

    }
    /**
     * Silently does nothing when no client has connected yet.
     */
    public void sendMsg(String content){
    if(lastConn!=null)
        lastConn.send(content);
    }
    public void sendMsg(byte[] content){
        if(lastConn!=null)
            lastConn.send(content);
    }
}
