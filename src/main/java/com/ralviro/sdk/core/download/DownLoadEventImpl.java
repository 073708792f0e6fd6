/*
 * Serves file downloads requested over the JS bridge. A URL is first checked against the download
 * whitelist, then fetched asynchronously with OkHttp and streamed into either a random temp file
 * or a caller-chosen path inside the app-id directory. While the body is copied, header and
 * progress events are pushed to JS tagged with the request nid, and the final result or error goes
 * back through the JS bridge. DownloadTask_abort stops a running copy by raising a per-nid counter
 * in keepRunning, which is shared between the caller's thread and OkHttp's worker thread.
 */
package com.ralviro.sdk.core.download;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.download.interf.IDownloadEvent;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.baseentity.GlobalReqH5;
import com.ralviro.sdk.core.entity.download.DownloadFileReq;
import com.ralviro.sdk.core.entity.download.DownloadFileResp;
import com.ralviro.sdk.core.entity.download.DownloadTask_abortReq;
import com.ralviro.sdk.core.entity.download.OnDownloadProgressUpdate;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.mimetype.MimeUtils;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadEventImpl implements IDownloadEvent {
    IBoxCore box;
    /**
     * Holds an abort counter per request nid: 0 while running, above 0 once an abort has arrived.
     * An entry is added when a download starts and removed on success, cancel, failure and the
     * rejected-path returns. An abort for an unknown or finished nid therefore changes nothing.
     */
    ConcurrentHashMap<String, AtomicInteger> keepRunning = new ConcurrentHashMap<>();
    /**
     * Binds to the constructing thread's looper. Final results and most progress events are posted
     * through it so they run there rather than on OkHttp's worker thread.
     */
    Handler handler = new Handler();


    public DownLoadEventImpl(IBoxCore box) {
        this.box = box;
    }

    @Override
    public void downloadFile(GlobalMethodReq req, IYTWJsPromptResult result) {

        //获得参数
        DownloadFileReq params = (DownloadFileReq) new DownloadFileReq().getParams(req.getParams());
        // A URL outside the "download" domain list is rejected through the JS callback before any
        // request or counter is created.
        if (!box.getDomainManager().isInWhiteList("download", params.getUrl())) {
            box.getJSBridge().callback(req, new Exception(params.getUrl() + " is not in domains list"), result);
            return;
        }
        AtomicInteger integer = new AtomicInteger(0);
        // A repeated nid replaces the earlier counter, so a later abort reaches only the newer
        // download.
        keepRunning.put(params.getNid(), integer);


        // The builder is created lazily once and kept in a field, but a new client is built from
        // it for each download.
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        OkHttpClient client = builder.build();
        //添加参数
        Headers headers = Headers.of(params.getHeader());
        Request request = new Request.Builder()
                .get()
                .url(params.getUrl())
                .headers(headers)
                .build();
        //添加进队列
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Dropping the entry first means a late abort for this nid is ignored. The error
                // is posted so that JS receives it on the handler's thread.
                keepRunning.remove(params.getNid());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        box.getJSBridge().callback(req, e, result);
                    }
                });
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // headersReceive回调
                Map<String, List<String>> headers = response.headers().toMultimap();
                // The headers event is sent straight from the OkHttp worker thread, not through
                // the handler.
                onHeadersReceived(headers, params.getNid());
                //截取文件存储的后缀
                String fileExtension = MimeUtils.guessExtensionFromMimeType(headers.get("Content-Type").get(0));
                /**
                 *   1、fileExtension 有值且不是空字符串，则用uuid、fileExtension作为前后缀
                 *   2、fileExtension 为 null 或空字符串，说明这个资源没有在MimeUtils对应到后缀，用uuid、".ytw"作为前后缀
                 */
                fileExtension = (fileExtension == null || fileExtension.equals("")) ? "ytw" : fileExtension;
                fileExtension = "." + fileExtension;

                // 文件路径
                String path;
                // Without a filePath, the file gets a random UUID name plus the extension, placed
                // under the temp directory.
                if (!params.isHasFilePath()) {
                    path = Storage.getLocalFilePath(Storage.getTmpPath(box), UUID.randomUUID().toString() + fileExtension);
                } else {
                    if (!Utils.isSchemaLegal(params.getFilePath())) {
                        // These early returns release the response and drop the nid entry from
                        // the map.
                        response.close();
                        keepRunning.remove(params.getNid());
                        box.getJSBridgeCallBack().callback(req, new Exception(String.format("fail file not exist %s", params.getFilePath())), result);
                        return;
                    }
                    String appIdPath = String.valueOf(Storage.getAppIdPath(box));
                    path = Storage.getLocalFilePath(Storage.getAppIdPath(box), Utils.delSchema(params.getFilePath()));
                    // A path that resolves outside the app-id directory is refused. For example, a
                    // filePath containing "../" that canonicalises above the base fails this
                    // check.
                    if (!isInsideDir(appIdPath, path)) {
                        response.close();
                        keepRunning.remove(params.getNid());
                        box.getJSBridgeCallBack().callback(req, new Exception(String.format("fail permission denied, open %s", params.getFilePath())), result);
                        return;
                    }
                }

                //将请求内容写进文件
                long total = response.body().contentLength();
                InputStream is = response.body().byteStream();
                BufferedInputStream bif = new BufferedInputStream(is);
                File file = new File(path);
                // Any missing parent directories of the target path are created before the stream
                // is opened.
                file.getParentFile().mkdirs();
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                try {
                    fos = new FileOutputStream(path);
                    bos = new BufferedOutputStream(fos);


                    byte[] buffer = new byte[10240];
                    int totals = 0;
                    int readed = 0;
                    int len;
                    while ((len = bif.read(buffer)) != -1) {
                        //取消下载
                        if (keepRunning.get(params.getNid()).get() != 0) {
                            break;
                        }

                        bos.write(buffer, 0, len);


                        Log.v("total", totals + "");

                        readed += len;
                        totals += len;

                        // A progress event goes out roughly every 100000 bytes. With full
                        // 10240-byte reads, the tenth read brings readed to 102400, an update is
                        // posted with totals 102400, and readed drops to 2400.
                        if (readed < 100000) {
                            continue;
                        }
                        readed -= 100000;
                        //进行进度回调，这样就可以更新文件下载进度了
                        if (keepRunning.get(params.getNid()).get() > 0) {
                            break;
                        }
                        // The running total is copied into an effectively final local so the
                        // posted Runnable reports the value from this moment.
                        int finalTotals = totals;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onProgressUpdata(finalTotals, total, params.getNid());
                            }
                        });
                    }
                    bos.flush();
                } catch (IOException e) {
                    // On a write or read error the entry is dropped before the exception is
                    // rethrown; no JS callback is sent from this path.
                    keepRunning.remove(params.getNid());
                    throw e;
                } finally {
                    try {
                        // The nested finally closes the input streams even if closing the output
                        // streams throws.
                        if (bos != null) {
                            bos.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } finally {
                        bif.close();
                        is.close();
                    }
                }

                // A counter above 0 after the loop means the copy was aborted. The result still
                // names the file path, but with errMsg "cancel" and no final progress event.
                if (keepRunning.get(params.getNid()).get() > 0) {
                    DownloadFileResp resp = new DownloadFileResp();
                    if (params.isHasFilePath()) {
                        resp.setFilePath(params.getFilePath());

                    } else {
                        resp.setTempFilePath(Storage.getNetFilePath("wxfile://", "tmp", file.getName()));
                    }
                    resp.setErrMsg("cancel");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            box.getJSBridge().callback(req, resp, result);
                        }
                    });

                } else {
                    // The 100 % event is sent directly from the worker thread, ahead of the posted
                    // success result.
                    onProgressUpdata(total, total, params.getNid());
                    DownloadFileResp resp = new DownloadFileResp();
                    if (params.isHasFilePath()) {
                        resp.setFilePath(params.getFilePath());

                    } else {
                        resp.setTempFilePath(Storage.getNetFilePath("wxfile://", "tmp", file.getName()));
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            box.getJSBridge().callback(req, resp, result);
                        }
                    });
                }
                // The nid is released once the outcome is decided, so an abort arriving later has
                // no effect.
                keepRunning.remove(params.getNid());
            }
        });

    }


    private OkHttpClient.Builder builder;

    /**
     * Both paths are canonicalised, which resolves ".." and symbolic links before they are
     * compared. The separator-terminated prefix keeps a sibling such as /base2 from matching
     * /base, while the base itself still counts as inside.
     */
    private static boolean isInsideDir(String base, String path) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return target.equals(basePath) || target.startsWith(prefix);
    }

    /**
     * 取消下载
     */
    @Override
    public void DownloadTask_abort(GlobalMethodReq req, IYTWJsPromptResult result) {
        //获得参数
        DownloadTask_abortReq params = (DownloadTask_abortReq) new DownloadTask_abortReq().getParams(req.getParams());
        // Only the counter is raised; the copy loop notices it on its next read. The JS callback
        // reports success even when no download with this nid exists.
        AtomicInteger integer = keepRunning.get(params.getNid());
        if (integer != null) {
            integer.incrementAndGet();
        }

        box.getJSBridge().callback(req, result);
    }

    /**
     * 收到服务器响应头
     *
     * @param headers header
     * @param nid     requestId
     */
    final void onHeadersReceived(Map<String, List<String>> headers, String nid) {
        GlobalReqH5 resByH5 = new GlobalReqH5();
        resByH5.setMethod("onNetworkEvent");
        resByH5.setNid(nid);
        resByH5.setEventName("DownloadTask_onHeadersReceived");

        Map<String, String> newHeader = new HashMap<>();
        if (headers != null) {
            for (String key : headers.keySet()) {
                // Only the first value of each header is kept, so a header repeated twice, such as
                // Set-Cookie, reaches JS with its first value alone.
                newHeader.put(key, headers.get(key).get(0));
            }
        }
        resByH5.setResult(newHeader);
        String jsonStr = JSON.toJSONString(resByH5);
        box.getJSBridge().callback(jsonStr);
    }

    /**
     * 下载进度更新
     *
     * @param totalBytesWritten         已经下载的数据
     * @param totalBytesExpectedToWrite 预期需要下载的数据总量
     * @param nid                       requestId
     */
    final void onProgressUpdata(long totalBytesWritten, long totalBytesExpectedToWrite, String nid) {
        GlobalReqH5 resByH5 = new GlobalReqH5();
        resByH5.setMethod("onNetworkEvent");
        resByH5.setNid(nid);
        resByH5.setEventName("DownloadTask_onProgressUpdate");

        OnDownloadProgressUpdate resultBean = new OnDownloadProgressUpdate();
        // The percentage is computed in float from the two totals. For example, 102400 of 409600
        // bytes gives 25.0.
        resultBean.setProgress(((float) totalBytesWritten / (float) totalBytesExpectedToWrite) * 100);
        resultBean.setTotalBytesExpectedToWrite(totalBytesExpectedToWrite);
        resultBean.setTotalBytesWritten(totalBytesWritten);


        resByH5.setResult(resultBean);
        String jsonStr = JSON.toJSONString(resByH5);

        box.getJSBridge().callback(jsonStr);
    }
}
