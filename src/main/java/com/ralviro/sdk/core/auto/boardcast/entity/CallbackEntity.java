/*
 * A plain holder of a public int and a public string, both set together by the constructor.
 */
package com.ralviro.sdk.core.auto.boardcast.entity;

public class CallbackEntity {

    public int var0;
    public String var1;

    public CallbackEntity(int var0, String var1) {
        this.var0 = var0;
        this.var1 = var1;
    }
}
