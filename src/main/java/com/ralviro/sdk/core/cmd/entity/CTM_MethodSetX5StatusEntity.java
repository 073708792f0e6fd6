/*
 * Holds one int, passed as state, in the public value field.
 */
package com.ralviro.sdk.core.cmd.entity;

public class CTM_MethodSetX5StatusEntity {
    public int value;
    public CTM_MethodSetX5StatusEntity(int state) {
        this.value = state;
    }
}
