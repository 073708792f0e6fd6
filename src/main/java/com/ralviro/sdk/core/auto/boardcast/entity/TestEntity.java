/*
 * A plain holder of one public string, set by the constructor and open to change.
 */
package com.ralviro.sdk.core.auto.boardcast.entity;

public class TestEntity {

    public String var0;

    public TestEntity(String var0) {
        this.var0 = var0;
    }
}
