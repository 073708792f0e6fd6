/*
 * Holds one picked value as a string, in a plain result object.
 */
package com.ralviro.sdk.core.entity.weiget.picker;

public class DataResp {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
