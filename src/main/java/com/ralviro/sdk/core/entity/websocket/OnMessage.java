/*
 * Holds one data string as a plain event payload.
 */
package com.ralviro.sdk.core.entity.websocket;

public class OnMessage {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
