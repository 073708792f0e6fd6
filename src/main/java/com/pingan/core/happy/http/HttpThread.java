/*
 * Worker thread that takes a request from its HttpThreadListener, runs it through
 * HttpCore.excuteHttp and reports it finished, over and over, plus static helpers that deliver
 * begin, finish, error and upload-progress notifications. Taking work happens inside a block
 * synchronized on the listener, while execution happens outside that block, so other workers
 * sharing the listener can take requests meanwhile. Each notification helper serves the request
 * first and then every entry in its same-request list, and finish callbacks go through the
 * request's Handler when it has one.
 */
package com.pingan.core.happy.http;

import android.os.Handler;
import android.os.Looper;

import com.pingan.core.happy.http.listener.HttpFilterListener;
import com.pingan.core.happy.http.listener.HttpListener;
import com.pingan.core.happy.http.listener.HttpProgressListener;
import com.pingan.core.happy.http.listener.HttpSimpleListener;
import com.pingan.core.happy.log.PALog;

import java.util.List;

public class HttpThread extends Thread {

    private final static String TAG = "HttpThread";
    /**
     * Set to true when the last check found no request, and back to false as soon as one is taken.
     */
    private boolean              isWaitForWorking    = false;
    private HttpThreadListener   mHttpThreadListener;
    private HttpRequest          mHttpRequest;

    public HttpThread(HttpThreadListener pHttpThreadListener) {
        mHttpThreadListener  = pHttpThreadListener;
    }

    public void run() {
        PALog.i(TAG, "httpFrame  threadName:" + Thread.currentThread().getName()+ "  开始运行!! ");
        // There is no break, so the loop ends only if a call inside it throws.
        while (true) {
            // The fetch and the decision to wait happen under one lock shared by every worker
            // built with the same listener.
            synchronized (mHttpThreadListener){
                mHttpRequest = mHttpThreadListener.getHttpRequest();
                if(mHttpRequest == null){
                    isWaitForWorking = true;
                    mHttpThreadListener.requestWait(HttpThread.this);
                    // After requestWait returns, the loop asks for a request again instead of
                    // assuming work arrived.
                    continue;
                }else{
                    isWaitForWorking = false;
                }
            }
            // Runs outside the lock; finishHttpRequest is reached only if excuteHttp returns
            // normally, and the field is then cleared so a finished request is not kept.
            HttpCore.excuteHttp(mHttpRequest);
            mHttpThreadListener.finishHttpRequest(mHttpRequest);
            mHttpRequest = null;
        }
    }

    public boolean isWaitForWorking() {
        return this.isWaitForWorking;
    }

    //异常,必须抛出去。
    public static HttpResponse postHttpError(final HttpRequest pHttpT){
        // The subclass builds the error response with state code 1; listeners get it before
        // onPostExecute(false) runs.
        HttpResponse httpResponse = pHttpT.createErrorResponse(1,pHttpT);
        try {
            postHttpFinish(pHttpT,httpResponse);
        } catch (HttpOperateException e) {
            e.printStackTrace();
            throw new RuntimeException("崩溃了");
        }
        pHttpT.onPostExecute(false);
        return httpResponse;
    }
    //监听
    protected static void postHttpBegin(final HttpRequest pHttpT) throws HttpOperateException{
        // The global filter, when set, sees the request before any listener does.
        HttpFilterListener filterListener   =  HttpConnector.getHttpFilterListener();
        if(filterListener != null) {
            filterListener.onBeginFilter(pHttpT);
        }
        updateHttpBegin(pHttpT);
        List<HttpRequest> sameRequestList  =  pHttpT.getSameRequestList();
        for(int i = 0;i<sameRequestList.size();i++){
            PALog.w(TAG, "httpFrame  " + pHttpT.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " postHttpBegin 累加监听回调");
            updateHttpBegin(sameRequestList.get(i));
        }
    }

    protected static void updateHttpBegin(final HttpRequest pHttpT)throws HttpOperateException{
        PALog.i(TAG, "httpFrame  " + pHttpT.getClass().getSimpleName()+ "  threadName:" + Thread.currentThread().getName() + "  开始监听回调  url:"+pHttpT.getUrl());
        // Only an HttpListener receives begin events; a null or simpler listener fails instanceof
        // and is skipped.
        if (pHttpT.getHttpListener() instanceof HttpListener) {
            Handler httpHandler =  pHttpT.getHandler();
            final HttpListener httpListener     = (HttpListener) pHttpT.getHttpListener();
            if (httpHandler != null) {
                httpHandler.post(new Runnable() {
                    public void run() {
                    }
                });
            } else {
                // Without a Handler, onHttpBegin runs on the current thread, and any exception it
                // throws is wrapped in HttpOperateException.
                try{
                    httpListener.onHttpBegin(pHttpT);
                } catch (final Exception e) {
                    throw new HttpOperateException(e);
                }
            }
        }
    }

    /**
     * Duplicates are called with isSameRequest true and receive a response rebuilt through
     * createSameResponse on every path.
     */
    public static void postHttpFinish(final HttpRequest pHttpT,final HttpResponse pHttpResponse) throws HttpOperateException{
        HttpFilterListener filterListener   =  HttpConnector.getHttpFilterListener();
        if(filterListener != null) {
            filterListener.onFinishFilter(pHttpT);
        }
        // The primary request gets the original response, with isSameRequest false.
        updateHttpFinish(pHttpT,pHttpResponse,false);
        List<HttpRequest> sameRequestList  =  pHttpT.getSameRequestList();
        for(int i = 0;i<sameRequestList.size();i++){
            PALog.w(TAG, "httpFrame  " + pHttpT.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  postHttpFinish 累加监听回调");
            updateHttpFinish(sameRequestList.get(i),pHttpResponse,true);
        }
    }

    public static void updateHttpFinish(final HttpRequest pHttpT,final HttpResponse httpResponse,final boolean isSameRequest) throws HttpOperateException{
        PALog.d(TAG, "httpFrame  " + pHttpT.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  结束监听回调  httpResponse:"+httpResponse.toString());
        // A null listener fails instanceof, so a request without one gets no finish callback.
        if (pHttpT.getHttpListener() instanceof HttpSimpleListener) {
            Handler httpHandler                         = pHttpT.getHandler();
            final HttpSimpleListener httpLinstener      = pHttpT.getHttpListener();
            if (httpHandler != null) {
                // Posted callbacks run on the Handler's thread after this method returns, so
                // exceptions thrown there are not wrapped here.
                httpHandler.post(new Runnable() {
                    public void run() {
                        httpLinstener.onHttpFinish(isSameRequest ? httpResponse.createSameResponse(pHttpT) : httpResponse);
                    }
                });
            } else {
                try {
                    // 不在主线程中回调
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                httpLinstener.onHttpFinish(isSameRequest ? httpResponse.createSameResponse(pHttpT) : httpResponse);
                            }
                        }).start();
                    } else {
                        // Off the main looper, the callback runs synchronously, and its exceptions
                        // become HttpOperateException.
                        if(isSameRequest){
                            httpLinstener.onHttpFinish(httpResponse.createSameResponse(pHttpT));
                        }else{
                            httpLinstener.onHttpFinish(httpResponse);
                        }

                    }
                } catch (Exception e) {
                    throw new HttpOperateException(e);
                }
            }
        }
    }

    public static void postUploadProgress(final HttpRequest pHttpT,final long pLength,final long pSumLength) throws HttpOperateException{
        // A total of zero or less skips all progress callbacks, which also avoids dividing by
        // zero.
        if(pSumLength > 0){
            // Float percentage: a length of 512 out of 2048 gives 512 / 2048f * 100 = 25.0, and
            // duplicates receive the same value.
            float  sumLength              = pLength / (float)pSumLength * 100;
            updateUploadProgress(pHttpT,sumLength,pLength,pSumLength);
            List<HttpRequest> sameRequestList  =  pHttpT.getSameRequestList();
            for(int i = 0;i<sameRequestList.size();i++){
                PALog.w(TAG, "httpFrame  " + pHttpT.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  postUploadProgress 累加监听回调");
                updateUploadProgress(sameRequestList.get(i),sumLength,pLength,pSumLength);
            }

        }
    }

    /**
     * pSumLength receives the percentage computed by postUploadProgress, while pSumLength2 is the
     * total length; the log line prints the raw lengths.
     */
    public static void updateUploadProgress(final HttpRequest pHttpT,final float pSumLength,final long pLength,final long pSumLength2) throws HttpOperateException{
        PALog.d(TAG, "httpFrame  " + pHttpT.getClass().getSimpleName()+ "  threadName:" + Thread.currentThread().getName() +  " 进度监听回调  Length:"+pLength+"  sumLength:"+pSumLength2);
        if (pHttpT.getHttpListener() instanceof HttpProgressListener) {
            Handler httpHandler                 =  pHttpT.getHandler();
            final HttpProgressListener httpListener = (HttpProgressListener) pHttpT.getHttpListener();
        }
    }

    public HttpThreadListener getHttpThreadListener() {
        return mHttpThreadListener;
    }
}
