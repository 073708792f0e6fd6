/*
 * Request for one network call under task id nid: a url, body data as a string, a header map, and
 * four strings with defaults. An object built without setters uses GET with dataType "json",
 * responseType "text", an empty rawDataType and an empty header map rather than null.
 */
package com.ralviro.sdk.core.entity.network;

import com.ralviro.sdk.core.entity.BaseEntity;
import java.util.HashMap;
import java.util.Map;

public class RequestReq extends BaseEntity<RequestReq> {

    private String nid;
    private String url;
    private String data;
    private Map<String, String> header = new HashMap<>();
    /**
     * Kept as given; no case change or check against known verbs happens here.
     */
    private String method = "GET";
    private String dataType = "json";
    private String responseType = "text";
    private String rawDataType = "";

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    /**
     * Stores the given map itself, so passing null removes the empty default and later changes to
     * the caller's map show through.
     */
    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public String getRawDataType() {
        return rawDataType;
    }

    public void setRawDataType(String rawDataType) {
        this.rawDataType = rawDataType;
    }
}
