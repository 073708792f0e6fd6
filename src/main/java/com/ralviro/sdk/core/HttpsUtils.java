package com.ralviro.sdk.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Headers;

public class HttpsUtils {

    /**
     * The response headers as the page gets them: one entry a name, repeated values joined with
     * ",".
     */
    public static Map<String, String> getOkHttpHeader(Headers headers) {
        Map<String, String> map = new LinkedHashMap<>();
        if (headers == null) {
            return map;
        }
        for (String name : headers.names()) {
            List<String> values = headers.values(name);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(values.get(i));
            }
            map.put(name, sb.toString());
        }
        return map;
    }

    /**
     * The platform's TLS socket factory, which checks certificates against the system's trust
     * store.
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            return SSLContext.getDefault().getSocketFactory();
        } catch (Exception e) {
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }
}
