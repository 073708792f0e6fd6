/*
 * Stores the constructor's packageName string in the public value field.
 */
package com.ralviro.sdk.core.cmd.entity;

public class CTM_MethodGetInvokerClassNameEntity {
    public String value;
    public CTM_MethodGetInvokerClassNameEntity(String packageName) {
        this.value = packageName;
    }
}
