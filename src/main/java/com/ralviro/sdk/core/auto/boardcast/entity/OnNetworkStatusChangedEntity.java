/*
 * A plain holder of one public int, set by the constructor and open to change.
 */
package com.ralviro.sdk.core.auto.boardcast.entity;

public class OnNetworkStatusChangedEntity {

    /**
     * Holds one public int, set by the constructor.
     */
    public int var0;

    public OnNetworkStatusChangedEntity(int var0) {
        this.var0 = var0;
    }
}
