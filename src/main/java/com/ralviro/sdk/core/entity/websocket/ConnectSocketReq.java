/*
 * Describes opening a socket as a BaseEntity request: nid, url, a string header map, an optional
 * protocols list and a tcpNoDelay flag.
 */
package com.ralviro.sdk.core.entity.websocket;

import com.ralviro.sdk.core.entity.BaseEntity;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectSocketReq extends BaseEntity<ConnectSocketReq> {

    private String nid;
    private String url;
    /**
     * Starts as an empty map, while protocols starts as null, so readers must treat the two fields
     * differently when nothing was set.
     */
    private Map<String, String> header = new HashMap<>();
    private List<String> protocols;
    /**
     * Primitive boolean, so it is false unless set.
     */
    private boolean tcpNoDelay;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public List<String> getProtocols() {
        return protocols;
    }

    public void setProtocols(List<String> protocols) {
        this.protocols = protocols;
    }

    public boolean isTcpNoDelay() {
        return tcpNoDelay;
    }

    public void setTcpNoDelay(boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }
}
