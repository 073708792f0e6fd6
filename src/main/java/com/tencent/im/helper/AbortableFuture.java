package com.tencent.im.helper;

/**
 * Extends the raw InvocationFuture type, so T does not reach setCallback.
 */
public interface AbortableFuture<T> extends InvocationFuture {
    /**
     * Aborts the pending work.
     */
    boolean abort();
}
