/*
 * Request whose body is the params map, form-encoded with the chosen charset. createEntity turns
 * each entry into a name-value pair, in the map's iteration order, and wraps the pairs in a
 * UrlEncodedFormEntity.
 */
package com.android.dazhihui.network.packet;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class UrlEncodedRequest extends EntityRequest {

    private String charset;

    private Map<String, String> params;

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * A null params map gives an empty form. An unsupported charset name makes the entity
     * constructor throw UnsupportedEncodingException.
     */
    @Override
    public HttpEntity createEntity() throws UnsupportedEncodingException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        int i = 0;
        StringBuffer buffer = new StringBuffer();
        if (null != params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (0 == i) {
                    buffer.append(entry.getKey() + "=" + entry.getValue());
                    i++;
                } else {
                    buffer.append("&" + entry.getKey() + "=" + entry.getValue());
                }
                list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return new UrlEncodedFormEntity(list, getCharset());
    }
}
