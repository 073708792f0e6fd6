/*
 * Uploads a local app file to a whitelisted URL as a multipart/form-data POST on a background
 * task, reporting progress, response headers and the outcome through the JS bridge. uploadFile
 * registers a per-nid counter in keepRunning before the work is queued. UploadTask_abort raises
 * that counter, and the upload checks it before each chunk, after the read loop and after the
 * response. The finally block removes the nid entry, so a counter exists only while its upload
 * runs.
 */
package com.ralviro.sdk.core.upload;

import com.alibaba.fastjson.JSON;
import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.baseentity.GlobalReqH5;
import com.ralviro.sdk.core.entity.upload.OnUploadProgressUpdate;
import com.ralviro.sdk.core.entity.upload.UploadFileReq;
import com.ralviro.sdk.core.entity.upload.UploadFileResp;
import com.ralviro.sdk.core.entity.upload.UploadTask_abortReq;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.task.MethodExecutor;
import com.ralviro.sdk.core.upload.interf.IUploadEvent;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadEventImpl implements IUploadEvent {

    /**
     * Abort counters keyed by nid: 0 means keep going and any positive value means an abort was
     * asked for. A second uploadFile with the same nid replaces the entry, so an abort then
     * reaches only the latest task.
     */
    private ConcurrentHashMap<String, AtomicInteger> keepRunning = new ConcurrentHashMap<>();

    private IBoxCore box;

    public UploadEventImpl(IBoxCore box) {
        this.box = box;
    }


    @Override
    public void uploadFile(final GlobalMethodReq req, final IYTWJsPromptResult result) {
        final UploadFileReq params = (UploadFileReq) new UploadFileReq().getParams(req.getParams());
        // The URL is checked against the upload domain list on the caller's thread, before any
        // counter is registered or work is queued.
        if (!box.getDomainManager().isInWhiteList("upload", params.getUrl())) {
            box.getJSBridge().callback(req, new Exception(params.getUrl() + " is not in domains list"), result);
            return;
        }

        // The counter is registered before the task is queued, so an abort that arrives before the
        // background thread starts is still seen by the later checks.
        final AtomicInteger integer = new AtomicInteger(0);
        this.keepRunning.put(params.getNid(), integer);
        // Everything below runs on MethodExecutor; uploadFile returns at once, and success,
        // failure and cancel all reach the caller only through a bridge callback.
        MethodExecutor.execute(() -> {
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                URL url = new URL(params.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(30000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Charset", CHARSET);
                conn.setRequestProperty("connection", "keep-alive");
                // 分割
                String accept = UUID.randomUUID().toString();
                // The random UUID boundary is sent here and repeated in the body's opening and
                // closing delimiters, so both must use the same accept value.
                conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + accept);
                // Caller headers are set after the defaults, so a caller-supplied Content-Type
                // replaces the multipart one, boundary included.
                for (String key : params.getHeader().keySet()) {
                    String value = params.getHeader().get(key);
                    conn.setRequestProperty(key, value);
                }
                conn.connect();
                // These checks run after connect(), so a rejected path still opens a connection,
                // which is closed with no body sent.
                if (!Utils.isSchemaLegal(params.getFilePath())) {
                    box.getJSBridgeCallBack().callback(req, new Exception(String.format("fail file not exist %s", params.getFilePath())), result);
                    return;
                }
                String appIdPath = Storage.getAppIdPath(box);
                // The scheme is stripped and the rest is resolved under the app id directory;
                // isInsideDir then compares canonical paths, so a path using .. cannot leave that
                // directory.
                String filePath = Storage.getLocalFilePath(appIdPath, Utils.delSchema(params.getFilePath()));
                File file = new File(filePath);
                if (!isInsideDir(new File(appIdPath), file)) {
                    box.getJSBridgeCallBack().callback(req, new Exception(String.format("fail file not exist %s", params.getFilePath())), result);
                    return;
                }
                OutputStream outputSteam = conn.getOutputStream();
                DataOutputStream dos = new DataOutputStream(outputSteam);
                // Part header: the boundary line, a Content-Disposition with field name img and
                // the file's own name, a Content-Type line, then a blank line.
                StringBuffer sb = new StringBuffer();
                sb.append(PREFIX);
                sb.append(accept);
                sb.append(LINE_END);
                String name = "img";
                sb.append("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"");
                sb.append(LINE_END);
                sb.append("Content-Type: application/octet-stream; charset=" + CHARSET);
                sb.append(LINE_END);
                sb.append(LINE_END);
                dos.write(sb.toString().getBytes());
                is = new FileInputStream(file);
                byte[] bytes = new byte[1024];
                int len = 0;
                int contentLength = (int) file.length();
                int step = 0;
                int current = 0;
                while ((len = is.read(bytes)) != -1) {
                    boolean b = false;
                    // Checked before each chunk is written, so an abort stops the body within one
                    // 1024-byte read.
                    if (keepRunning.get(params.getNid()).get() != 0) {
                        break;
                    }
                    dos.write(bytes, 0, len);
                    step += len;
                    current += len;
                    // A progress event goes out each time step reaches 100000, and the subtraction
                    // keeps the remainder. With full 1024-byte reads the first event comes after
                    // 98 reads, at current 100352, leaving step at 352.
                    if (step < 100000) {
                        continue;
                    }
                    step -= 100000;

                    if (keepRunning.get(params.getNid()).get() > 0) {
                        b = true;
                    }
                    if (b) {
                        break;
                    }
                    onProgressUpdata(current, contentLength, params.getNid());
                }
                is.close();
                // An abort ends the request here, without the closing boundary.
                if (keepRunning.get(params.getNid()).get() > 0) {
                    box.getJSBridge().callback(req, new Exception("cancel"), result);
                    return;
                }
                // Reported as current over current, so the final event always reads 100%.
                onProgressUpdata(current, current, params.getNid());// 一定为100%
                dos.write(LINE_END.getBytes());
                // The closing boundary is "--" + boundary + "--" + CRLF.
                byte[] end_data = (PREFIX + accept + PREFIX + LINE_END).getBytes();
                dos.write(end_data);
                dos.flush();
                dos.close();
                // Any status other than 200, other 2xx codes included, ends with an error callback
                // carrying the code, and no headers event is sent.
                if (conn.getResponseCode() != 200) {
                    box.getJSBridge().callback(req, new Exception(("responseCode is:" + conn.getResponseCode())), result);
                    return;
                }
                onHeadersReceived(conn.getHeaderFields(), params.getNid());
                UploadFileResp resp = new UploadFileResp();
                resp.setStatusCode(conn.getResponseCode());
                // An abort that arrives while waiting for the response is still reported as
                // cancel, even though the server has already received the whole body.
                if (keepRunning.get(params.getNid()).get() > 0) {
                    box.getJSBridge().callback(req, new Exception("cancel"), result);
                } else {
                    // SUCCESS
                    box.getJSBridge().callback(req, resp, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.box.getJSBridge().callback(req, e, result);
            } finally {
                // Runs after success, exception and the early returns inside try.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
                this.keepRunning.remove(params.getNid());
            }
        });

    }

    @Override
    public void UploadTask_abort(GlobalMethodReq req, IYTWJsPromptResult result) {
        UploadTask_abortReq req1 = (UploadTask_abortReq) new UploadTask_abortReq().getParams(req.getParams());
        AtomicInteger running = this.keepRunning.get(req1.getNid());
        // 任务可能已结束并被移除
        if (running != null) {
            running.incrementAndGet();
        }
        this.box.getJSBridge().callback(req, result);
    }

    /**
     * Both paths are canonicalised, which resolves .. and symbolic links, before comparing. Adding
     * the separator to the base stops a sibling such as /data/app10/x from matching the base
     * /data/app1.
     */
    private static boolean isInsideDir(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    /**
     * Sends an UploadTask_onHeadersReceived network event for the nid and keeps only the first
     * value of each header. HttpURLConnection lists the status line under a null key, so that
     * entry is copied as well.
     */
    private void onHeadersReceived(Map<String, List<String>> headers, String nid) {
        GlobalReqH5 req = new GlobalReqH5();
        req.setMethod("onNetworkEvent");
        req.setNid(nid);
        req.setEventName("UploadTask_onHeadersReceived");

        Map<String, String> result = new HashMap<>();
        if(headers != null) {
            for (String key : headers.keySet()) {
                result.put(key, headers.get(key).get(0));
            }
        }

        req.setResult(result);
        String param = JSON.toJSONString(req);
        this.box.getJSBridge().callback(param);
    }

    /**
     * Wraps the bytes sent and the total in an UploadTask_onProgressUpdate network event for the
     * nid and pushes it to the bridge as JSON. For example, position 100352 of 200000 gives
     * progress 50.176.
     */
    private void onProgressUpdata(int position, int totalSize, String nid) {
        GlobalReqH5 req = new GlobalReqH5();
        req.setMethod("onNetworkEvent");
        req.setNid(nid);
        req.setEventName("UploadTask_onProgressUpdate");

        OnUploadProgressUpdate update = new OnUploadProgressUpdate();
        // Progress is a percentage from 0 to 100. A totalSize of 0 reads as 100.
        update.setProgress(totalSize == 0 ? 100f : (float)position / totalSize * 100f);
        update.setTotalBytesSent(position);
        update.setTotalBytesExpectedToSend(totalSize);

        req.setResult(update);
        String param = JSON.toJSONString(req);
        this.box.getJSBridge().callback(param);
    }

    /**
     * PREFIX starts every boundary line and also ends the closing one, and LINE_END is the CRLF
     * the multipart format requires.
     */
    private final String PREFIX = "--";
    private final String LINE_END = "\r\n";
    private final String CONTENT_TYPE = "multipart/form-data";
    private final String CHARSET = "utf-8";


}
