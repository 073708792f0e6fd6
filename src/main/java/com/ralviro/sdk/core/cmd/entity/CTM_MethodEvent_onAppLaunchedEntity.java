/*
 * Stores the constructor's device string in the public value field.
 */
package com.ralviro.sdk.core.cmd.entity;

public class CTM_MethodEvent_onAppLaunchedEntity {
    public String value;
    public CTM_MethodEvent_onAppLaunchedEntity(String device) {
        this.value = device;
    }
}
