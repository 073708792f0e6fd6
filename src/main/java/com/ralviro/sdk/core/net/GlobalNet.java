/*
 * Performs blocking HTTP GET, POST and file downloads on top of OkHttp's asynchronous calls. Each
 * method enqueues the call, then parks a single-thread executor task on a private lock until a
 * callback sets a done flag. The caller blocks on that task's Future and then reads the outcome
 * the callbacks left in one-element arrays. Socket timeouts are retried with the same callback,
 * while other failures end the wait at once. The outcome becomes a GlobalNetEntity carrying one of
 * the status constants on failure, and the body as its result for GET and POST.
 */
package com.ralviro.sdk.core.net;

import android.text.TextUtils;
import android.util.Log;

import com.ralviro.sdk.core.net.entity.GlobalNetEntity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GlobalNet {

    /**
     * Shared by all three methods and every retry, so all requests use the builder's default
     * timeouts, connection pool and dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().build();
    /**
     * Counts retries, not attempts: the counter starts at 0 and a retry happens while it is below
     * 3, so a request that times out every time is sent four times before TIME_OUT is reported.
     */
    private static final int maxLoadTimes = 3;
    /**
     * Status strings placed on GlobalNetEntity; NetMainImpl compares against TIME_OUT, NET_ERROR
     * and DOWNLOAD_FAIL to choose which exception to throw.
     */
    public static final String TIME_OUT = "TIME_OUT";
    public static final String NET_ERROR = "NET_ERROR";
    public static final String DOWNLOAD_FAIL = "DOWNLOAD_FAIL";
    public static final String SUCCESS = "SUCCESS";

    /**
     * JSON shorthand: sends reqJson as application/json with no extra headers.
     */
    public static GlobalNetEntity post(String url, String reqJson) {
        return post(url, reqJson, MediaType.parse("application/json"), null);
    }

    public static GlobalNetEntity post(String url, String reqJson, MediaType mediaType, Headers headers) {
        long timeTest = System.currentTimeMillis();
        RequestBody requestBody = RequestBody.create(mediaType, reqJson);
        Request.Builder post = new Request.Builder()
                .post(requestBody);
        // headers() replaces every header on the builder, which holds none yet, so exactly the
        // given set is sent.
        if (headers != null) {
            post = post.headers(headers);
        }
        Request request = post.url(url)
                .build();
        // One-element arrays let the anonymous callback and the lambda write shared state, since
        // captured locals must be effectively final.
        String[] HttpResult = new String[1];
        Object lock = new Object();
        AtomicInteger serversLoadTimes = new AtomicInteger();
        IOException[] outSocketTimeoutException = new IOException[1];
        IOException[] outIOException = new IOException[1];
        // Set only inside synchronized(lock) by the callback that ends the call. The waiter tests
        // this flag instead of relying on notify alone, so a callback finishing before the waiter
        // starts is not missed, and spurious wakeups loop back.
        boolean[] done = new boolean[1];
        //等待接口回调结果
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> future = executor.submit(() -> {
            synchronized (lock) {
                try {
                    while (!done[0]) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return HttpResult[0];
        });
        // shutdown does not cancel the queued waiter; it only lets the pool's thread end once that
        // task returns.
        executor.shutdown();
        //请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e instanceof SocketTimeoutException) {
                    // Example: timeouts on attempts one to three raise the counter to 1, 2 and 3
                    // and each resends; the fourth timeout finds 3, which is not below
                    // maxLoadTimes, and ends the wait.
                    if (serversLoadTimes.get() < maxLoadTimes) {
                        serversLoadTimes.incrementAndGet();
                        // Enqueues a fresh call for the same request with this same callback, so
                        // the counter, lock and arrays stay shared and the waiter keeps waiting.
                        client.newCall(call.request()).enqueue(this);
                    } else {
                        e.printStackTrace();
                        outSocketTimeoutException[0] = e;
                        //超过重试次数强行解除线程锁
                        synchronized (lock) {
                            done[0] = true;
                            lock.notifyAll();
                        }
                    }
                } else {
                    // Any other IOException, such as a refused connection or an unknown host, is
                    // not retried.
                    e.printStackTrace();
                    outIOException[0] = e;
                    //异常解除锁
                    synchronized (lock) {
                        done[0] = true;
                        lock.notifyAll();
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取数据并解锁
                try {
                    // The body is read whatever the HTTP status code, so an error page from the
                    // server comes back as an ordinary result.
                    HttpResult[0] = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    outIOException[0] = e;
                }
                // Released only after the result or exception is stored, so the waiter, and
                // through future.get the caller, sees those writes.
                synchronized (lock) {
                    done[0] = true;
                    lock.notifyAll();
                }
            }
        });
        //保存结果
        GlobalNetEntity result = new GlobalNetEntity();
        String getResult = null;
        try {
            // Blocks until a callback sets done; exceptions from the Future are only printed,
            // leaving getResult null.
            getResult = future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //检测错误
        if (outSocketTimeoutException[0] != null) {
            result.setStatus(TIME_OUT);
        }
        if (outIOException[0] != null) {
            result.setStatus(NET_ERROR);
        }
        // An empty or null body leaves the result unset, the same as a failed call.
        if (!TextUtils.isEmpty(getResult)) {
            result.setResult(getResult);
        }
        // The elapsed time runs from before the request was built to here, including every retry.
        Log.v("timePrint", "post:" + url + "|time" + (System.currentTimeMillis() - timeTest));
        Log.v("___TestTTT___", "post:" + url + "|time" + (System.currentTimeMillis() - timeTest));
        return result;
    }

    /**
     * Uses the same blocking pattern, retry rule and status checks as post, for a plain GET with
     * no extra headers.
     */
    public static GlobalNetEntity get(String url) {
        long timeTest = System.currentTimeMillis();
        Request request = new Request.Builder().
                url(url).
                build();
        // Retries below use call.request(), so each one resends this same request.
        Call call = client.newCall(request);
        //等待接口回调结果
        Object lock = new Object();
        String[] HttpResult = new String[1];
        boolean[] done = new boolean[1];
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> future = executor.submit(() -> {
            synchronized (lock) {
                try {
                    while (!done[0]) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return HttpResult[0];
        });
        executor.shutdown();
        //初始化计数次数
        AtomicInteger serversLoadTimes = new AtomicInteger();
        //保存异常回调
        IOException[] outSocketTimeoutException = new IOException[1];
        IOException[] outIOException = new IOException[1];
        //请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e instanceof SocketTimeoutException) {
                    if (serversLoadTimes.get() < maxLoadTimes) {
                        serversLoadTimes.incrementAndGet();
                        client.newCall(call.request()).enqueue(this);
                    } else {
                        e.printStackTrace();
                        outSocketTimeoutException[0] = e;
                        //超过重试次数强行解除线程锁
                        synchronized (lock) {
                            done[0] = true;
                            lock.notifyAll();
                        }
                    }
                } else {
                    e.printStackTrace();
                    outIOException[0] = e;
                    //异常解除锁
                    synchronized (lock) {
                        done[0] = true;
                        lock.notifyAll();
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取数据并解锁
                try {
                    HttpResult[0] = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    outIOException[0] = e;
                }
                synchronized (lock) {
                    done[0] = true;
                    lock.notifyAll();
                }
            }
        });
        //保存结果
        GlobalNetEntity result = new GlobalNetEntity();
        String getResult = null;
        try {
            getResult = future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //检测错误
        if (outSocketTimeoutException[0] != null) {
            result.setStatus(TIME_OUT);
        }
        if (outIOException[0] != null) {
            result.setStatus(NET_ERROR);
        }
        if (!TextUtils.isEmpty(getResult)) {
            result.setResult(getResult);
        }
        Log.v("timePrint", "get:" + url + "|time" + (System.currentTimeMillis() - timeTest));
        Log.v("___TestTTT___", "get:" + url + "|time" + (System.currentTimeMillis() - timeTest));
        return result;
    }

    /**
     * Writes the body of a GET response to pathFile, blocking until the file is written or the
     * call fails. The returned entity only ever gets a status, never a result.
     */
    public static GlobalNetEntity download(String url, String pathFile) {
        long timeTest = System.currentTimeMillis();
        GlobalNetEntity downloadResult = new GlobalNetEntity();
        Object lock = new Object();
        //初始化计数次数
        AtomicInteger serversLoadTimes = new AtomicInteger();
        IOException[] outSocketTimeoutException = new IOException[1];
        IOException[] outIOException = new IOException[1];
        IOException[] outDownload = new IOException[1];
        boolean[] done = new boolean[1];
        // Built before the waiter starts, so a malformed url throws without leaving it blocked.
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        //等待接口回调结果
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> future = executor.submit(() -> {
            synchronized (lock) {
                try {
                    while (!done[0]) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return "";
        });
        executor.shutdown();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e instanceof SocketTimeoutException) {
                    if (serversLoadTimes.get() < maxLoadTimes) {
                        serversLoadTimes.incrementAndGet();
                        client.newCall(call.request()).enqueue(this);
                    } else {
                        e.printStackTrace();
                        outSocketTimeoutException[0] = e;
                        //超过重试次数强行解除线程锁
                        synchronized (lock) {
                            done[0] = true;
                            lock.notifyAll();
                        }
                    }
                } else {
                    e.printStackTrace();
                    outIOException[0] = e;
                    //异常解除锁
                    synchronized (lock) {
                        done[0] = true;
                        lock.notifyAll();
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                FileOutputStream fileOutputStream = null;
                try {
                    // Only 2xx codes pass. For example, a 404 becomes IOException "HTTP 404", is
                    // stored in outDownload and is reported as DOWNLOAD_FAIL, not NET_ERROR.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    response.body().contentLength();
                    InputStream is = response.body().byteStream();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    //创建路径文件
                    File file = new File(pathFile);
                    // Creates any missing parent directories so the stream below can open the
                    // file.
                    file.getParentFile().mkdirs();
                    //开始下载
                    fileOutputStream = new FileOutputStream(pathFile);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    // Copies in chunks of 10240 bytes. The buffered stream is closed first so its
                    // pending bytes are flushed before the file stream closes.
                    byte[] data = new byte[1024 * 10];
                    int len;
                    while ((len = bis.read(data)) != -1) {
                        bufferedOutputStream.write(data, 0, len);
                    }
                    bufferedOutputStream.close();
                    fileOutputStream.close();
                    bis.close();
                    is.close();
                } catch (IOException e) {
                    //写入失败也要解锁，避免等待线程一直阻塞
                    e.printStackTrace();
                    outDownload[0] = e;
                } finally {
                    // Closes the response to release its connection, and closes the file stream
                    // again in case an exception skipped the close above.
                    response.close();
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                //解锁
                synchronized (lock) {
                    done[0] = true;
                    lock.notifyAll();
                }
            }
        });
        try {
            // Blocks until onResponse or onFailure sets done; a failed wait is only printed.
            future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //检测错误
        if (outSocketTimeoutException[0] != null) {
            downloadResult.setStatus(TIME_OUT);
        }
        if (outIOException[0] != null) {
            downloadResult.setStatus(NET_ERROR);
        }
        if (outDownload[0] != null) {
            downloadResult.setStatus(DOWNLOAD_FAIL);
        }
        Log.v("___TestTTT___", "download:" + url + "|time" + (System.currentTimeMillis() - timeTest));
        Log.v("timePrint", "download:" + url + "|time" + (System.currentTimeMillis() - timeTest));
        return downloadResult;
    }

}
