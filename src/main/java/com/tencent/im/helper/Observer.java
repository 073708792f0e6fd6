/*
 * Serializable single-method listener that receives events of type T.
 */
package com.tencent.im.helper;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
