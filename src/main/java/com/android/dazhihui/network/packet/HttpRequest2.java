/*
 * Holds the parts of an HTTP request for other network code to send: host, URL, method, headers,
 * referer, body, content type, a request type and URL parameters. Its onSend does nothing, so
 * BaseRequest.send only posts the message.
 */
package com.android.dazhihui.network.packet;

import com.android.dazhihui.AppSettings2;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest2 extends BaseRequest {

    private Map<String, String> headers;

    private String host;

    protected String url;

    protected String method;

    private String referer;

    /**
     * Every instance starts with an httpdzh header that carries the app version. Because the map
     * is keyed by name, addHeader with the same name replaces it.
     */
    public HttpRequest2() {
        headers = new HashMap<String, String>();
        if ("app_dzh".equals("app_sb")) {
            headers.put("httpdzh", "dzhtv-" + AppSettings2.getInstance().getVersion());
        } else {
            headers.put("httpdzh", "dzh-android-" + AppSettings2.getInstance().getVersion());
        }
    }

    public void setHost(String host){
        this.host=host;
    }

    public String getHost2(){
        return host;
    }

    public void addHeader(String name,String value){
        headers.put(name,value);
    }

    /**
     * Returns the live map, not a copy, so edits made through it and through addHeader share one
     * set of headers.
     */
    public Map<String, String> getHeaders(){
        return headers;
    }

    /**
     * Null until setMethodPost or setBody is called.
     */
    public String getMethod(){
        return method;
    }

    public void setMethodPost(){
        this.method="POST";
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    private byte[] body;

    private String contentType;

    private int requestType;

    private String[] params;

    /** POST的请求体，设置后按POST发送 */
    public void setBody(byte[] body) {
        this.body = body;
        setMethodPost();
    }

    public byte[] getBody() {
        return body;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }

    /** 地址中%s的填充参数 */
    public void setParams(String[] params) {
        this.params = params;
    }

    public String[] getParams() {
        return params;
    }

    @Override
    public void onSend() {}
}
