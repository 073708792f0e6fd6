/*
 * Holds the header map of an open event; it stays null until setHeader is called.
 */
package com.ralviro.sdk.core.entity.websocket;

import java.util.Map;

public class OnOpen {

    private Map<String, String> header;

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }
}
