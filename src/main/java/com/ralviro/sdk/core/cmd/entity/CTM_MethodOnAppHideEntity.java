/*
 * Holds a long passed as appId in value0 and the state string in value1.
 */
package com.ralviro.sdk.core.cmd.entity;

public class CTM_MethodOnAppHideEntity {
    public long value0;
    public String value1;
    public CTM_MethodOnAppHideEntity(long appId, String state) {
        this.value0 = appId;
        this.value1 = state;
    }
}
