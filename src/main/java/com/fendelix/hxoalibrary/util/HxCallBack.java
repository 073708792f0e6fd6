/*
 * Generic single-method callback that receives one value of type T.
 */
package com.fendelix.hxoalibrary.util;

public interface HxCallBack<T> {
    public void call(T t);
}
