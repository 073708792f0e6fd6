/*
 * Holds a list of Integer values as the picker result; the list is null until set.
 */
package com.ralviro.sdk.core.entity.weiget.picker;

import java.util.List;

public class MultiSelectorResp {

    private List<Integer> value;

    public List<Integer> getValue() {
        return value;
    }

    public void setValue(List<Integer> value) {
        this.value = value;
    }
}
