/*
 * Turns an OkHttp Response into a plain result of body text, status code, header map and a binary
 * flag. JPEG bodies are read as bytes and Base64-encoded without line breaks, with isArrayBuffer
 * set so the receiver knows to decode them. Any other content type, or none at all, is read as a
 * string. Status and headers are copied only after the body read succeeds, because a failure
 * throws before those lines are reached.
 */
package com.ralviro.sdk.core.entity.network;

import android.util.Base64;
import android.util.Log;

import com.ralviro.sdk.core.HttpsUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

public class RequestResp {

    /**
     * Empty constructor, so all fields can be filled through the setters.
     */
    public RequestResp(){}

    public RequestResp(Response resp) throws IOException {
        try {
            // The media type is read from the body itself, so any ResponseBody type works; a body
            // that cannot be read is passed on by the catch below as an IOException.
            MediaType mediaType = resp.body().contentType();

            if (mediaType!= null) {
                // The switch matches the full media type text, so any parameters after image/jpeg
                // send the body to the text branch instead.
                switch(mediaType.toString()){
                    case "image/jpeg":
                        byte[] data =    resp.body().bytes();
                        Log.v("---RRR---","data:"+data.length);
                       String encodeString= Base64.encodeToString(data, Base64.NO_WRAP);
                        Log.v("---RRR---","encodeString:"+encodeString);

                        setData(encodeString);
                        isArrayBuffer = true;
                        break;

                    default:
                        String respContent = resp.body().string();
                        Log.v("---RRR---","mediaType != null resp:"+respContent);
                        setData(respContent);
                }
            }else {
                String respContent = resp.body().string();
                Log.v("---RRR---","mediaType == null resp:"+respContent);
                setData(respContent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.v("---RRR---",ex.getMessage());
            throw new IOException(ex);
        }

        setStatusCode(resp.code());

        Map<String,String> map =  HttpsUtils.getOkHttpHeader(resp.headers());

        setHeader(map);
    }

    private String data;

    private int statusCode;

    private Map<String,String> header;

    /**
     * True only for the Base64-encoded JPEG case. It stays false for text bodies and for the empty
     * constructor.
     */
    private boolean isArrayBuffer;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public boolean isArrayBuffer() {
        return isArrayBuffer;
    }

    public void setArrayBuffer(boolean arrayBuffer) {
        isArrayBuffer = arrayBuffer;
    }
}
