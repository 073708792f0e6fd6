/*
 * Holds two public strings, filled by the constructor: sourceHashCode in value0, msgHashCode in
 * value1.
 */
package com.ralviro.sdk.core.cmd.entity;

public class CTM_MethodIsRunOnBoxProcessEntity {
    public String value0;
    public String value1;
    public CTM_MethodIsRunOnBoxProcessEntity(String sourceHashCode, String msgHashCode) {
        this.value0 = sourceHashCode;
        this.value1 = msgHashCode;
    }
}
