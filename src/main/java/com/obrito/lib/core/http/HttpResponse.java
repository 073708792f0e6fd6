/*
 * Immutable pair of the raw response text and the object Gson parsed from it; only classes in this
 * package can create one.
 */
package com.obrito.lib.core.http;

/**
 * 一次请求的应答：原文和按接口声明类型解析的对象
 */
public class HttpResponse<T> {

    private final String string;
    private final T body;

    HttpResponse(String string, T body) {
        this.string = string;
        this.body = body;
    }

    public T body() {
        return body;
    }

    public String string() {
        return string;
    }
}
