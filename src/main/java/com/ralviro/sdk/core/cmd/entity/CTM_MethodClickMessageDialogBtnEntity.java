/*
 * Wraps one string in the public value field, set at construction.
 */
package com.ralviro.sdk.core.cmd.entity;

public class CTM_MethodClickMessageDialogBtnEntity {
    public String value;
    public CTM_MethodClickMessageDialogBtnEntity(String value) {
        this.value = value;
    }
}
