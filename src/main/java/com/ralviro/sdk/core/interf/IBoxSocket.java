/*
 * Declares connect with a listener, disconnect, text or byte sending, and a connection-state
 * check.
 */
package com.ralviro.sdk.core.interf;

import com.ralviro.sdk.core.BoxSocket;

public interface IBoxSocket {

    void connect(BoxSocket.ConnectListener listener);

    void disConnect();

    void sendMsg(String msg);

    void sendByte(byte[] bytes);

    boolean isConnect();
}
