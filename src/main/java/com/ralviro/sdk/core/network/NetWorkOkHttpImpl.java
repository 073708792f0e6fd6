/*
 * Forwards network requests and aborts from the JS bridge to OkHttp. `request` checks the URL
 * against the domain whitelist, stores a per-`nid` abort counter in `keepRunning`, and sends
 * GET/HEAD to `likeGet` (data goes in the query string) and other methods to `likePost` (data goes
 * in the body). Both paths build headers through `getHeaders`, record the `Call` in `callMap`, and
 * enqueue it. Their OkHttp callbacks post to `handler`, which clears both maps and answers the
 * bridge with an error, a "cancel" exception or the response. `abort` raises the counter and
 * cancels the call, so a response arriving later is reported as cancelled.
 */
package com.ralviro.sdk.core.network;

import android.util.Base64;
import android.util.Log;

import com.tencent.smtt.sdk.WebSettings;
import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.HttpsUtils;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.domain.RequestTask_abortReq;
import com.ralviro.sdk.core.entity.network.RequestReq;
import com.ralviro.sdk.core.entity.network.RequestResp;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetWorkOkHttpImpl extends BaseNetWork {
    /**
     * Pairs the OkHttp headers built by `getHeaders` with the body encoding chosen from the
     * caller's content type; only `likePost` uses `postDataType`.
     */
    public class HeaderP {
        public PostDataType postDataType;
        public Headers headers;
    }

    public NetWorkOkHttpImpl(IBoxCore box) {
        super(box);
    }

    @Override
    public void request(GlobalMethodReq req, IYTWJsPromptResult resp) {
        Log.v("KKKK1111``","request");
        RequestReq reqParams = (RequestReq) new RequestReq().getParams(req.getParams());
        LogWriter.D("---request---", box.getGson().toJson(reqParams));
        // The request stops here with an error callback, before any counter or call is registered,
        // so `abort` will find nothing for this `nid`.
        if (!box.getDomainManager().isInWhiteList("request", reqParams.getUrl())) {
            box.getJSBridge().callback(req, new Exception(reqParams.getUrl() + " is not in domains list"), resp);
            return;
        }
        // The counter starts at 0, and `abort` increments it. The response handlers treat any
        // value above 0 as a cancelled request.
        AtomicInteger ai = new AtomicInteger(0);
        keepRunning.put(reqParams.getNid(), ai);


        switch (reqParams.getMethod()) {
            case "GET":
            case "HEAD":
                likeGet(req, resp, reqParams.getMethod());
                break;
            case "POST":
            case "PUT":
            case "DELETE":
            case "OPTIONS":
            case "TRACE":
            case "CONNECT":
                likePost(req, resp, reqParams.getMethod());
                break;
        }

    }

    /**
     * Created on the first request and reused after that; each request builds a fresh client from
     * this shared builder.
     */
    private OkHttpClient.Builder builder;
    /**
     * Keyed by `nid` so that `abort` can find the in-flight `Call`; each entry is removed on the
     * handler once its callback runs.
     */
    private Map<String, Call> callMap = new HashMap<>();

    private MediaType getMediaType(String responseType) {
        AcceptType acceptType = getAcceptType(responseType);
        switch (acceptType) {
            case text_plain: {
                return MediaType.parse("text/plain, application/json");
            }
            case application_octet_stream: {
                return MediaType.parse("application/octet-stream");
            }
            default: {
                return MediaType.parse("");
            }
        }
    }

    private void likePost(GlobalMethodReq req, IYTWJsPromptResult resp, String method) {

        try {
            RequestReq reqParams = (RequestReq) new RequestReq().getParams(req.getParams());

            if (builder == null) {
                builder = new OkHttpClient.Builder();
            }
            OkHttpClient client = builder.build();

            MediaType mediaType = getMediaType(reqParams.getResponseType());

            HeaderP headerP = getHeaders(reqParams.getHeader(), getAcceptType(reqParams.getResponseType()));

            // The body is Base64-decoded first only when `rawDataType` is exactly "arrayBuffer".
            String data = getPostData(reqParams.getData(), headerP.postDataType, reqParams.getRawDataType().equals("arrayBuffer"));
            // The null media type means the body adds no Content-Type, so the "content-type"
            // header from `getHeaders` is the one sent, and the string is encoded as UTF-8.
            RequestBody requestBody = RequestBody.create(null, data);
            Request.Builder b = new Request.Builder();
            // OPTIONS, TRACE and CONNECT have no dedicated builder method, so they go through the
            // generic `method` call with the same body.
            switch (method) {
                case "POST": {
                    b = b.post(requestBody);
                    break;
                }
                case "PUT": {
                    b = b.put(requestBody);
                    break;
                }
                case "DELETE": {
                    b = b.delete(requestBody);
                    break;
                }
                case "OPTIONS":
                case "TRACE":
                case "CONNECT":{
                    b = b.method(method,requestBody);
                    break;
                }
            }

            Request request = b.url(reqParams.getUrl())
                    .headers(headerP.headers)
                    .build();
            Call call = client.newCall(request);
            callMap.put(reqParams.getNid(), call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.v("KKKK1111``","post:onFailure");
                    handler.post(() -> {
                        callMap.remove(reqParams.getNid());
                        keepRunning.remove(reqParams.getNid());
                        box.getJSBridge().callback(req, e, resp);
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Log.v("KKKK1111``","post:onResponse");
                    RequestResp data;
                    try {
                        // Built on the network thread; if reading the response fails, the
                        // exception goes through `onFailure`, which still cleans up both maps and
                        // reports the error.
                        data = new RequestResp(response);
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    Map<String,String> reheader = HttpsUtils.getOkHttpHeader(response.headers());
                    int code=response.code();
                    handler.post(() -> {
                        callMap.remove(reqParams.getNid());
                        onHeadersReceived1(reheader,reqParams.getNid());
                        // a positive counter means abort() was called while the request was running
                        AtomicInteger ai = keepRunning.remove(reqParams.getNid());
                        if (ai != null && ai.get() > 0) {
                            box.getJSBridge().callback(req, new Exception("cancel"), resp);

                            return;
                        }
                        box.getJSBridge().callback(req, data, resp);
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridge().callback(req, e, resp);
        }
    }

    /**
     * Produces the body string: JSON keeps the (possibly decoded) text unchanged, while form
     * encoding turns the key/value map from `getKVData` into encoded parameters. `postDataType` is
     * always one of the two enum values here, so the trailing null is reached only if the enum
     * gains a value.
     */
    private String getPostData(String data, PostDataType postDataType, boolean rawType) throws Exception {
        if (rawType) {
            byte[] arr = Base64.decode(data, Base64.DEFAULT);
            data = new String(arr, 0, arr.length, "utf-8");
        }
        Map<String, Object> map = getKVData(data);
        switch (postDataType) {
            case application_json: {
                return data;
            }
            case application_x_www_form_urlencoded: {
                return getEncodingParams(map);
            }
        }
        return null;
    }


    /**
     * get请求
     * @param req
     * @param resp
     * @param method
     */
    private void likeGet(GlobalMethodReq req, IYTWJsPromptResult resp, String method) {

        try {
            Log.v("___ID___",""+req.getId());
            RequestReq reqParams = (RequestReq) new RequestReq().getParams(req.getParams());
            OkHttpClient client = null;
            if (builder == null) {
                builder = new OkHttpClient.Builder();
            }
            client = builder.build();
            String pstr = reqParams.getUrl().contains("?") ? "&" : "?";
            boolean rawType = reqParams.getRawDataType().equals("arrayBuffer");
            String data = getUrlParams(reqParams.getData(), rawType);


            String url = reqParams.getUrl();
            // An empty or null parameter string leaves the URL untouched, so no dangling "?" or
            // "&" is added.
            if (data != null && !data.equals("")) url += pstr + data;

            Map<String, String> headers = reqParams.getHeader();
            // This edits the request's own header map, and only the exact key "User-Agent" is
            // replaced; a differently cased key such as "user-agent" stays alongside the new one.
            headers.remove("User-Agent"); //去除里面的User-Agent头
            String defaultUserAgent = WebSettings.getDefaultUserAgent(this.box.getContext());//获取默认的User-Agent
            if (defaultUserAgent != null) {
                //添加新的User-Agent
                headers.put("User-Agent", defaultUserAgent);
            }

            // GET and HEAD still receive the content-type chosen by `getHeaders`, but its body
            // encoding is ignored because no body is sent.
            Headers header = getHeaders(headers, getAcceptType(reqParams.getResponseType())).headers;
            okhttp3.Request.Builder b = new Request.Builder();

            switch (method) {
                case "GET": {
                    b = b.get();
                    break;
                }

                case "HEAD": {
                    b = b.head();
                    break;
                }
            }


            Call call = client.newCall(b.url(url).headers(header).build());
            callMap.put(reqParams.getNid(), call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.v("KKKK1111``","get:onFailure");
                    handler.post(() -> {
                        callMap.remove(reqParams.getNid());
                        keepRunning.remove(reqParams.getNid());
                        box.getJSBridge().callback(req, e, resp);
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Log.v("KKKK1111``","get:onResponse");
                    RequestResp data;
                    try {
                        data = new RequestResp(response);
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    Map<String,String> reheader = HttpsUtils.getOkHttpHeader(response.headers());
                    int code=response.code();
                    // The same handler sequence as in `likePost`: drop the call, pass the response
                    // headers on, then let the abort counter decide between "cancel" and the real
                    // data.
                    handler.post(() -> {
                        callMap.remove(reqParams.getNid());
                        onHeadersReceived1(reheader,reqParams.getNid());
                        // a positive counter means abort() was called while the request was running
                        AtomicInteger ai = keepRunning.remove(reqParams.getNid());
                        if (ai != null && ai.get() > 0) {
                            box.getJSBridge().callback(req, new Exception("cancel"), resp);

                            return;
                        }
                        box.getJSBridge().callback(req, data, resp);
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridge().callback(req, e, resp);
        }
    }

    /**
     * Defaults to `text_plain`; only the exact lowercase "arraybuffer" selects octet-stream. A
     * null `responseType` throws here, and the caller's catch reports that through the bridge.
     */
    private AcceptType getAcceptType(String responseType) {
        AcceptType type = AcceptType.text_plain;
        if (responseType.equals("text")) {
            type = AcceptType.text_plain;
        } else if (responseType.equals("arraybuffer")) {
            type = AcceptType.application_octet_stream;
        }
        return type;
    }

    //获取url后面携带的参数
    private String getUrlParams(String data, boolean rawType) throws Exception {
        if (rawType) {
            byte[] arr = Base64.decode(data, Base64.DEFAULT);
            data = new String(arr, 0, arr.length, "utf-8");
        }
        Map<String, Object> map = getKVData(data);
        if (map == null)
            return  URLEncoder.encode(data, "UTF-8");

        return getEncodingParams(map);
    }


    /**
     * Collects the lowercased values of every header whose name matches "content-type" in any
     * case. For example, {"Content-Type": "Application/JSON"} gives ["application/json"].
     */
    private List<String> getContentTypeValue(Map<String, String> headers) {
        List<String> keys = new ArrayList<>(headers.keySet());
        List<String> values = new ArrayList<>();
        for (String k : keys) {
            if (k.toLowerCase().equals("content-type")) values.add(headers.get(k).toLowerCase());
        }
        return values;
    }

    /**
     * Example: headers {"Content-Type": "application/x-www-form-urlencoded", "X-A": "1"} with
     * `aType` `text_plain` give {"X-A": "1", "content-type": "application/x-www-form-urlencoded",
     * "Accept": "text/plain, application/json"} and form encoding.
     */
    private HeaderP getHeaders(Map<String, String> headers, AcceptType aType) {
        HeaderP headerP = new HeaderP();
        Map<String, String> hs = new HashMap<>();
        boolean hasJson = false;
        boolean hasForm = false;
        List<String> contentType = getContentTypeValue(headers);
        for (String key : contentType) {
            if (key.contains("application/json")) hasJson = true;
            if (key.contains("application/x-www-form-urlencoded")) hasForm = true;
        }
        // caller content types and null values are dropped; the content type is set again below
        for (String k : headers.keySet()) {
            // Every caller content-type is dropped, whatever its case or value, so only the
            // lowercase header added below remains.
            if (k.toLowerCase().equals("content-type")) {

            } else if (k.toLowerCase().equals("content-type") && headers.get(k).contains("application/x-www-form-urlencoded")) {

            } else if (headers.get(k) == null) {

            } else {
                hs.put(k, headers.get(k));
            }
        }

        // JSON wins when both types appear, and a request that names neither type is also sent as
        // JSON.
        if (hasJson) {
            headerP.postDataType = PostDataType.application_json;
            hs.put("content-type", "application/json");
        } else if (hasForm) {
            headerP.postDataType = PostDataType.application_x_www_form_urlencoded;
            hs.put("content-type", "application/x-www-form-urlencoded");
        } else {
            headerP.postDataType = PostDataType.application_json;
            hs.put("content-type", "application/json");
        }
        // An existing "Accept" key is overwritten only when its case matches exactly; a lowercase
        // "accept" from the caller would be sent as well.
        switch (aType) {
            case text_plain: {
                hs.put("Accept", "text/plain, application/json");
                break;
            }
            case application_octet_stream: {
                hs.put("Accept", "application/octet-stream");
                break;
            }
        }

        // Null-valued headers were skipped above, which matters because `Headers.of` rejects null
        // names and values.
        headerP.headers = okhttp3.Headers.of(hs);
        return headerP;
    }


    @Override
    public void abort(GlobalMethodReq req, IYTWJsPromptResult resp) {
        RequestTask_abortReq reqParams = (RequestTask_abortReq) new RequestTask_abortReq().getParams(req.getParams());
        AtomicInteger ai = keepRunning.get(reqParams.getNid());
        if (ai != null) ai.incrementAndGet();
        Call call = callMap.get(reqParams.getNid());
        if (call != null) call.cancel();
        box.getJSBridge().callback(req, resp);
        return;
    }


    /**
     * Decides how `getPostData` encodes the body and which content-type header is sent.
     */
    public enum PostDataType {
        application_json,
        application_x_www_form_urlencoded
    }

    /**
     * Decides which Accept header `getHeaders` adds, based on the caller's `responseType`.
     */
    public enum AcceptType {
        text_plain,
        application_octet_stream
    }
}
