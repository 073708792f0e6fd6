/*
 * Base result of an HTTP call, pairing a state code with the request that produced it and, through
 * the three-argument constructor, a follow-up request. Subclasses implement createSameResponse,
 * which HttpThread uses to build a separate response for each duplicate request when a finish
 * callback fans out.
 */
package com.pingan.core.happy.http;

public abstract class HttpResponse {
    private int         mStateCode;
    private HttpRequest mHttpTask;
    /**
     * Null unless the three-argument constructor supplied it; getHttpContinueRequest returns it as
     * is.
     */
    private HttpRequest mHttpContinueTask;

    public HttpResponse(final int pStateCode, final HttpRequest pHttpTask) {
        this.mStateCode = pStateCode;
        this.mHttpTask  = pHttpTask;
    }

    public HttpResponse(final int pStateCode, final HttpRequest pHttpTask,final HttpRequest pHttpContinueTask) {
        this.mStateCode         = pStateCode;
        this.mHttpTask          = pHttpTask;
        this.mHttpContinueTask  = pHttpContinueTask;
    }

    public HttpRequest getHttpContinueRequest(){
        return mHttpContinueTask;
    }

    public abstract HttpResponse createSameResponse(final HttpRequest pTask);

    public String toString(){
        return "mStateCode:" + mStateCode + "  url:" + mHttpTask.getUrl();
    }

    public int getStateCode() {
        return this.mStateCode;
    }

    public HttpRequest getHttpRequest() {
        return mHttpTask;
    }
}
