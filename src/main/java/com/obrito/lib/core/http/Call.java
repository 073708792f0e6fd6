/*
 * Holds one prepared request and sends it asynchronously through OkHttp when either request
 * overload is called. The two overloads differ only in what the callback receives: the parsed
 * body, or the HttpResponse that also carries the raw text. Every outcome goes through post, which
 * moves to the main thread, so callbacks never run on a network thread. Each send creates a new
 * OkHttp call, so the same Call can be sent more than once.
 */
package com.obrito.lib.core.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.obrito.lib.core.http.callback.ReqCallBack;
import com.obrito.lib.core.http.callback.ReqResponseCallBack;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一个待发送的请求：request 时异步发送，应答体按 JSON 解析为 T，结果在主线程回调
 */
public class Call<T> {

    /**
     * Bound to the main looper so that every callback is delivered on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private final OkHttpClient client;
    private final Request request;
    private final Type type;

    Call(OkHttpClient client, Request request, Type type) {
        this.client = client;
        this.request = request;
        this.type = type;
    }

    /**
     * The callback receives only the parsed object; the raw text is dropped.
     */
    public void request(final ReqCallBack<T> callBack) {
        send(new Result<T>() {
            @Override
            public void success(HttpResponse<T> response) {
                callBack.onReqSuccess(response.body());
            }

            @Override
            public void failed(String message) {
                callBack.onReqFailed(message);
            }
        });
    }

    /**
     * The callback receives the whole HttpResponse, including the raw text.
     */
    public void request(final ReqResponseCallBack<T> callBack) {
        send(new Result<T>() {
            @Override
            public void success(HttpResponse<T> response) {
                callBack.onReqSuccess(response);
            }

            @Override
            public void failed(String message) {
                callBack.onReqFailed(message);
            }
        });
    }

    /**
     * Lets both public overloads share one send path; each adapts it to its own callback type.
     */
    private interface Result<T> {
        void success(HttpResponse<T> response);

        void failed(String message);
    }

    private void send(final Result<T> result) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // The exception message can be null, and then the failure callback receives null.
                post(result, null, e.getMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so the text is already taken before
                // the status is checked.
                String text = response.body() == null ? "" : response.body().string();
                // A non-2xx status is reported as, for example, "HTTP 404", and the body text is
                // discarded.
                if (!response.isSuccessful()) {
                    post(result, null, "HTTP " + response.code());
                    return;
                }
                try {
                    // type is the generic argument taken from the interface method, so the result
                    // matches the declared T.
                    T body = GSON.fromJson(text, type);
                    post(result, new HttpResponse<T>(text, body), null);
                } catch (RuntimeException e) {
                    post(result, null, "应答解析失败");
                }
            }
        });
    }

    /**
     * A non-null response selects success; message is used only when response is null.
     */
    private static <T> void post(final Result<T> result, final HttpResponse<T> response, final String message) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    result.success(response);
                } else {
                    result.failed(message);
                }
            }
        });
    }
}
