/*
 * Holds one int, passed as state, in the public value field.
 */
package com.ralviro.sdk.core.cmd.entity;

public class CTM_MethodGetPBoxNameEntity {
    public int value;
    public CTM_MethodGetPBoxNameEntity(int state) {
        this.value = state;
    }
}
