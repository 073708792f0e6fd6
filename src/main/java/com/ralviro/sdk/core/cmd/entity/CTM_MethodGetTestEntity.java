/*
 * Stores the constructor's appId string in the public value field.
 */
package com.ralviro.sdk.core.cmd.entity;

public class CTM_MethodGetTestEntity {
    public String value;
    public CTM_MethodGetTestEntity(String appId) {
        this.value = appId;
    }
}
