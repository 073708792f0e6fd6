/*
 * Runs bridge request calls over HttpURLConnection on a background executor and answers through
 * the JS bridge. request first checks the URL against the domain whitelist and registers a zero
 * cancel counter under the nid. The worker then builds the URL or body, sets the headers, sends,
 * reports the headers, and posts the outcome through the handler. The counter is removed in
 * finally on every path. abort only bumps that counter, so a cancel takes effect only if it lands
 * before the worker reads the response code.
 */
package com.ralviro.sdk.core.network;

import android.util.Base64;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.domain.RequestTask_abortReq;
import com.ralviro.sdk.core.entity.network.RequestReq;
import com.ralviro.sdk.core.entity.network.RequestResp;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.task.MethodExecutor;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class NetWorkImpl extends BaseNetWork {

    public NetWorkImpl(IBoxCore box) {
        super(box);
    }

    @Override
    public void request(GlobalMethodReq method, IYTWJsPromptResult promptResult) {
        RequestReq params = (RequestReq) new RequestReq().getParams(method.getParams());

        // A rejected URL is answered at once on the calling thread, before any counter is
        // registered, so an abort for this nid finds nothing to mark.
        if (!box.getDomainManager().isInWhiteList("request", params.getUrl())) {
            box.getJSBridge().callback(method,
                    new Exception(params.getUrl() + " is not in domains list"),
                    promptResult);
            return;
        }

        AtomicInteger atomicInteger = new AtomicInteger(0);
        // The counter is registered before the task is queued, so an abort that arrives while the
        // task waits still marks it; a repeated nid replaces the older counter.
        keepRunning.put(params.getNid(), atomicInteger);

        Runnable runnable = () -> {

            HttpURLConnection httpURLConnection = null;
            OutputStream outputStream = null;
            DataOutputStream dataOutputStream = null;
            try {
                String target = params.getUrl();
                String strParams = params.getData();

                // arrayBuffer data arrives Base64-encoded and is decoded into a UTF-8 string
                // before any other handling.
                if (params.getRawDataType().equals("arrayBuffer")) {
                    byte[] bytes = Base64.decode(params.getData(), Base64.DEFAULT);
                    strParams = new String(bytes, 0, bytes.length, "utf-8");
                }

                // This is null unless the text is a JSON object, and it decides later between
                // form-encoding the data and sending the text unchanged.
                Map<String, Object> kvData = getKVData(strParams);

                // Body-less methods carry their data in the query string. For example, {"id":"7"}
                // becomes ?id=7, while non-JSON text such as a b is encoded whole and gives ?a+b.
                if (params.getMethod().equals("GET") || params.getMethod().equals("HEAD") ||
                        params.getMethod().equals("DELETE") || params.getMethod().equals("BODY") ||
                        params.getMethod().equals("TRACE") || params.getMethod().equals("OPTIONS")) {

                    if (params.getData() != null && !params.getData().equals("")) {
                        if (kvData == null) {
                            target = target + "?" + URLEncoder.encode(strParams, "UTF-8");
                        } else {
                            target = target + "?" + getEncodingParams(kvData);
                        }
                    }
                }

                URL url = new URL(target);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod(params.getMethod());
                httpURLConnection.setConnectTimeout(30 * 1000);

                // Only header values are scanned for the two content types, not header names, and
                // only exact matches count, so application/json; charset=utf-8 matches neither.
                boolean hasAppJson = false;
                boolean hasUrlEncoded = false;
                for (String str : params.getHeader().values()) {
                    if (str.equals("application/json")) {
                        hasAppJson = true;
                    }
                    if (str.equals("application/x-www-form-urlencoded")) {
                        hasUrlEncoded = true;
                    }
                }

                boolean makeJSon = false;
                // JSON is forced when both types appear or when neither does; for example, a
                // request with no content-type header at all is sent with content-type
                // application/json.
                if ((hasAppJson && hasUrlEncoded) || (!hasAppJson && !hasUrlEncoded)) {
                    makeJSon = true;
                }

                Set<String> keys = params.getHeader().keySet();
                for (String key : keys) {
                    // While JSON is forced, any header whose value is one of the two content types
                    // is dropped, so the single content-type set below stays the only one.
                    if (makeJSon && (params.getHeader().get(key).equals("application/json") || params.getHeader().get(key).equals("application/x-www-form-urlencoded"))) {
                        continue;
                    }
                    httpURLConnection.setRequestProperty(key, params.getHeader().get(key));
                }
                if (makeJSon) {
                    httpURLConnection.setRequestProperty("content-type", "application/json");
                }
                // Any responseType other than text asks for application/octet-stream.
                if (params.getResponseType().equals("text")) {
                    httpURLConnection.setRequestProperty("Accept", "text/plain");
                } else {
                    httpURLConnection.setRequestProperty("Accept", "application/octet-stream");
                }

                // Only methods outside the body-less list, such as POST or PUT, write a body, and
                // only when the data is non-empty.
                if (!params.getMethod().equals("GET") && !params.getMethod().equals("HEAD") &&
                        !params.getMethod().equals("DELETE") && !params.getMethod().equals("BODY") &&
                        !params.getMethod().equals("TRACE") && !params.getMethod().equals("OPTIONS")) {

                    if (params.getData() != null && !params.getData().equals("")) {

                        // Only a form-urlencoded header sends the parsed map form-encoded; otherwise
                        // the data is sent as given.
                        if (!hasAppJson && hasUrlEncoded && kvData != null) {
                            strParams = getEncodingParams(kvData);
                        }

                        // setDoOutput must come before getOutputStream, which otherwise throws a
                        // ProtocolException.
                        httpURLConnection.setDoOutput(true);
                        outputStream = httpURLConnection.getOutputStream();
                        dataOutputStream = new DataOutputStream(outputStream); //获取输出流
                        // The body text goes out as bytes in the platform default charset.
                        dataOutputStream.write(strParams.getBytes());
                        dataOutputStream.flush();
                    }
                }

                httpURLConnection.connect();

                // The header event goes straight to the bridge on this worker thread, unlike the
                // final reply, and it fires before the cancel check, so an aborted request still
                // reports its headers.
                onHeadersReceived(httpURLConnection.getHeaderFields(), params.getNid());

                int responseCode = httpURLConnection.getResponseCode();

                // An abort counted before this point replaces the result with a cancel error; an
                // abort that comes later is ignored, and the normal reply is sent.
                if (keepRunning.get(params.getNid()).get() > 0) {
                    handler.post(() -> {
                        box.getJSBridge().callback(method, new Exception("cancel"), promptResult);
                    });
                    return;
                }

                // GET succeeds only on exactly 200 and returns the body, status and first-value
                // headers; any other code, including 201 or 304, becomes an error naming that
                // code.
                if (params.getMethod().equals("GET")) {
                    if (httpURLConnection.getResponseCode() == 200) {
                        String data = getDataFromInputStream(httpURLConnection.getInputStream());
                        RequestResp resp = new RequestResp();
                        resp.setData(data);
                        resp.setStatusCode(httpURLConnection.getResponseCode());
                        resp.setHeader(getHeader(httpURLConnection.getHeaderFields()));
                        handler.post(() -> {
                            box.getJSBridge().callback(method, resp, promptResult);
                        });
                    } else {
                        handler.post(() -> {
                            box.getJSBridge().callback(method,
                                    new Exception("response code is " + responseCode),
                                    promptResult);
                        });
                    }
                    return;
                }

                // HEAD and OPTIONS reply with status and headers but no data, again only on 200.
                if (params.getMethod().equals("HEAD") || params.getMethod().equals("OPTIONS")) {
                    if (httpURLConnection.getResponseCode() == 200) {

                        RequestResp resp = new RequestResp();
                        resp.setStatusCode(httpURLConnection.getResponseCode());
                        resp.setHeader(getHeader(httpURLConnection.getHeaderFields()));
                        handler.post(() -> {
                            box.getJSBridge().callback(method, resp, promptResult);
                        });
                    } else {
                        handler.post(() -> {
                            box.getJSBridge().callback(method,
                                    new Exception("response code is " + responseCode),
                                    promptResult);
                        });
                    }
                    return;
                }

                if (params.getMethod().equals("DELETE")) {
                    // DELETE accepts 200, 202 or 204 and never reads a body.
                    if (httpURLConnection.getResponseCode() == 200 ||
                            httpURLConnection.getResponseCode() == 202 ||
                            httpURLConnection.getResponseCode() == 204) {

                        RequestResp resp = new RequestResp();
                        resp.setStatusCode(httpURLConnection.getResponseCode());
                        resp.setHeader(getHeader(httpURLConnection.getHeaderFields()));
                        handler.post(() -> {
                            box.getJSBridge().callback(method, resp, promptResult);
                        });
                    } else {
                        handler.post(() -> {
                            box.getJSBridge().callback(method,
                                    new Exception("response code is " + responseCode),
                                    promptResult);
                        });
                    }
                    return;
                }

                // Every remaining method, including POST, PUT, TRACE and BODY, returns the body on
                // 200 and an error for any other code.
                if (httpURLConnection.getResponseCode() == 200) {
                    String data = getDataFromInputStream(httpURLConnection.getInputStream());
                    RequestResp resp = new RequestResp();
                    resp.setData(data);
                    resp.setStatusCode(httpURLConnection.getResponseCode());
                    resp.setHeader(getHeader(httpURLConnection.getHeaderFields()));
                    handler.post(() -> {
                        box.getJSBridge().callback(method, resp, promptResult);
                    });
                } else {
                    handler.post(() -> {
                        box.getJSBridge().callback(method,
                                new Exception("response code is " + responseCode),
                                promptResult);
                    });
                }

            } catch (Exception e) {
                // Any failure, from a malformed URL or bad Base64 text to an I/O error, is posted
                // to the caller as the exception itself.
                e.printStackTrace();
                handler.post(() -> {
                    box.getJSBridge().callback(method, e, promptResult);
                });
            } finally {
                try {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (dataOutputStream != null) {
                        dataOutputStream.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Removal runs on every exit path, including cancel and error, so a finished nid
                // leaves no counter behind.
                keepRunning.remove(params.getNid());
            }
        };

        // Returns at once; every reply except the whitelist rejection arrives later from the
        // worker.
        MethodExecutor.execute(runnable);
    }

    @Override
    public void abort(GlobalMethodReq method, IYTWJsPromptResult promptResult) {
        RequestTask_abortReq params = (RequestTask_abortReq) new RequestTask_abortReq().getParams(method.getParams());
        // A nid that has finished or was never registered has no counter to mark.
        AtomicInteger counter = keepRunning.get(params.getNid());
        if (counter != null) {
            counter.incrementAndGet();
        }
        // Answers success at once whether or not a counter was found; the aborted request reports
        // on its own callback separately.
        box.getJSBridge().callback(method, promptResult);
    }

    /**
     * Reads the stream in 1024-byte chunks until end of stream, then decodes all the bytes
     * together with the platform default charset; the input stream itself is not closed here.
     */
    private String getDataFromInputStream(InputStream inputStream) throws Exception {
        BufferedInputStream buffer = new BufferedInputStream(inputStream);
        int len = 0;
        byte[] data = new byte[1024];

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        while ((len = buffer.read(data)) != -1) {
            byteArrayOutputStream.write(data, 0, len);
        }
        byte[] res = byteArrayOutputStream.toByteArray();

        byteArrayOutputStream.close();

        return new String(res, 0, res.length);
    }

}
