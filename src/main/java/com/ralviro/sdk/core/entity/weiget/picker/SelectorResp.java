/*
 * Holds one int value as the picker result, zero until set.
 */
package com.ralviro.sdk.core.entity.weiget.picker;

public class SelectorResp {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
