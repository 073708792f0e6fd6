/*
 * Work source for HttpThread: it hands out requests, receives finished ones, and is told when a
 * worker finds none.
 */
package com.pingan.core.happy.http;

interface HttpThreadListener {
    public HttpRequest getHttpRequest();

    public void finishHttpRequest(HttpRequest pHttpTask);

    public void requestWait(HttpThread pThread);
}
