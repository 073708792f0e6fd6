/*
 * Stores the hashCode string given at construction in public value.
 */
package com.ralviro.sdk.core.cmd.entity;

public class CTM_MethodIsPBoxInMemoryEntity {
    public String value;
    public CTM_MethodIsPBoxInMemoryEntity(String hashCode) {
        this.value = hashCode;
    }
}
