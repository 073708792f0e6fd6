/*
 * Holds three strings in positional public fields: isMain in value0, path in value1, query in
 * value2.
 */
package com.ralviro.sdk.core.cmd.entity;

public class CTM_MethodOnAppBackEntity {
    public String value0;
    public String value1;
    public String value2;
    public CTM_MethodOnAppBackEntity(String isMain, String path, String query) {
        this.value0 = isMain;
        this.value1 = path;
        this.value2 = query;
    }
}
