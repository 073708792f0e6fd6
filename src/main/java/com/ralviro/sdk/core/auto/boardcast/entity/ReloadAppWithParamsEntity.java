/*
 * A plain holder of nine public fields in constructor order: a boolean, five strings, two booleans
 * and an int. All are set at once by the constructor, stay open to change and have no logic around
 * them.
 */
package com.ralviro.sdk.core.auto.boardcast.entity;

public class ReloadAppWithParamsEntity {

    public boolean var0;
    public String var1;
    public String var2;
    public String var3;
    public String var4;
    public String var5;
    public boolean var6;
    public boolean var7;
    public int var8;

    public ReloadAppWithParamsEntity(boolean var0, String var1, String var2, String var3, String var4, String var5, boolean var6, boolean var7, int var8) {
        this.var0 = var0;
        this.var1 = var1;
        this.var2 = var2;
        this.var3 = var3;
        this.var4 = var4;
        this.var5 = var5;
        this.var6 = var6;
        this.var7 = var7;
        this.var8 = var8;
    }
}
