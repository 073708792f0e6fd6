/*
 * A plain holder of one public boolean, set by the constructor and open to change.
 */
package com.ralviro.sdk.core.auto.boardcast.entity;

public class OnX5InitEntity {

    public boolean var0;

    public OnX5InitEntity(boolean var0) {
        this.var0 = var0;
    }
}
