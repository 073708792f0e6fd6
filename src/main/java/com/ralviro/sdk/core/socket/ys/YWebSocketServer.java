/*
 * Runs a Java-WebSocket server that tracks one client, the most recently opened connection.
 * Incoming text is only logged. sendMsg pushes text or bytes to that connection and does nothing
 * when none is open.
 */
package com.ralviro.sdk.core.socket.ys;

import com.ralviro.sdk.LogWriter;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class YWebSocketServer extends WebSocketServer {

    /**
     * Only the most recently opened connection is kept; earlier clients stop receiving sendMsg
     * output, and it is cleared when that connection closes.
     */
    public volatile WebSocket lastConn;
    /**
     * The address binds the port on all interfaces; listening begins only when the inherited
     * start() is called.
     */
    public YWebSocketServer(int port){
        super(new InetSocketAddress(port));
    }
    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
    LogWriter.D("onOpen");
    lastConn=conn;
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        // The identity check keeps a newer connection from being cleared when an older one closes.
        if(lastConn==conn)
            lastConn=null;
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
    public void sendMsg(String content){
    // Reading the volatile field once means the null check and the send use the same connection
    // even if onClose clears it meanwhile.
    WebSocket c=lastConn;
    if(c!=null)
        c.send(content);
    }
    public void sendMsg(byte[] content){
        WebSocket c=lastConn;
        if(c!=null)
            c.send(content);
    }
}
