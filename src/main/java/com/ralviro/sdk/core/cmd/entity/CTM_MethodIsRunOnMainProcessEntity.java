/*
 * Stores the constructor's msg string in the public value field.
 */
package com.ralviro.sdk.core.cmd.entity;

public class CTM_MethodIsRunOnMainProcessEntity {
    public String value;
    public CTM_MethodIsRunOnMainProcessEntity(String msg) {
        this.value = msg;
    }
}
